package com.meituan.android.customerservice.floating.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A floating entry shown over other apps: it is placed at a gravity and offset, can be dragged,
 * and when it keeps to the edge it slides back to its side once let go.
 */
public abstract class BaseFloatingView extends FrameLayout implements View.OnTouchListener {
    public final WindowManager windowManager;
    public final FloatingWindowManager floatingWindowManager;
    public boolean toEdge;
    private float lastRawX;
    private float lastRawY;

    public BaseFloatingView(Context context) {
        super(context);
        floatingWindowManager = new FloatingWindowManager(context);
        floatingWindowManager.attachView(this);
        windowManager = floatingWindowManager.windowManager;
    }

    /** Called when the entry is taken away. */
    public abstract void onDismiss();

    /** The entry's own size in pixels, or 0 to wrap its content. */
    public abstract int getCustomSize();

    public final void setPosition(int gravity, int x, int y) {
        floatingWindowManager.setGravityAndPosition(gravity, x, y);
    }

    public final void setToEdge(boolean toEdge) {
        this.toEdge = toEdge;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                WindowManager.LayoutParams params = floatingWindowManager.getLayoutParams();
                params.x -= (int) (event.getRawX() - lastRawX);
                params.y -= (int) (event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (FloatingWindowManager.isViewAttached(windowManager, this)) {
                    windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (toEdge) {
                    ValueAnimator animator = ValueAnimator.ofFloat(floatingWindowManager.getLayoutParams().x, 0f);
                    animator.addUpdateListener(new FloatingViewAnimationListener(this));
                    animator.start();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
