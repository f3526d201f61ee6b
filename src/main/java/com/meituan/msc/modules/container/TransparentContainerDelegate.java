/*
 * Turns an MSCActivity into a transparent half-page container when its intent sets
 * mscTransparentContainer; most methods do nothing, or return the default result, when that flag
 * is false. Setup clears the window background and makes it translucent, shows a dimming shadow
 * layer that goes back when tapped, captures the previous activity as a background image, and
 * pushes content down by a computed top margin. Exit slides the content down while fading the
 * shadow, and ExitAnimationListener finishes the activity when that ends. The finishing flag is
 * set when exit starts, so later back presses are swallowed and isFinishingState can report the
 * exit early.
 */
package com.meituan.msc.modules.container;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meituan.android.errorview.ErrorView;
import com.meituan.android.loader.impl.utils.FileUtils;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransitionFactory;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

/**
 * 透明半屏容器的代理。
 * 主要作用是实现容器的透明化，显示下方activity的内容
 */
public final class TransparentContainerDelegate {
    /**
     * The top of ActivityStack at construction time, held weakly. It is treated as the previous
     * activity for the translucency check and the background screenshot.
     */
    public final WeakReference<Activity> activityRef;
    @NonNull
    public final MSCActivity activity;
    public final boolean transparent;

    /**
     * Set at the start of startExitAnimation and never cleared. It makes handleBackPressed consume
     * presses, and isFinishingState returns it when the fix flag is on.
     */
    public boolean finishing = false;

    public TransparentContainerDelegate(@NonNull MSCActivity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(ActivityStack.getTopActivity());
        this.transparent = IntentParamUtils.getBooleanParam(this.activity.getIntent(), "mscTransparentContainer", false);
    }

    /**
     * 为半屏容器的视图设置顶部margin。
     */
    public void applyTopMargin(View view) {
        if (transparent && !MSCHornRollbackConfig.getConfig().rollbackHalfDialog) {
            // The cast assumes the view's parent is a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.topMargin = computeTopMargin();
            view.setLayoutParams(lp);
            View logo = null;
            if (MSCHornRollbackConfig.isNativeErrorPageEnabled()) {
                if (view instanceof ErrorView) {
                    // logo承载在ErrorView中
                    logo = ((ErrorView) view).getErrorImage();
                }
            } else {
                logo = view.findViewById(R.id.msc_load_failed_logo);
            }
            // For example, on a 2400-pixel screen, a top margin above 1200 removes the logo's own
            // top margin so the logo is not pushed further down in the short area that remains.
            if (logo != null && lp.topMargin > (DisplayUtil.getRealScreenHeight() >> 1)) {
                // 顶部margin超过屏幕高度一半时，去掉logo的顶部margin
                ViewGroup.MarginLayoutParams lpLogo = (ViewGroup.MarginLayoutParams) logo.getLayoutParams();
                lpLogo.topMargin = 0;
                logo.setLayoutParams(lpLogo);
            }
        }
    }

    /**
     * 计算半透明容器的顶部距离。
     */
    public int computeTopMargin() {
        // Non-transparent containers get 0, so applyTopMargin and callers can treat the result as
        // no offset.
        return transparent ? HalfPageUtils.resolveTopMargin(activity, activity.getIntent()) : 0;
    }

    /**
     * 处理返回键事件。
     *
     * @return true 表示上层消费该事件不再向下传递
     */
    public boolean handleBackPressed() {
        // A non-transparent container lets the normal back handling run.
        if (!transparent) {
            return false;
        }

        if (finishing) {
            MSCLogger.info("TransparentContainerDelegate", "onBackPressed isFinishing!");

            // 消费返回事件，中止返回事件向下传递
            return true;
        }
        return false;
    }

