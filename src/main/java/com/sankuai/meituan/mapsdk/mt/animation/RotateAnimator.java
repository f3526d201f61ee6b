/*
 * A MarkerAnimator subclass that AnimatorFactory builds for type ordinal 0. Its constructor casts
 * the given Animation to ScaleAnimation, so any other Animation type fails with
 * ClassCastException, and its updateValue leaves the marker unchanged.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.ScaleAnimation;

import java.util.ArrayList;

public final class RotateAnimator extends MarkerAnimator {

    public RotateAnimator(IMarker iMarker, Animation animation) {
        super(iMarker, animation);
        new ArrayList<>();
        ScaleAnimation scaleAnimation = (ScaleAnimation) animation;
        throw null;
    }

    @Override
    public final void start() {
        throw null;
    }

    @Override
    public final void cancel() {
        throw null;
    }

    @Override
    public final void updateValue(ValueAnimator animation) {

    }
}
