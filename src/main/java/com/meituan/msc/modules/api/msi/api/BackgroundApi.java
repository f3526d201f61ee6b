/*
 * Implements two UI-thread bridge methods that change the background of the page addressed by the
 * calling context: one sets its color, the other chooses dark or non-dark text style. Both resolve
 * the PageView from the context's page id, report page-not-found when it is absent, and otherwise
 * send an empty success.
 */
package com.meituan.msc.modules.api.msi.api;

import android.text.TextUtils;

import com.alipay.sdk.m.h0.a_2;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

@MsiApiEnv(name = "msc")
public class BackgroundApi extends MSCApi {

    @MsiSupport
    public static class BackgroundColorParams {

        public String backgroundColor;
    }

    @MsiSupport
    public static class BackgroundTextStyleParams {

        @MsiParamChecker(required = true)
        public String textStyle;
    }

    @MsiApiMethod(name = "setBackgroundColor", request = BackgroundColorParams.class, onUiThread = true)
    public void setBackgroundColor(BackgroundColorParams backgroundColorParams, MsiContext ctx) {
        int pageId = MSCApi.getPageId(ctx);
        PageView pageView = getPageById(pageId);
        if (pageView == null) {
            MSCApi.sendPageNotFound(ctx, pageId);
            return;
        }
        // Any exception thrown while converting backgroundColor with a_2.O or applying it is
        // reported as a client error about the color argument instead of propagating.
        try {
            pageView.setBackgroundColor(a_2.O(backgroundColorParams.backgroundColor));
            MSCApi.sendEmptySuccess(ctx);
        } catch (Exception e) {
            ctx.onError("illegal argument name: color", ApiError.clientError(800000605));
        }
    }

    @MsiApiMethod(name = "setBackgroundTextStyle", request = BackgroundTextStyleParams.class, onUiThread = true)
    public void setBackgroundTextStyle(BackgroundTextStyleParams backgroundTextStyleParams, MsiContext ctx) {
        int pageId = MSCApi.getPageId(ctx);
        PageView pageView = getPageById(pageId);
        if (pageView == null) {
            MSCApi.sendPageNotFound(ctx, pageId);
            return;
        }
        // Only the exact string "dark" passes true. Any other value, such as "light" or "Dark",
        // passes false.
        pageView.setBackgroundTextStyle(TextUtils.equals(backgroundTextStyleParams.textStyle, "dark"));
        MSCApi.sendEmptySuccess(ctx);
    }

}
