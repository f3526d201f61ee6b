/*
 * Turns a two-finger pinch into zoom levels. It tracks positions for pointer indices 0 and 1 and
 * takes the distance at the moment both are down as the baseline. Each two-pointer move scales the
 * committed zoom by current distance over baseline. The callback decides whether a value is
 * accepted, and only an accepted value becomes zoomLevel. Lifting a finger commits that value as
 * the base for the next pinch. Every event is consumed.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public final class PinchZoomTouchListener implements View.OnTouchListener {

    /**
     * Slots 0 and 1 mirror pointer indices 0 and 1. Indices 2 and above are ignored.
     */
    public float[] pointerX = new float[2];
    public float[] pointerY = new float[2];
    public boolean[] pointerDown = new boolean[2];
    public float zoomLevel;
    public float startDistance;
    /**
     * Zoom at the start of the current pinch. Only pointer-up events copy zoomLevel into it, so
     * each pinch scales from where the last one ended.
     */
    public float committedZoom;
    public ZoomCallback zoomListener;

    public PinchZoomTouchListener(float zoomLevel, @NonNull ZoomCallback listener) {
        this.zoomLevel = zoomLevel;
        this.committedZoom = zoomLevel;
        this.zoomListener = listener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int actionIndex;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                actionIndex = event.getActionIndex();
                if (actionIndex < 2) {
                    this.pointerDown[actionIndex] = true;
                    this.pointerX[actionIndex] = event.getX(actionIndex);
                    this.pointerY[actionIndex] = event.getY(actionIndex);
                    // Both pointers are re-read here so the baseline uses current coordinates, not
                    // the position stored when the first finger landed.
                    if (this.pointerDown[0] && this.pointerDown[1]) {
                        this.pointerX[0] = event.getX(0);
                        this.pointerY[0] = event.getY(0);
                        this.pointerX[1] = event.getX(1);
                        this.pointerY[1] = event.getY(1);
                        this.startDistance = currentDistance();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                this.pointerDown[0] = true;
                this.pointerX[0] = event.getX(0);
                this.pointerY[0] = event.getY(0);
                if (this.pointerDown[0] && this.pointerDown[1]) {
                    this.startDistance = currentDistance();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    this.pointerX[0] = event.getX(0);
                    this.pointerY[0] = event.getY(0);
                    this.pointerX[1] = event.getX(1);
                    this.pointerY[1] = event.getY(1);
                    if (this.pointerDown[0] && this.pointerDown[1]) {
                        // Worked example: baseline 200 px, now 300 px, committed 1.0 gives 1.5.
                        // The callback is cast to ZoomListener, so any other ZoomCallback would
                        // throw here.
                        float newZoom = currentDistance() / this.startDistance * this.committedZoom;
                        if (((ZoomListener) this.zoomListener).applyZoom(newZoom)) {
                            this.zoomLevel = newZoom;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionIndex = event.getActionIndex();
                if (actionIndex < 2) {
                    this.pointerDown[actionIndex] = false;
                    this.committedZoom = this.zoomLevel;
                }
                break;
            case MotionEvent.ACTION_UP:
                this.pointerDown[1] = false;
                this.pointerDown[0] = false;
                this.committedZoom = this.zoomLevel;
        }

        return true;
    }

    public final float currentDistance() {
        return (float) Math.sqrt(Math.pow(this.pointerX[1] - this.pointerX[0], 2.0D) + Math.pow(this.pointerY[1] - this.pointerY[0], 2.0D));
    }
}
