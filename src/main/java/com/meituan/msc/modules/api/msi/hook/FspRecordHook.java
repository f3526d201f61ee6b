/*
 * Before an fspRecord call runs, copies the extras map exposed by the requesting page's view into
 * the record's tags, so each record carries that page's tags. Nothing changes when the body is not
 * an FspRecordParam, when the page or its view is missing, or when the view does not provide
 * extras.
 */
package com.meituan.msc.modules.api.msi.hook;

import android.view.View;

import com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider;
import com.meituan.msc.modules.api.msi.PageInterceptor;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.metrics.base.FspRecordParam;

import java.util.HashMap;
import java.util.Map;

/**
 * FSP 记录，自动带上页面 tag
 */
public final class FspRecordHook extends PageInterceptor<Object> {

    @Override
    public void handle(ApiRequest request) {
        Object body = request.bodyData().a;
        if (body instanceof FspRecordParam) {
            PageView page = getPageFromRequest(request);
            Map<String, Object> extraMap = null;
            if (page != null) {
                View pageView = page.getPageView();
                if (pageView instanceof ExtraInfoProvider) {
                    extraMap = ((ExtraInfoProvider) pageView).getExtras();

                }
            }
            // A null extras map leaves tags untouched; otherwise tags is created if null, and
            // extras overwrite any existing tag with the same key, because putAll replaces
            // matching keys.
            if (extraMap != null) {
                FspRecordParam fspRecordParam = (FspRecordParam) body;
                if (fspRecordParam.tags == null) {
                    fspRecordParam.tags = new HashMap<>();
                }
                Object objTags = fspRecordParam.tags;
                if (objTags instanceof Map) {
                    ((Map) objTags).putAll(extraMap);
                }
            }
        }
    }


    @Override
    public String getApiName() {
        return "fspRecord";
    }

    @Override
    public Object convert(Object bodyData) {
        return bodyData;
    }
}
