package com.meituan.msc.modules.page.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** After a page has shrunk away, puts its scale and position back so the view can be shown again. */
public final class ShrinkExitAnimatorListener extends AnimatorListenerAdapter {

    private final View page;

    public ShrinkExitAnimatorListener(View page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
        page.setTranslationY(0f);
    }
}
