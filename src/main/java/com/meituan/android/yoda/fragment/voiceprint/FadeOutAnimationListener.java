/*
 * Listener for the tips fade-out animation that hides tipsView once the animation ends; its start
 * and repeat callbacks do nothing.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.view.View;
import android.view.animation.Animation;

public final class FadeOutAnimationListener implements Animation.AnimationListener {
    public final VoicePrintFragment fragment;

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    public FadeOutAnimationListener(VoicePrintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // INVISIBLE, not GONE, keeps the tip's layout space, so nearby views do not shift;
        // showTips makes it VISIBLE again.
        this.fragment.tipsView.setVisibility(View.INVISIBLE);
    }
}
