/*
 * Handles the pay.bannerShow JS call. It checks the arguments and the host activity, deserializes
 * the "data" field into a CreditBannerBean with Gson, shows a CreditBannerDialog and sends the
 * page a success callback. Every rejection, whether from missing input, an unusable activity or a
 * failed parse, is answered with error 502.
 */
package com.meituan.android.hybridcashier.bridge;

import android.app.Activity;

import com.meituan.android.hybridcashier.view.CreditBannerDialog;
import com.meituan.android.hybridcashier.view.bean.CreditBannerBean;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.GsonProvider;
import com.meituan.android.paybase.utils.SafeCall;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import org.json.JSONObject;

public class CreditBannerShowJSHandler extends PayBaseJSHandler implements FinanceJsHandler {
    private void showCreditBanner(Activity activity, CreditBannerBean bean) {
        // The success callback is sent right after show() returns, not when the dialog is
        // dismissed.
        new CreditBannerDialog(activity, bean).show();
        jsCallback();
    }

    @Override
    public void exec() {
        super.exec();
        JSONObject argsJson = jsBean().argsJson;
        Activity activity = jsHost().getActivity();
        if (argsJson == null || !argsJson.has("data") || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            jsCallbackError(502, "异常流程");
            return;
        }
        // SafeCall turns a Gson parse exception into null, so malformed JSON gets the same 502 as
        // missing input.
        CreditBannerBean bean = SafeCall.of(() -> parseBean(argsJson)).getOrNull();
        if (bean == null) {
            jsCallbackError(502, "异常流程");
        } else {
            showCreditBanner(activity, bean);
        }
    }

    private static CreditBannerBean parseBean(JSONObject argsJson) {
        return GsonProvider.get().fromJson(argsJson.optString("data"), CreditBannerBean.class);
    }

    @Override
    public String getMethodName() {
        return "pay.bannerShow";
    }

    @Override
    public String getSignature() {
        return "mH8MdTrw/VLbgl/4daSQCKwestVxiPQzeKP2vZ49NOM2cmfWJM5zN490alIfXPPfR9DRvfiGZRdHPt7DeSpKZA==";
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }
}
