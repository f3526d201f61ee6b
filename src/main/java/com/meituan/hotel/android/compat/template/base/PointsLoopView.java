/*
 * Animates one, two or three dots after the text the view held when constructed, then shows the
 * bare text, changing step every 600 ms through Choreographer frame callbacks. Attaching to a
 * window starts the loop, while detaching or losing window focus stops it.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.TextView;

public class PointsLoopView extends TextView {

    private Choreographer choreographer;
    private Choreographer.FrameCallback frameCallback;
    int dotPhase = 0;
    private String baseText = "";

    public PointsLoopView(Context context) {
        super(context);
        initAnimation();
    }

    public PointsLoopView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAnimation();
    }

    private void initAnimation() {
        // Captured once; text set later is not used as the base for the dots.
        baseText = getText().toString();
        setWidth(getWidth() + 150);
        choreographer = Choreographer.getInstance();

        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Keeps the phase in 0 to 3: phases 0, 1 and 2 add one to three dots, and 3 shows
                // the bare text.
                dotPhase %= 4;
                updateDots();
                dotPhase += 1;
                if (choreographer != null) {
                    // Re-posting from inside the callback keeps the loop running until
                    // removeFrameCallback drops the pending post.
                    choreographer.postFrameCallbackDelayed(frameCallback, 600);
                }
            }
        };
    }

    private void updateDots() {
        switch (dotPhase) {
            case 0:
                setText(baseText+".");
                break;
            case 1:
                setText(baseText+"..");
                break;
            case 2:
                setText(baseText+"...");
                break;
            default:
                setText(baseText);

        }

    }

    public void stopAnimation() {
        if (choreographer != null) {
            choreographer.removeFrameCallback(frameCallback);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (choreographer != null) {
            // Removing first avoids queuing a second callback when the view is attached again
            // while one is still pending.
            choreographer.removeFrameCallback(frameCallback);
            choreographer.postFrameCallback(frameCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only a focus loss acts here; regaining focus does not restart the dots, only a new
        // attach does.
        if(!hasWindowFocus){
            stopAnimation();
        }


    }
}
