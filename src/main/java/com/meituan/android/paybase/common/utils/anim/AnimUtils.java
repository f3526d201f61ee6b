/*
 * Helpers for view height animations, a horizontal shake, and path sampling for PathAnimator. Each
 * height method measures the view, starts a ValueAnimator driven by a height listener and returns
 * it, or returns null for a null view. shake chains seven animators whose listeners read the shake
 * tables by index. samplePath turns a Path into evenly spaced points, and shiftSamples keeps the
 * leading part that PathAnimator draws.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

public final class AnimUtils {

    /**
     * Both tables are indexed by shake step 0 to 6. Step i moves from width*shakeFactors[i] to
     * width*(shakeOffsets[i]/56 + shakeFactors[i]), which equals the start of step i+1, so the
     * motion is continuous and step 6 ends at 0.
     */
    public static final float[] shakeOffsets = new float[]{-14f, 28f, -19f, 10f, -8f, 6f, -3f};
    public static final float[] shakeFactors = new float[]{0f, -0.25f, 0.25f, -0.08928572f, 0.08928572f, -0.05357143f, 0.05357143f};

    public static Animator animateHeight(View view, int duration, int newHeight) {
        if (view == null) {
            return null;
        }

        // Both specs are UNSPECIFIED, so oldHeight is the content's natural height rather than its
        // current laid-out height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int oldHeight = view.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(oldHeight, newHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(new IntHeightUpdateListener(view));
        animator.start();
        return animator;
    }

    public static Animator animateHeightFromValues(View view, int duration, Animator.AnimatorListener listener, final float... values) {
        if (view == null) {
            return null;
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();

        // values are fractions of the measured height; for example, values 0f and 1f with a
        // measured height of 200 grow the view from 0 to 200 px.
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new HeightUpdateListener(view, height));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    public static Animator animateHeightWithMeasure(View view, int widthMeasureSpec, int heightMeasureSpec, Animator.AnimatorListener listener, final float... values) {
        if (view == null) {
            return null;
        }

        view.measure(widthMeasureSpec, heightMeasureSpec);
        final int height = view.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofFloat(values);
        // The duration is fixed at 300 ms here, while the other height methods take it from the
        // caller.
        animator.setDuration(300);
        animator.addUpdateListener(new HeightResetUpdateListener(view, height));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    public static void shake(View view) {
        // The step durations are 100, 100, 60, 60, 40, 40 and 20 ms, 420 ms in all, and each step
        // animates 0 to 1 for its listener.
        final ValueAnimator[] animators = new ValueAnimator[7];
        for (int i = 0; i < animators.length; i++) {
            animators[i] = ValueAnimator.ofFloat(0, 1F);
            switch (i) {
                case 0:
                case 1:
                    animators[i].setDuration(100L);
                    break;
                case 2:
                case 3:
                    animators[i].setDuration(60L);
                    break;
                case 4:
                case 5:
                    animators[i].setDuration(40L);
                    break;
                case 6:
                    animators[i].setDuration(20L);
                    break;
            }

            animators[i].addUpdateListener(new TranslateXUpdateListener(view, i));
        }

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        set.start();
    }

    /**
     * 对路径进行等弧长取样
     *
     * @param path 动画将按照此路径展开
     * @return 取样点数组
     */
    public static float[] samplePath(Path path) {
        // forceClosed is false, so an open path is not closed; only the first contour is measured.
        final PathMeasure pm = new PathMeasure(path, false);
        final int MAX_SAMPLES = 1000;
        // The result always holds 2000 floats as x,y pairs; slots the loop does not reach, as with
        // a path of length 0, stay 0.
        final float[] mSampledPoints = new float[2 * MAX_SAMPLES];
        final float pmLength = pm.getLength();
        // 路径采样步长, 将等弧长采样
        final float step = pmLength / MAX_SAMPLES;
        float dist = 0F;
        final float[] pos = new float[2];

        // With a length of 500 the step is 0.5, giving samples at about 0, 0.5, and so on up to
        // 499.5.
        for (int i = 0; dist < pmLength && i < MAX_SAMPLES; i++, dist += step) {
            pm.getPosTan(dist, pos, null);
            mSampledPoints[2 * i] = pos[0];
            mSampledPoints[2 * i + 1] = pos[1];
        }

        return mSampledPoints;
    }

    @MTPaySuppressFBWarnings("ICAST_IDIV_CAST_TO_DOUBLE")
    public static float[] shiftSamples(float[] samples, float shiftPercent) {
        // shiftPercent is clamped to 0..1 and measured from start 0, so it becomes the fraction of
        // samples kept; 1 returns the input array and 0 gives an empty one.
        float start = 0;
        float end = shiftPercent;
        if (end < 0) {
            end = 0;
        }
        if (end > 1) {
            end = 1;
        }
        shiftPercent = end - start;
        if (shiftPercent < 0) {
            shiftPercent = -shiftPercent;
        }

        if (shiftPercent >= 1) {
            return samples;
        }

        // shiftFloat evaluates to 0, so next below is 0 and the window starts at the first point.
        final float shiftFloat = 0 - (int) 0f / 360;

        // 显示的取样点数组长度
        final int length = ((int) ((samples.length * shiftPercent) / 2)) * 2;

        // 起始偏移的坐标序号
        int next = ((int) ((shiftFloat * samples.length + samples.length * 0f) / 2)) * 2;
        while (next < 0) {
            next += samples.length;
        }
        while (next > samples.length) {
            next -= samples.length;
        }

        // For example, 2000 floats and 0.25 give a length of 500, so cache holds the first 250
        // points.
        final float[] cache = new float[length];

        for (int i = 0, position = next / 2; i < cache.length / 2; i++, position++) {
            if (position >= samples.length / 2) {
                position = 0;
            } else if (position < 0) {
                position = samples.length / 2 - 1;
            }
            cache[2 * i] = samples[2 * position];
            cache[2 * i + 1] = samples[2 * position + 1];
        }
        return cache;
    }
}
