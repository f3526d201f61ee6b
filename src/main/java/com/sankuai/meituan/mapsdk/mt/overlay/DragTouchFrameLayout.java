/*
 * Wraps a draggable info window so that taps stay with its content while drags are handed to the
 * map view. ACTION_DOWN records the start point and clears the flags. Once a move passes
 * MOVE_THRESHOLD_PX on either axis, dragging is set, the intercept hook takes the gesture from
 * children, and onTouchEvent replays a synthetic DOWN at the start point before forwarding each
 * event shifted into map coordinates. UP and CANCEL end the gesture through reset.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 拖拽InfoWindow的容器，移动超过阈值后把触摸事件转发给地图
 */
@SuppressLint("ClickableViewAccessibility")
public final class DragTouchFrameLayout extends FrameLayout {

    // 默认移动距离阈值
    private static final float MOVE_THRESHOLD_PX = 8.0f;

    /**
     * Receives forwarded events; when null, onTouchEvent falls back to plain FrameLayout handling.
     */
    public final ViewGroup mapView;
    /**
     * downX and downY are in this layout's local coordinates, taken from the DOWN event.
     */
    public float downX;
    public float downY;

    public boolean dragging;
    public long downTime;
    /**
     * Set once the synthetic DOWN has reached the map, so it is sent at most once per gesture.
     */
    public boolean downSent;

    public DragTouchFrameLayout(Context context, ViewGroup mapView) {
        super(context);
        this.mapView = mapView;
        // Being clickable makes super.onTouchEvent return true for DOWN, so this layout keeps
        // receiving the rest of the gesture even if no child takes it.
        setClickable(true);
    }

    // 转发事件给地图，将 InfoWindow 坐标系偏移回地图坐标系
    public final void forwardEvent(MotionEvent event) {
        MotionEvent forwarded = MotionEvent.obtain(event);
        // Shifts by this layout's position in the map view: a touch at (10, 5) inside a layout
        // placed at (200, 300) reaches the map as (210, 305).
        forwarded.offsetLocation(getX(), getY());
        mapView.onTouchEvent(forwarded);
        // Only the copy is recycled; the original event still belongs to the dispatcher.
        forwarded.recycle();
    }

    // 判断当前事件移动距离是否超过阈值
    public final boolean hasMoved(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        // Either axis counts: dx 9 with dy 0 is a move, while dx 8 exactly is not.
        return dx > MOVE_THRESHOLD_PX || dy > MOVE_THRESHOLD_PX;
    }

    public final void recordDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downTime = event.getDownTime();
        // Clearing here keeps flags from an earlier gesture from leaking into a new one.
        dragging = false;
        downSent = false;
    }

    public final void reset() {
        dragging = false;
        downSent = false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                // DOWN is never intercepted, so children still get taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && hasMoved(event)) {
                    dragging = true;
                }
                // Returning true makes the framework send CANCEL to the child and route the rest
                // of the gesture to onTouchEvent.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mapView == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                // Letting the FrameLayout see DOWN starts its pressed state and click detection.
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && hasMoved(event)) {
                    dragging = true;
                }
                if (dragging) {
                    //在开始移动时发送虚拟ACTION_DOWN事件，以确保地图获得正确的初始触摸点
                    if (!downSent) {
                        float offsetX = getX();
                        float offsetY = getY();
                        // Uses the gesture's original down time and the recorded start point in
                        // map coordinates, so the map's drag begins where the finger went down,
                        // not where the threshold was crossed.
                        MotionEvent synthesizedDown = MotionEvent.obtain(
                                downTime,
                                downTime,
                                MotionEvent.ACTION_DOWN,
                                downX + offsetX,
                                downY + offsetY,
                                0
                        );
                        //交由地图消费该事件
                        mapView.onTouchEvent(synthesizedDown);
                        synthesizedDown.recycle();
                        downSent = true;
                    }
                    forwardEvent(event);
                }
                // MOVE is consumed even below the threshold, so the map gets nothing until
                // dragging starts.
                return true;
            case MotionEvent.ACTION_UP:
                // After a drag the UP goes to the map and this layout gets a CANCEL instead, so
                // its click listener does not fire when the drag ends.
                if (dragging) {
                    forwardEvent(event);
                    reset();
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                reset();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    forwardEvent(event);
                }
                reset();
                super.onTouchEvent(event);
                // CANCEL is always consumed, with gesture state cleared whether or not a drag was
                // active.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
