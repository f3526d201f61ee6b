package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps, double taps, long presses, scrolls and flings of one finger, as Android's GestureDetector
 * finds them. isZoomStarted is set while a scale gesture runs, so that its end is not taken for a
 * tap.
 */
public class TapGestureDetector {

    public interface OnTapGestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    }

    public static volatile boolean isZoomStarted;

    public final GestureDetector detector;

    public TapGestureDetector(Context context, OnTapGestureListener listener) {
        detector = new GestureDetector(context, listener);
        detector.setOnDoubleTapListener(listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isZoomStarted = false;
        }
        return detector.onTouchEvent(event);
    }
}
