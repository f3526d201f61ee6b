/*
 * Receives a string result for a delegate and acts only when that result is empty or the literal
 * "null". In that case it reports the failure and applies the recovery named by options: recreate
 * the activity, reload the WebView, or downgrade the owner.
 */
package com.meituan.android.neohybrid.core;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;

public final class RecreateCallback implements ValueCallback<String> {
    public final DefaultNeoDelegate delegate;
    public final String options;

    public RecreateCallback(DefaultNeoDelegate delegate, String options) {
        this.delegate = delegate;
        this.options = options;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String value) {
        DefaultNeoDelegate container = this.delegate;
        String options = this.options;
        // An empty or "null" result means the page did not survive; fall back according to the options.
        if (TextUtils.isEmpty(value) || value.equals("null")) {
            // This report comes before any recovery step, so the options value is logged even if a
            // later step throws.
            NeoSceneReporter.reportMessage(container.owner, "neo_error", "NeoCompatDelegate.onRecreateStart:options=" + options);
            try {
                // The WebView tag is cleared for every options value, including check and unknown
                // values, which then do nothing further.
                container.getWebView().setTag(null);
                switch (options) {
                    case "recreate":
                        container.getActivity().recreate();
                        break;
                    case "reload":
                        container.getWebView().reload();
                        break;
                    case "downgrade":
                        container.owner.downgrade("downgrade_recreate_failed");
                        break;
                    case "check":
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception from the steps above is logged here instead of reaching the
                // caller, including the one a null options value would raise in the switch.
                ErrorReport.logError("NeoCompatDelegate.onRecreateStart", "e=" + e.toString());
            }
        }
    }
}
