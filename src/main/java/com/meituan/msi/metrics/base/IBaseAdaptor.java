/*
 * Exposes two metrics-scope MSI APIs, fspRecord and ffpAddCustomTags, and leaves their work to
 * subclasses. Each annotated entry point wraps the call's ApiContext in its own callback. It then
 * passes that callback and the parsed request to the matching abstract method. Along this path, a
 * result reaches the context when the subclass calls onSuccess or onFail on that callback.
 */
package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

public abstract class IBaseAdaptor implements IMsiCustomApi {

    /**
     * recordFsp api
     */

    @MsiApiMethod(name = "fspRecord", scope = "metrics",
            request = FspRecordParam.class)
    public void msiFspRecord(FspRecordParam param, ApiContext context) {
        recordFsp(context, param, new FspRecordCallback(context));
    }

    public abstract void recordFsp(ApiContext context, FspRecordParam param, ApiCallback<EmptyResponse> apiCallback);

    /**
     * ffpAddCustomTags api
     */
    @MsiApiMethod(name = "ffpAddCustomTags", scope = "metrics",
            request = FfpAddCustomTagsParam.class)
    public void msiFfpAddCustomTags(FfpAddCustomTagsParam param, ApiContext context) {
        addCustomTags(context, param, new FfpAddCustomTagsCallback(context));
    }

    public abstract void addCustomTags(ApiContext context, FfpAddCustomTagsParam param, ApiCallback<EmptyResponse> apiCallback);

}
