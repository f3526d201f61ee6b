/*
 * Moves a marker between positions. The values are LatLng objects interpolated by LatLngEvaluator,
 * and on each frame updateValue sets the marker to the current LatLng.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.RotateAnimation;

public final class PositionAnimator extends MarkerAnimator {

    public PositionAnimator(IMarker iMarker, Animation animation) {
        super(iMarker, animation);
        // The start is the marker's position when the animator is built, not when it starts.
        LatLng fromPosition = iMarker.getPosition();
        RotateAnimation translateAnimation = (RotateAnimation) animation;
        setObjectValues(fromPosition, null);
        setEvaluator(new LatLngEvaluator());
    }

    @Override
    public final void updateValue(ValueAnimator valueAnimator) {
        this.marker.setPosition((LatLng) valueAnimator.getAnimatedValue());
    }

    public static final class LatLngEvaluator implements TypeEvaluator {
        @Override
        public final Object evaluate(float fraction, Object startValue, Object endValue) {
            LatLng start = (LatLng) startValue;
            LatLng end = (LatLng) endValue;
            // Linear in degrees, each axis separately. From (10, 20) to (12, 26) at fraction 0.5
            // this gives (11, 23). Longitude is not wrapped, so going from 170 to -170 runs
            // through 0.
            return new LatLng(start.latitude + (((double) fraction) * (end.latitude - start.latitude)), start.longitude + (((double) fraction) * (end.longitude - start.longitude)));
        }
    }
}
