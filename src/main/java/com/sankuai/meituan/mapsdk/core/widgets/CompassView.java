/*
 * An image view that shows a compass icon rotated to the map azimuth. It starts disabled and
 * invisible. setEnabled switches it between fully shown and hidden, and setCompassRotation stores
 * the azimuth but applies it only while the view is enabled.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class CompassView extends AppCompatImageView {
    private float rotation = 0.0F;
    private ViewPropertyAnimatorCompat animator;

    public CompassView(Context context) {
        super(context);
        this.setupView(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupView(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupView(context);
    }

    /**
     * Sizes the view to a square of 5 dp (five times the display density in pixels, e.g. 15 px at
     * density 3) and disables it, so a new compass stays hidden until it is enabled.
     */
    private void setupView(Context context) {
        this.setEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        int px = (int) (density * 5.0F);
        this.setLayoutParams(new ViewGroup.LayoutParams(px, px));
    }

    private void resetAnimator() {
        if (this.animator != null) {
            this.animator.cancel();
        }

        this.animator = null;
    }

    /**
     * Any running animator is cancelled first so it cannot later override the alpha set here; the
     * disabled state uses INVISIBLE, so the view keeps its layout space.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.resetAnimator();
            this.setAlpha(1.0F);
            this.setVisibility(VISIBLE);
        } else {
            this.resetAnimator();
            this.setAlpha(0.0F);
            this.setVisibility(INVISIBLE);
        }

    }

    public void setCompassRotation(double azimuth) {
        this.rotation = (float) azimuth;
        // While disabled, the azimuth is only remembered in rotation; enabling the view does not
        // apply it, only a later call to this method while enabled does.
        if (isEnabled()) {
            this.resetAnimator();
            setAlpha(1.0F);
            this.setVisibility(VISIBLE);
            this.setRotation(this.rotation);
        }
    }

    public void setCompassImage(Drawable drawable) {
        this.setImageDrawable(drawable);
    }

    public Drawable getCompassImage() {
        return this.getDrawable();
    }
}
