/*
 * Animates a marker's transparency. MarkerAnimator supplies timing and listeners, and on each
 * frame updateValue passes the current Float value to IMarker.setAlpha.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.AlphaAnimation2;

public final class AlphaAnimator extends MarkerAnimator {
    public AlphaAnimator(IMarker iMarker, Animation animation) {
        super(iMarker, animation);
        AlphaAnimation2 alphaAnimation = (AlphaAnimation2) animation;
        setObjectValues(0.0f, 0.0f);
    }

    @Override // com.sankuai.meituan.mapsdk.mt.animation.MarkerAnimator
    public final void updateValue(ValueAnimator valueAnimator) {
        // The animated value is a Float because setObjectValues was given floats; a value of
        // another type would fail this cast.
        this.marker.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
