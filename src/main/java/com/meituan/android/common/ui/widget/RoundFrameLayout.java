package com.meituan.android.common.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is clipped to rounded corners of the given radius (pixels).
 */
public class RoundFrameLayout extends FrameLayout {
    private float radius;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
    }

    public float getRadius() {
        return radius;
    }
}
