package com.meituan.android.common.weaver.impl.msi;

import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.metrics.base.FfpAddCustomTagsParam;
import com.meituan.msi.metrics.base.FspRecordParam;
import com.meituan.msi.metrics.base.IBaseAdaptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Weaver's side of MSI's metrics APIs (the ServiceLoader's "fspRecord"): a page's first-screen
 * paint goes to weaver's event reporter as the container's first-screen event, with the tags the
 * page added before (ffpAddCustomTags) and those it sends with the record.
 */
public class MSIBridge extends IBaseAdaptor {

    /** Tags added per page name, carried by the page's next first-screen record. */
    public static final Map<String, Map<String, Object>> customTags = new ConcurrentHashMap<>();

    @Override
    public void recordFsp(ApiContext context, FspRecordParam param, ApiCallback<EmptyResponse> apiCallback) {
        if (param == null || TextUtils.isEmpty(param.pageName)) {
            apiCallback.onFail(400, "pageName is empty");
            return;
        }
        ContainerEvent event = new ContainerEvent("ct:ffp", param.timestamp > 0 ? param.timestamp : FFPUtils.now());
        event.put("pageName", param.pageName);
        Map<String, Object> added;
        synchronized (customTags) {
            added = customTags.remove(param.pageName);
        }
        if (added != null) {
            event.getExtras().putAll(added);
        }
        if (param.tags != null) {
            event.getExtras().putAll(param.tags);
        }
        event.keyStep = true;
        Weaver.getEventReporter().report(event);
        apiCallback.onSuccess(EmptyResponse.INSTANCE);
    }

    @Override
    public void addCustomTags(ApiContext context, FfpAddCustomTagsParam param, ApiCallback<EmptyResponse> apiCallback) {
        if (param == null || TextUtils.isEmpty(param.pageName)) {
            apiCallback.onFail(400, "pageName is empty");
            return;
        }
        synchronized (customTags) {
            Map<String, Object> tags = customTags.get(param.pageName);
            if (tags == null) {
                tags = new HashMap<>();
                customTags.put(param.pageName, tags);
            }
            if (param.tags != null) {
                tags.putAll(param.tags);
            }
        }
        apiCallback.onSuccess(EmptyResponse.INSTANCE);
    }
}
