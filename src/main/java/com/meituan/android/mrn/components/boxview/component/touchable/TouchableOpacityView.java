/*
 * Handles its own touches. A down dims the view to the set opacity, and an up or cancel restores
 * full opacity. An up inside its bounds also sends a press event to JS, keyed by the view's id.
 */
package com.meituan.android.mrn.components.boxview.component.touchable;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * A box view that dims to its active opacity while pressed and sends "onPress" to JS when a touch
 * ends inside it.
 */
public class TouchableOpacityView extends ReactViewGroup {
    /**
     * This is the alpha shown while pressed, until setTouchableOpacity changes it.
     */
    private float touchableOpacity = 0.2f;

    public TouchableOpacityView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setTouchableOpacity(float opacity) {
        touchableOpacity = opacity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(touchableOpacity);
                return true;
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                // Up coordinates are relative to the view, so a finger dragged outside before
                // lifting restores the alpha but sends no press.
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    sendPress();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void sendPress() {
        // The event can only go out through a React context with an active instance; otherwise the
        // press is dropped.
        if (getContext() instanceof ReactContext && ((ReactContext) getContext()).hasActiveReactInstance()) {
            ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onPress", null);
        }
    }
}
