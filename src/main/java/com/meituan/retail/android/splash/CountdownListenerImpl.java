/*
 * Feeds a StartupAdView countdown into that view: each tick writes the remaining value into
 * skipNumText, and finish starts runAnchorEffect.
 */
package com.meituan.retail.android.splash;

import com.meituan.retail.common.android.utils.LogUtils3;

public final class CountdownListenerImpl implements StartupAdView.CountDownListener {
    public final StartupAdView adView;

    public CountdownListenerImpl(StartupAdView adView) {
        this.adView = adView;
    }

    @Override // com.meituan.retail.android.splash.StartupAdView.CountDownListener
    public final void onTick(long millisUntilFinished) {
        LogUtils3.logInfo("retail_splash", "onNext l:" + millisUntilFinished);
        // The value is shown as received, with no unit conversion, so the on-screen number is
        // whatever unit the countdown supplies.
        adView.skipNumText.setText(String.valueOf(millisUntilFinished));
    }

    @Override // com.meituan.retail.android.splash.StartupAdView.CountDownListener
    public final void finish() {
        LogUtils3.logInfo("retail_splash", "countDownFinishDisplay finish");
        adView.runAnchorEffect();
    }
}
