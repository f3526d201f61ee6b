/*
 * Builds a vertical, centered column holding a "+" button above a "-" button. Each click is
 * forwarded to whatever listener is set at that moment. setEnabled enables or disables both
 * buttons together and also shows or hides the whole column.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The map's zoom buttons: "+" zooms in, "-" zooms out, each telling the listener.
 */
public final class ZoomControlView extends LinearLayout {

    /** Told when a zoom button is tapped. */
    public interface OnZoomListener {
        void onZoomIn();

        void onZoomOut();
    }

    public final Button zoomInButton;
    public final Button zoomOutButton;
    /**
     * May be null, and then clicks do nothing; because the click lambdas read this field on each
     * click, a listener set later takes effect at once.
     */
    public OnZoomListener listener;

    public ZoomControlView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        zoomInButton = new Button(context);
        zoomInButton.setText("+");
        zoomOutButton = new Button(context);
        zoomOutButton.setText("-");
        addView(zoomInButton);
        addView(zoomOutButton);
        zoomInButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onZoomIn();
            }
        });
        zoomOutButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onZoomOut();
            }
        });
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        zoomInButton.setEnabled(enabled);
        zoomOutButton.setEnabled(enabled);
        // A disabled control is GONE, so it takes no layout space rather than showing greyed
        // buttons.
        setVisibility(enabled ? VISIBLE : GONE);
    }
}
