/*
 * Captures a statistics time and the page last resumed at creation, for reporting. Only
 * toClientParams emits them; toServerParams returns a new empty map on every call, so these params
 * add nothing to a server request.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;

import com.alipay.sdk.m.h0.a_2;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.base.utils.function.ParamMap2;
import com.meituan.android.pay.base.utils.function.StringUtils;
import com.meituan.android.pay.common.data.params.ServerParamsSource;
import com.meituan.android.paycommon.lib.hybrid.HybridLifecycleRegistry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报打点参数
 */
@Keep
public class GlobalReportParams implements Serializable, ServerParamsSource {

    @SerializedName("stat_time")
    private String statTime;

    @SerializedName("last_resumed_page")
    private String lastResumedPage;

    public static GlobalReportParams newInstance(String statTime) {
        GlobalReportParams globalParams = new GlobalReportParams();
        // statTime passes through StringUtils.defaultIfEmpty, with a_2.V() as the alternative
        // value.
        globalParams.statTime = StringUtils.defaultIfEmpty(statTime, a_2.V());
        // The page name is read once here, so later page changes do not show up in this instance.
        globalParams.lastResumedPage = HybridLifecycleRegistry.getCurrentPageName();
        return globalParams;
    }

    @Override
    public Map<String, Object> toServerParams() {
        return new HashMap<>();
    }

    public Map<String, Object> toClientParams() {
        ParamMap2.ParamMapBuilder builder = ParamMap2.newParams();
        builder.putString("stat_time", this.statTime);
        builder.putString("last_resumed_page", this.lastResumedPage);
        return builder.toMap();
    }

    public String getLastResumedPage() {
        return lastResumedPage;
    }

    public String getStatTime() {
        return statTime;
    }

}
