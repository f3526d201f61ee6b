/*
 * Two-dot loading indicator laid out in a row: two 8 dp dots 10 dp apart that differ only in
 * selected state. startAnimation runs two mirrored DotTranslateAnimation instances. The left dot
 * moves right by one dot pitch and the right dot moves left by the same amount, so they trade
 * places at mid-cycle and return. This repeats without end until stopAnimation or detach clears
 * them. The cycle length comes from the maicai_controls_animDurationMills attribute and defaults
 * to 1000 ms.
 */
package com.meituan.retail.core.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.TimeUnit;

public class RetailPullDownAnimationView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView leftDot;
    public TextView rightDot;

    public DotTranslateAnimation forwardAnimation;
    public DotTranslateAnimation reverseAnimation;

    /**
     * Pixel pitch from one dot to the next, dot size plus margin; it is the farthest each dot
     * moves.
     */
    public int dotStep;
    /**
     * Length of one full out-and-back cycle in ms.
     */
    public int duration;

    public RetailPullDownAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, 8818929)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, 8818929);
            return;
        }
        // The default is set before the attribute is read, so missing attrs or a missing attribute
        // keeps 1000 ms.
        duration = 1000;
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, 6071000)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, 6071000);
            return;
        }
        if (attrs != null) {
            // Index 0 is the only attribute requested. The finally block recycles the array even
            // if reading it throws.
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.maicai_controls_animDurationMills});
            try {
                if (ta.hasValue(0)) {
                    duration = ta.getInteger(0, 1000);
                }
            } finally {
                ta.recycle();
            }
        }

        setOrientation(HORIZONTAL);
        int dotSize = ScreenUtils.dpToPx(getContext(), 8);
        int marginLeft = ScreenUtils.dpToPx(getContext(), 10);
        // If dpToPx gives 16 px and 20 px, dotStep is 36 px, which carries the left dot exactly
        // onto the right dot's place.
        dotStep = dotSize + marginLeft;
        leftDot = new TextView(getContext());
        LinearLayout.LayoutParams leftDotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        leftDotParams.gravity = Gravity.CENTER;
        leftDot.setLayoutParams(leftDotParams);
        leftDot.setBackgroundResource(R.drawable.maicai_controls_bg_pull_down_dot);
        leftDot.setSelected(false);

        rightDot = new TextView(getContext());
        LinearLayout.LayoutParams rightDotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        rightDotParams.leftMargin = marginLeft;
        rightDotParams.gravity = Gravity.CENTER;
        rightDot.setLayoutParams(rightDotParams);
        rightDot.setBackgroundResource(R.drawable.maicai_controls_bg_pull_down_dot);
        rightDot.setSelected(true);

        addView(leftDot);
        addView(rightDot);
    }

    public final void startAnimation() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 1084501)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 1084501);
            return;
        }
        // Both animations are built together on the first start and reused later, so checking
        // forwardAnimation alone is enough. Duration is read only here, so changing it after the
        // first start has no effect.
        if (forwardAnimation == null) {
            forwardAnimation = new DotTranslateAnimation(dotStep);
            forwardAnimation.setRepeatCount(Animation.INFINITE);
            forwardAnimation.setRepeatMode(Animation.RESTART);
            // Converting milliseconds to milliseconds returns the same value, so the duration
            // stays in ms.
            forwardAnimation.setDuration(TimeUnit.MILLISECONDS.toMillis(duration));
            reverseAnimation = new DotTranslateAnimation(-dotStep);
            reverseAnimation.setRepeatCount(Animation.INFINITE);
            reverseAnimation.setRepeatMode(Animation.RESTART);
            reverseAnimation.setDuration(TimeUnit.MILLISECONDS.toMillis(duration));
        }
        // Starting again restarts both dots from their rest position.
        leftDot.startAnimation(forwardAnimation);
        rightDot.startAnimation(reverseAnimation);
    }

    public final void stopAnimation() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 8986065)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 8986065);
            return;
        }
        // Clearing keeps the cached animation objects, so the next start reuses them.
        leftDot.clearAnimation();
        rightDot.clearAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 6645211)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 6645211);
            return;
        }
        super.onDetachedFromWindow();
        // The dots stop on detach even when no parent layout stops them.
        stopAnimation();
    }

    /**
     * Animation that moves its view horizontally out by distance and back within one cycle; the
     * sign of distance sets the direction.
     */
    public static final class DotTranslateAnimation extends Animation {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int distance;

        public DotTranslateAnimation(int distance) {
            if (PatchProxy.isSupport(new Object[]{distance}, this, changeQuickRedirect, 1034380)) {
                PatchProxy.accessDispatch(new Object[]{distance}, this, changeQuickRedirect, 1034380);
                return;
            }
            this.distance = distance;
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            if (PatchProxy.isSupport(new Object[]{interpolatedTime, t}, this, changeQuickRedirect, 745874)) {
                PatchProxy.accessDispatch(new Object[]{interpolatedTime, t}, this, changeQuickRedirect, 745874);
                return;
            }
            Matrix matrix = t.getMatrix();
            // 先移动到最远处再回到原位
            float translate;
            if (PatchProxy.isSupport(new Object[]{distance, interpolatedTime}, this, changeQuickRedirect, 11259943)) {
                translate = (Float) PatchProxy.accessDispatch(new Object[]{distance, interpolatedTime}, this, changeQuickRedirect, 11259943);
            } else {
                // Triangular curve: translate is 2·distance·t for t ≤ 0.5 and 2·distance·(1 − t)
                // after that, peaking at distance. With distance 36: t 0.25 gives 18, t 0.5 gives
                // 36, t 0.75 gives 18 and t 1 gives 0, so each restart begins at rest.
                float delta = interpolatedTime > 0.5 ? (distance * (1 - interpolatedTime)) : (distance * interpolatedTime);
                translate = delta * 2;
            }
            // setTranslate replaces the matrix each frame, so offsets never add up across frames.
            matrix.setTranslate(translate, 0);
        }
    }
}
