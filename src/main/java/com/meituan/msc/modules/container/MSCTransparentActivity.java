/*
 * Half-screen container activity that slides its content up on open over a dimmed shadow. In
 * onCreate it weakly remembers the last resumed activity. Later it screenshots that activity when
 * its window is not translucent and shows a tappable shadow that acts as back. finish sets the
 * finishing flag, animates the content down and the shadow to transparent, and calls the real
 * finish only when the animation ends. The flag meanwhile blocks repeated back presses and, when
 * config allows, answers isContainerFinishing.
 */
package com.meituan.msc.modules.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.errorview.ErrorView;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.utils.ActivityUtil;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransitionFactory;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

/**
 * 透明活动
 * - 用于半屏进入
 * - 初始背景为前一个Activity截图
 */
public class MSCTransparentActivity extends MSCActivity {
    public static final int DEFAULT_STATE = 0;
    /**
     * Log tag made unique per instance by the identity hash in hex; the screenshot and translucent
     * helpers use it too.
     */
    public final String tag = "MSCTransparentActivity" + "@" + Integer.toHexString(hashCode());

    /**
     * Set at the start of finish and never reset, so it stays true through the close animation.
     */
    public boolean finishing = false;
    public WeakReference<Activity> lastResumeActivityRef;
    /**
     * True when the last resumed activity's window is not translucent, meaning a screenshot
     * backdrop is needed.
     */
    public boolean lastActivityInvalid;

    @Override
    public final boolean isContainerFinishing() {
        // With fixHalfPageFinishingState on, finishing is reported from the start of the close
        // animation instead of from the superclass state.
        return MSCHornRollbackConfig.get().fixHalfPageFinishingState ? finishing : super.isContainerFinishing();
    }

    @Override
    public void customErrorViewLayout(View errorView) {
        super.customErrorViewLayout(errorView);

        if (MSCHornRollbackConfig.get().rollbackHalfDialog) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) errorView.getLayoutParams();
        params.topMargin = HalfPageUtils.resolveTopMargin(this, getIntent());
        errorView.setLayoutParams(params);

        View logo = null;
        if (MSCHornRollbackConfig.isErrorViewImageEnabled()) {
            if (errorView instanceof ErrorView) {
                logo = ((ErrorView) errorView).getErrorImage();
            }
        } else {
            logo = errorView.findViewById(R.id.msc_load_failed_logo);
        }

        // The logo is pulled up only when the page starts below mid-screen: with a 2000px real
        // height the cutoff is 1000, so a 1200px top margin zeroes the logo's top margin.
        if (logo != null && params.topMargin > DisplayUtil.getRealScreenHeight() >> 1) {
            ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) logo.getLayoutParams();
            logoParams.topMargin = 0;
            logo.setLayoutParams(logoParams);
        }
    }

    @Override
    public final void finish() {
        finishing = true;
        ViewGroup container = getController().getRootContainer();
        // Without a root container or a first child there is nothing to animate, and the activity
        // finishes at once.
        if (container != null) {
            final View child = container.getChildAt(0);
            if (child != null) {
                AnimatorSet animatorSet = new AnimatorSet();

                // Slides the first child down by its own height, out of view, over the half-page
                // duration.
                ObjectAnimator closeAlphaAnimator = ObjectAnimator.ofFloat(child, "translationY",
                        0, child.getHeight());
                closeAlphaAnimator.setDuration(MSCConfig.getHalfPageAnimationDuration());
                animatorSet.playTogether(closeAlphaAnimator);

                View backView = findViewById(R.id.view_shadow);
                if (backView != null) {
                    Drawable background = backView.getBackground();
                    if (background instanceof ColorDrawable) {
                        // Fades the shadow from its current color to fully transparent alongside
                        // the slide, only when its background is a ColorDrawable.
                        ObjectAnimator bgAnimator = ObjectAnimator.ofObject(backView, "backgroundColor",
                                new ArgbEvaluator(), ((ColorDrawable) background).getColor(),
                                0x00000000);
                        bgAnimator.setDuration(MSCConfig.getHalfPageAnimationDuration());
                        animatorSet.playTogether(bgAnimator);
                    }
                }

                // 动画结束后才真正关闭页面
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The real finish happens only here and without a window transition, so
                        // the slide-out is the only visible exit.
                        MSCTransparentActivity.super.finish();
                        MSCTransparentActivity.this.overridePendingTransition(0, 0);
                    }
                });
                LoginHelper.showBlankPage(this, getAppId(),
                        AppUtils.getFileNameWithoutExtension(getPagePath()));
                animatorSet.start();
                // Returning skips the immediate super.finish below; the listener finishes later.
                return;
            }
        }

        super.finish();
    }

    @Override
    public final void onBackPressed() {
        // Back presses during the close animation are logged and ignored, so finish is not started
        // twice.
        if (finishing) {
            MSCLogger.info(tag, "onBackPressed isFinishing!");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new MSCReporter().record("msc.transparent.activity.create")
                .send();
        ActivityUtil.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // get() can return null once the previous activity is collected, and the later checks
        // allow for that.
        lastResumeActivityRef = new WeakReference<>(ActivityStack.getLastResumedActivity());
        Activity lastResumeActivity = lastResumeActivityRef.get();
        lastActivityInvalid = !DisplayUtil.isTranslucentWindow(lastResumeActivity);
        MSCLogger.info(
                tag,
                "onCreate lastResumeActivity",
                lastResumeActivity != null ? lastResumeActivity.toString() : null,
                lastActivityInvalid
        );
        View rootView = findViewById(R.id.msc_root);
        if (rootView != null) {
            // Runs later on the UI thread, after onCreate has returned.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (lastActivityInvalid && lastResumeActivityRef != null) {
                        Activity activity = lastResumeActivityRef.get();
                        if (activity != null) {
                            DisplayUtil.captureActivityScreen(activity, new ActivityScreenshotCallback(MSCTransparentActivity.this, activity));
                        }
                    }
                    // Opaque black with a config-supplied alpha, dimming whatever lies behind the
                    // half page.
                    final ColorDrawable bgColor = new ColorDrawable(0xFF000000);
                    bgColor.setAlpha(MSCConfig.getHalfPageShadowAlpha());
                    View backView = findViewById(R.id.view_shadow);
                    if (backView != null) {
                        backView.setVisibility(View.VISIBLE);
                        backView.setBackground(bgColor);
                        // Taps on the shadow go through onBackPressed, so they are ignored while
                        // closing.
                        backView.setOnClickListener(new ActivityBackClickListener(MSCTransparentActivity.this));
                    }
                }
            });
        } else {
            MSCLogger.info(tag, "rootView is null");
        }
    }

    @Override
    public final void setupTransition(ViewGroup container) {
        PageTransitionFactory.startSlideUpAnimation(container);
    }

    @Override
    public final int getTopMargin() {
        return HalfPageUtils.resolveTopMargin(this, getIntent());
    }


    @Override
    public final boolean isTranslucent() {
        return true;
    }

    @Override
    public final void disableTransitionAnimation() {
        overridePendingTransition(0, 0);
    }
}
