/*
 * Adapts one pair of untyped fields to two callbacks, so the class of host and url depends on
 * which method is called. As a dialog button listener, host must be a WebPayProcess and url a
 * String page address. The click cancels the dialog, logs the click with page info, then opens
 * that page. As a Func2, host must be a YodaTask and url a Map, and both go with the call's two
 * String arguments to YodaTask.handleResult. A mismatched pairing throws ClassCastException at the
 * casts.
 */
package com.meituan.android.pay.process.web;

import android.app.Dialog;
import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.passport.yoda.YodaManager;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func2;

// Serves both as the continue-pay dialog button listener and as a Yoda verification callback.
public final class ContinuePayDialogListener implements BasePayDialog.OnButtonClickListener, Func2 {
    /**
     * Held as Object because its type depends on the callback in use.
     */
    public final Object host;
    /**
     * Either a String page address or a Map, matching host.
     */
    public final Object url;

    public ContinuePayDialogListener(final Object host, final Object url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public final void onClickButton(final Dialog dialog) {
        final WebPayProcess webPayProcess = (WebPayProcess) this.host;
        final String pageUrl = (String) this.url;
        // The dialog is cancelled before logging and navigation.
        dialog.cancel();
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // The url entry is added only when pageUrl is non-null, so a null url is logged with an empty
        // map.
        if (!TextUtils.isEmpty("url") && pageUrl != null) {
            params.put("url", pageUrl);
        }
        // The params map and the page info taken from the process's activity go with the click
        // log.
        AnalyseReporter.logModelClick("c_PJmoK", "b_pay_aw8xj38b_mc", "\u6536\u94f6\u53f0\u9996\u9875-\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801\u540e\u5f15\u5bfc\u7ee7\u7eed\u652f\u4ed8\u5f39\u7a97\u70b9\u51fb\u652f\u4ed8\u6309\u94ae", params, NetworkUtils.getPageInfo(webPayProcess.activity));
        // Opens pageUrl with 450 and the process itself, passing null for the two middle
        // arguments.
        PayActivity.startWebPage(webPayProcess.activity, pageUrl, null, null, 450, webPayProcess);
    }

    @Override
    public final Object call(final Object o, final Object o2) {
        // Both call arguments are cast to String, so any other type throws ClassCastException.
        return YodaManager.YodaTask.handleResult((YodaManager.YodaTask) this.host, (Map) this.url, (String) o, (String) o2);
    }
}
