/*
 * Sends diagnostic events through CatUtils. One event carries an exception's class and message;
 * the other breaks an incoming intent's URI into scheme, host, path and two query parameters.
 */
package com.meituan.android.pay.base.staticis;

import android.content.Intent;

import com.meituan.android.pay.base.utils.function.ParamMap2;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.utils.MapBuilders;

public final class ErrorReporter {

    public static void reportException(Throwable throwable) {
        MapBuilders.ParamsBuilder<Object> params = MapBuilders.create();
        params.put("type", throwable.getClass());
        params.put("message", throwable.getMessage());
        CatUtils.logEvent("common_exception", params.getMap(), null);
    }

    public static void reportSchemeUrl(Intent intent) {
        // A null intent sends no event at all.
        if (intent == null) {
            return;
        }
        com.dianping.agentsdk.manager.SchemeUrl data = com.dianping.agentsdk.manager.SchemeUrl.of(intent.getData());
        // ParamMap2 drops null values, so a missing URI part is left out of the event rather than
        // sent as null; the two query parameters fall back to "empty" instead.
        ParamMap2<Object> params = ParamMap2.create();
        params.put("scheme", data.getScheme());
        params.put("host", data.getHost());
        params.put("path", data.getPath());
        params.put("callback_url",
                data.getQueryParameter("callback_url", "empty"));
        params.put("cashier_type",
                data.getQueryParameter("cashier_type", "empty"));
        CatUtils.logEvent("业务方URL内容", params.getMap(), null);
    }
}
