/*
 * Drives how much of a polyline is displayed. A Float runs from 0 toward a direction of 1 or -1,
 * chosen by which end of the line matches the EmergeAnimation's position. On each frame that value
 * goes to MTPolyline.setDisplayPart, and text is shown only at exactly 1. Lifecycle events go
 * through PolylineListenerAdapter.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolyline;

public final class PolylineAnimator extends ValueAnimator {
    public IPolyline polyline;
    public EmergeAnimation animation;
    /**
     * Stays 0 when the position matches neither end. The range is then 0 to 0, and updates leave
     * the polyline alone but still reach the listener.
     */
    public float direction = 0.0f;

    public PolylineAnimator(IPolyline iPolyline, final EmergeAnimation emergeAnimation) {
        this.polyline = iPolyline;
        this.animation = emergeAnimation;
        setDuration(emergeAnimation.getDuration());
        setRepeatCount(0);
        setInterpolator(emergeAnimation.getInterpolator());
        setRepeatMode(emergeAnimation.getRepeatMode() == Animation.RepeatMode.RESTART ? 1 : 2);
        addListener(new PolylineListenerAdapter(emergeAnimation));
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (PolylineAnimator.this.direction != 0.0f) {
                    IPolyline iPolyline = PolylineAnimator.this.polyline;
                    if (iPolyline != null) {
                        // The polyline must be an MTPolyline for these casts. Text shows only when
                        // the value equals 1, at the end of a forward run; a backward run ends at
                        // -1 and leaves the text hidden.
                        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        ((MTPolyline) iPolyline).setDisplayPart(floatValue, false);
                        ((MTPolyline) iPolyline).setTextVisibility(floatValue == 1.0f);
                    }
                }
                if (emergeAnimation.getAnimationListener() != null) {
                    emergeAnimation.getAnimationListener().onAnimationUpdate(valueAnimator);
                }
            }
        });
        // The animation runs forward from the first point or backward from the last one
        if (!(iPolyline.getPoints() == null || iPolyline.getPoints().isEmpty() || this.animation.getPosition() == null)) {
            // The first point is checked first, so on a line whose two ends are equal the
            // direction is 1.
            if ((iPolyline.getPoints().get(0)).equals(this.animation.getPosition())) {
                this.direction = 1.0f;
            } else if ((iPolyline.getPoints().get(iPolyline.getPoints().size() - 1)).equals(this.animation.getPosition())) {
                this.direction = -1.0f;
            }
        }
        // Set after the direction is decided, since the end value is the direction.
        setObjectValues(Float.valueOf(0.0f), Float.valueOf(this.direction));
    }

    @Override
    public final void start() {
        super.start();
    }

    @Override
    public final void cancel() {
        if (isRunning()) {
            super.cancel();
            // Removing the update listeners after a real cancel stops a later restart from
            // touching the polyline.
            removeAllUpdateListeners();
        }
    }
}
