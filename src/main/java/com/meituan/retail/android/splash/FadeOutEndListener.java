/*
 * Runs when the clip animation ends. It fades adView's alpha to 0 over durationMillis, then
 * removes outline clipping, marks the anchor effect as shown in SplashManager, and runs endAction.
 * endAction is reached on every path: a normal end, an exception inside the end action, and an
 * exception while starting the fade.
 */
package com.meituan.retail.android.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.meituan.retail.common.android.utils.LogUtils3;

public final class FadeOutEndListener extends AnimatorListenerAdapter {
    public final StartupAdView adView;
    public final int durationMillis;
    public final Runnable endAction;

    public FadeOutEndListener(StartupAdView adView, int durationMillis, Runnable endAction) {
        this.adView = adView;
        this.durationMillis = durationMillis;
        this.endAction = endAction;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        try {
            LogUtils3.logInfo("retail_splash", "[MSC_POSITION] Clip animation ended, starting fade out");
            this.adView.animate()
                    .alpha(0.0f)
                    .setDuration(durationMillis)
                    .withEndAction(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            try {
                                // Clearing clip-to-outline and the provider stops later drawing
                                // from being cut to the last animated rectangle.
                                adView.setClipToOutline(false);
                                adView.setOutlineProvider(null);
                                SplashManager.getInstance().markAnchorEffectShown();
                                endAction.run();
                            } catch (Exception e) {
                                LogUtils3.logErrorWithCause("retail_splash", "[MSC_POSITION] Error in animation end action: " + e.getMessage(), e);
                                // If anything in the try throws, including endAction itself,
                                // endAction is invoked again here after logging.
                                endAction.run();
                            }
                        }
                    })
                    .start();
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("retail_splash", "[MSC_POSITION] Error in animation end: " + e.getMessage(), e);
            endAction.run();
        }
    }
}
