/*
 * Forwards app foreground and background transitions from the activity tracker to the privacy
 * state. PrivacyInitTask registers one instance during startup.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.privacy.impl.PrivacyState;
import com.meituan.retail.core.android.app.AppTask;

public class PrivacyLifecycleCallback implements AppTask {
    @Override
    public void onForeground() {
        PrivacyState.onAppForeground();
    }

    @Override
    public void onBackground() {
        PrivacyState.onAppBackground();
    }
}
