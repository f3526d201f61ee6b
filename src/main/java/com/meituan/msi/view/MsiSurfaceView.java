package com.meituan.msi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.modules.page.embeddedwidget.EmbeddedWidgetWrapper;
import com.meituan.msi.log.MsiLogger;

/**
 * Holds a native component shown in the same layer as the web page: the page's engine hands it a
 * Surface (through TouchSurfaceDelegate), and the component's views are laid out at the surface's
 * size and drawn into it; touches on the surface are dispatched to the views.
 */
public class MsiSurfaceView extends FrameLayout {
    public Surface surface;
    public EmbeddedWidgetWrapper slWidget;
    public boolean surfaceVisible = true;
    public final Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            drawToSurface();
        }
    };

    public MsiSurfaceView(Context context) {
        super(context);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        requestDraw();
    }

    public void setSLWidget(EmbeddedWidgetWrapper widget) {
        this.slWidget = widget;
    }

    /** The surface now has the given size in px: the views are laid out to fill it. */
    public void onSizeChanged(Surface surface, int width, int height) {
        this.surface = surface;
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        requestDraw();
    }

    public void onVisibilityChanged(boolean visible) {
        this.surfaceVisible = visible;
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            requestDraw();
        }
    }

    public void onDestroySurface() {
        removeCallbacks(drawTask);
        surface = null;
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        requestDraw();
    }

    public void requestDraw() {
        removeCallbacks(drawTask);
        post(drawTask);
    }

    public void drawToSurface() {
        Surface target = surface;
        if (target == null || !target.isValid() || !surfaceVisible) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = target.lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            draw(canvas);
        } catch (Exception e) {
            MsiLogger.e("MsiSurfaceView draw fail: " + e.getMessage());
        } finally {
            if (canvas != null) {
                target.unlockCanvasAndPost(canvas);
            }
        }
    }
}