    public boolean startExitAnimation() {
        // Set before any check, so a non-transparent container, or one without content, also
        // counts as finishing. A false result only means no animation was started.
        finishing = true;

        if (!transparent) {
            return false;
        }

        ViewGroup container = activity.getPageManager().getContainerView();
        if (container == null) {
            return false;
        }

        View content = container.getChildAt(0);
        if (content == null) {
            return false;
        }

        //2. 创建动画集合
        AnimatorSet animatorSet = new AnimatorSet();

        //3.1.1 创建半屏容器向下滑动动画
        ObjectAnimator translationY = ObjectAnimator.ofFloat(content, "translationY", 0f, content.getHeight());
        translationY.setDuration(MSCConfig.getHalfPageExitAnimDuration());
        animatorSet.playTogether(translationY);

        //3.1.2 创建阴影层由不透明逐渐变为透明的动画
        View shadow = activity.findViewById(R.id.view_shadow);
        if (shadow != null) {
            Drawable drawable = shadow.getBackground();
            if (drawable instanceof ColorDrawable) {
                // ArgbEvaluator blends each colour channel, going from the shadow's current colour
                // to 0, which is fully transparent. Without it the packed int would be
                // interpolated as a plain number.
                ObjectAnimator objectAnimator = ObjectAnimator.ofObject(shadow, "backgroundColor", new ArgbEvaluator(),
                        ((ColorDrawable) drawable).getColor(), 0);
                objectAnimator.setDuration(MSCConfig.getHalfPageExitAnimDuration());
                animatorSet.playTogether(objectAnimator);
            }
        }

        //4. 动画结束后关闭Activity
        animatorSet.addListener(new ExitAnimationListener(this));

        com.dianping.base.push.pushservice.i.w(activity, activity.getAppId(), FileUtils.getFileNameNotSuffix(activity.getPagePath()));
        //6. 开始动画
        animatorSet.start();
        return true;
    }

    public boolean skipActivityTransition() {
        if (transparent) {
            // Passing 0 and 0 turns off the system transition, and the true result tells the
            // caller this container handled it.
            activity.overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }

    public void setupShadowView() {
        if (!transparent) {
            return;
        }

        Activity lastResumeActivity = activityRef.get();

        // The screenshot background is requested only when the previous activity's window is not
        // translucent.
        boolean isNeedAddAnim = !DisplayUtil.isTranslucentWindow(lastResumeActivity);
        MSCLogger.info("TransparentContainerDelegate", "onCreate lastResumeActivity", lastResumeActivity != null ? lastResumeActivity.toString() : null, isNeedAddAnim);

        // 查找Root View
        View root = this.activity.findViewById(R.id.msc_root);
        if (root != null) {
            // Deferred with post, so the screenshot and shadow setup run on a later UI-thread pass
            // instead of inside this call.
            root.post(() -> {
                // 截取上一个Activity的屏幕作为背景图
                if (isNeedAddAnim && activityRef != null) {
                    Activity previousActivity = activityRef.get();
                    if (previousActivity != null) {
                        DisplayUtil.captureActivityScreen(previousActivity, new BackgroundImageCallback(TransparentContainerDelegate.this, previousActivity));
                    }
                }

                ColorDrawable drawable = new ColorDrawable(Color.BLACK);
                // Black with a configured alpha gives the dimming layer. The exit animation later
                // fades this colour to transparent.
                drawable.setAlpha(MSCConfig.getHalfPageShadowAlpha());

                // 阴影层，点击时返回
                View shadowView = activity.findViewById(R.id.view_shadow);
                if (shadowView != null) {
                    shadowView.setVisibility(View.VISIBLE);
                    shadowView.setBackground(drawable);
                    shadowView.setOnClickListener(new BackClickListener(TransparentContainerDelegate.this));
                }
            });
        } else {
            MSCLogger.info("TransparentContainerDelegate", "rootView is null");
        }
    }

    /**
     * 判断容器是否处于完成或正在退出状态
     *
     * @return 若容器处于完成或正在退出状态，返回true；若使用标准Activity，直接返回Activity是否已触发finish，返回结果
     */
    public boolean isFinishingState() {
        // Outside this case it falls back to Activity.isFinishing. That stays false during the
        // exit animation, because finishActivity is only called from the animation's end listener.
        if (transparent && MSCHornRollbackConfig.getConfig().fixHalfPageFinishingState) {
            // 透明容器使用自身记录的退出状态
            return finishing;
        }

        return activity.isFinishing();
    }

    public void setupTransparentWindow() {
        if (!transparent) {
            return;
        }

        // Both the window background and the decor view are cleared so the activity underneath
        // shows through. The translucent format and theme conversion follow.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // 设置窗口格式为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // 将Activity转换为transparent
        TransparentThemeUtil.convertActivityToTranslucent(activity);

        // 设置StatusBar透明
        TransparentThemeUtil.setStatusBarTransparent(activity);
    }

    public void applyTransition(ViewGroup container) {
        if (transparent) {
            // Entry slides up to match the slide-down exit.
            PageTransitionFactory.startSlideUpAnimation(container);
        }
    }

    public boolean isTransparent() {
        return transparent;
    }

    public Window getWindow() {
        return activity.getWindow();
    }
}
