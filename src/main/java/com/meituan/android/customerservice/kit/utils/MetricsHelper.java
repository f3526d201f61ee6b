package com.meituan.android.customerservice.kit.utils;

/** The customer-service kit's dialog callbacks. */
public final class MetricsHelper {

    private MetricsHelper() {
    }

    /** Told which button of the permission dialog was clicked. */
    public interface WebViewPageContext {
        void onCancelClick();

        void onSettingsClick();
    }
}
