/*
 * Two-step easing: integer division returns 0 for input below about 0.505 and 1 from there to 1.0.
 */
package com.meituan.passport.view;

import android.view.animation.Interpolator;

public final class StepInterpolator implements Interpolator {
    public static final StepInterpolator INSTANCE = new StepInterpolator();

    @Override
    public final float getInterpolation(float input) {
        return (int) (input * 9.9d) / 5;
    }
}
