/*
 * Translates Android touch input into calls on a native map engine and into callbacks on
 * registered map gesture listeners. handleTouchEvent tracks how many fingers are down and reports
 * changes to the engine. It then hands every non-null event to an AndroidGesturesManager, which
 * drives the inner listener classes installed by the constructor. The scale and rotate listeners
 * keep per-gesture state between their begin, update and end callbacks, sending the engine a
 * trailing code of 0 at begin, 1 on updates and 2 at end. The tap listener also fans events out to
 * the listener set unless suppressListeners is true.
 */
package com.sankuai.meituan.mapsdk.mt.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.sankuai.meituan.mapsdk.core.gesture.AndroidGesturesManager;
import com.sankuai.meituan.mapsdk.core.gesture.DragGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.GestureStateDetector;
import com.sankuai.meituan.mapsdk.core.gesture.PitchGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.RotateGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.ScaleDetector;
import com.sankuai.meituan.mapsdk.core.gesture.TapGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.TwoFingerTapDetector;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class GestureBridge {

    /**
     * Being static, this one list is shared by every GestureBridge; each constructor hands the
     * same instance to its gestures manager, so changing it affects all bridges.
     */
    public static final ArrayList<Set<Integer>> pointerSets = new ArrayList<>();

    static {
        pointerSets.add(new HashSet<>(Arrays.asList(2, 3, 0)));
        pointerSets.add(new HashSet<>(Arrays.asList(3, 1, 0)));
        pointerSets.add(new HashSet<>(Arrays.asList(2, 14, 0)));
        pointerSets.add(new HashSet<>(Arrays.asList(14, 1, 0)));
    }

    /**
     * Target of every gesture result; all inner listeners emit through this one engine.
     */
    public final INativeEngine nativeEngine;
    public final AndroidGesturesManager gesturesManager;

    // 记录当前触摸点的数目（用于判断多点触控手势中有几根手指参与）
    public int fingerCount;

    // 使用CopyOnWriteArraySet保证线程安全，且在事件分发时不会抛出ConcurrentModificationException
    public final CopyOnWriteArraySet<MapGestureListener> listeners = new CopyOnWriteArraySet<>();

    // 为 true 时屏蔽所有Listener回调
    public volatile boolean suppressListeners = false;

    /**
     * Wires one listener per detector type into the manager. The listeners are inner classes, so
     * they share this bridge's engine, listener set and suppress flag. Standard gesture state
     * callbacks go to a listener that ignores them.
     */
    public GestureBridge(Context context, INativeEngine engine) {
        nativeEngine = engine;

        gesturesManager = new AndroidGesturesManager(context);
        gesturesManager.setPointerSets(pointerSets);

        gesturesManager.setTwoFingerTapListener(new TwoFingerTapListener());
        gesturesManager.setScaleGestureListener(new ScaleGestureListener());
        gesturesManager.setPitchGestureListener(new PitchGestureListener());
        gesturesManager.setStandardGestureListener(new NoOpGestureListener());
        gesturesManager.setRotateGestureListener(new RotateGestureListener());
        gesturesManager.setTapGestureListener(new TapGestureListener());
        gesturesManager.setDragGestureListener(new DragEventListener());
    }

    // ------------------------------------------------- 处理MotionEvent ------------------------------------------------------
    public final boolean handleTouchEvent(MotionEvent event) {

        // A null event is rejected before fingerCount or the manager are touched.
        if (null == event) {
            return false;
        }

        // 记录手指数目（用于判断多点触控手势中有几根手指参与）
        final int newFingerCount;
        // Only down, up, cancel and pointer transitions change the count; moves and other actions
        // go straight to the manager with no engine call.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                newFingerCount = event.getPointerCount();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                newFingerCount = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                newFingerCount = event.getPointerCount();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // During ACTION_POINTER_UP the lifting pointer is still counted by
                // getPointerCount, so one is subtracted: three fingers down, one lifts, 3 - 1 = 2.
                newFingerCount = event.getPointerCount() - 1;
                break;
            default:
                return gesturesManager.onTouchEvent(event);
        }

        // The engine hears only changes, so an action that yields the same count as before sends
        // nothing.
        if (newFingerCount != fingerCount) {
            fingerCount = newFingerCount;
            nativeEngine.emitFingerCount(fingerCount);
        }

        // The manager's result is passed back unchanged.
        return gesturesManager.onTouchEvent(event);
    }
    // ------------------------------------------------ End ------------------------------------------------

    public static final class NoOpGestureListener implements GestureStateDetector.OnGestureStateListener {
        @Override
        public void onGestureStart() {
        }

        @Override
        public void onGestureEnd() {
        }

        @Override
        public void onGestureCancel() {
        }
    }

    public final class TwoFingerTapListener implements TwoFingerTapDetector.OnTwoFingerTapListener {

        @Override
        public boolean onTwoFingerTap(TwoFingerTapDetector twoFingerTapDetector, int pointerCount) {
            // A tap with any pointer count other than two is refused with false, and nothing
            // reaches the engine.
            if (pointerCount != 2) {
                return false;
            }

            // 获取双指中心点
            final PointF touchCenter = twoFingerTapDetector.getTouchCenter();
            final PointD midPt = new PointD(touchCenter.x, touchCenter.y);

            // The two-finger centre is sent twice as both points of the pair, with 2 as the
            // trailing code.
            nativeEngine.emitTwoFingerTap(pointerCount, new PointD[]{midPt, midPt}, 2);
            return true;
        }
    }


    /**
     * Holds state for one scale gesture from onScaleBegin to onScaleEnd. onScaleEnd resets every
     * field except lastEventTime, so the next gesture starts again from scale 1 in two-finger
     * mode.
     */
    public final class ScaleGestureListener implements ScaleDetector.OnScaleListener {
        // 当前是否处于单指缩放模式
        public boolean singleFingerZoomMode = false;
        // 当前累计缩放倍率（相对手势开始时刻）
        public float zoomScale = 1.0f;
        // 相对上一次事件的缩放比例
        public float spanScale = 1.0f;
        // 单指缩放起始点
        public PointD zoomAnchor = null;
        // 上一次事件时间戳
        public long lastEventTime = 0;
        // 根据速度计算的缩放速度（单位：1/秒）
        public double zoomVelocity = 0.0;

        @Override
        public void onScale(ScaleDetector detector) {
            final MotionEvent event = detector.getEvent();
            if (null == event) {
                return;
            }

            // In single-finger mode the engine gets the anchor from begin and the current position
            // with code 1; the pinch accumulators are left untouched.
            if (singleFingerZoomMode) {
                // 单指缩放：传递起始点与当前点
                final PointD curPt = new PointD(event.getX(), event.getY());
                nativeEngine.emitSingleFingerZoom(zoomAnchor, curPt, 1);
            } else {
                // 更新缩放因子
                spanScale = detector.getScaleFactor();
                // Step factors multiply, so the total stays relative to the gesture start: steps
                // of 1.1 then 0.9 give zoomScale 0.99.
                zoomScale *= spanScale;

                // 从事件中提取触点并构造 PointD 数组
                final PointD[] pointers = new PointD[event.getPointerCount()];
                for (int i = 0; i < pointers.length; i++) {
                    pointers[i] = new PointD(event.getX(i), event.getY(i));
                }

                nativeEngine.emitPinch(zoomScale, 0.0, pointers, 1);

                // 计算新的缩放速度（单位：1/s）
                final long currentTime = event.getEventTime();
                // Event times are in milliseconds, so dividing by 1000 gives seconds.
                double dt = (currentTime - lastEventTime) / 1000.0;
                // Two events with the same timestamp would divide by zero; 0.1 ms is used instead,
                // which yields a very large velocity.
                if (dt <= 0) {
                    dt = 0.0001;
                }
                // Velocity is this step's factor over elapsed time: spanScale 1.05 after 16 ms
                // gives 1.05 / 0.016 = 65.625.
                zoomVelocity = spanScale / dt;
                lastEventTime = currentTime;
            }
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            final MotionEvent event = detector.getEvent();
            if (null == event) {
                return false;
            }

            // A single pointer at begin switches to single-finger zoom for the rest of the gesture
            // and sets the tap detector's static isZoomStarted flag.
            if (detector.getPointerCount() == 1) {
                singleFingerZoomMode = true;
                TapGestureDetector.isZoomStarted = true;
            }

            // Stored here so the first onScale measures dt from the gesture start.
            lastEventTime = event.getEventTime();
            spanScale = 1.0f;
            zoomScale = 1.0f;

            if (singleFingerZoomMode) {
                // 单指缩放：记录起始点
                zoomAnchor = new PointD(event.getX(), event.getY());
                nativeEngine.emitSingleFingerZoom(zoomAnchor, null, 0);
            } else {
                // 从事件中提取触点并构造 PointD 数组
                final PointD[] pointers = new PointD[event.getPointerCount()];
                for (int i = 0; i < pointers.length; i++) {
                    pointers[i] = new PointD(event.getX(i), event.getY(i));
                }

                // Begin sends zoomScale 1 and velocity 0 with code 0.
                nativeEngine.emitPinch(zoomScale, 0.0, pointers, 0);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleDetector detector, final float velocityX, final float velocityY) {
            final MotionEvent event = detector.getEvent();
            // Without an event nothing is sent to the engine, but state is still reset so the next
            // gesture starts clean.
            if (null == event) {
                singleFingerZoomMode = false;
                zoomScale = 1.0f;
                spanScale = 1.0f;
                zoomVelocity = 0.0;
                zoomAnchor = null;
                return;
            }

            if (singleFingerZoomMode) {
                // 单指缩放结束
                final PointD curPt = new PointD(event.getX(), event.getY());
                nativeEngine.emitSingleFingerZoom(zoomAnchor, curPt, 2);
                zoomAnchor = null;
            } else {
                // 从事件中提取触点并构造 PointD 数组
                final PointD[] pointers = new PointD[event.getPointerCount()];
                for (int i = 0; i < pointers.length; i++) {
                    pointers[i] = new PointD(event.getX(i), event.getY(i));
                }

                final double linearVelocity = Math.hypot(velocityX, velocityY);
                // A combined fling speed under 300 ends the pinch without zoom momentum.
                if (linearVelocity < 300.0) {
                    zoomVelocity = 0.0;
                } else {
                    // The sign of the last step picks the direction: velocity 65.625 with
                    // spanScale 1.05 gives 65.625 * 1 * 0.15 ≈ 9.84, and spanScale exactly 1 gives
                    // 0.
                    double zoomFlag = Math.signum(spanScale - 1.0f);
                    zoomVelocity = zoomVelocity * zoomFlag * 0.15;
                }

                nativeEngine.emitPinch(zoomScale, zoomVelocity, pointers, 2);
            }

            singleFingerZoomMode = false;
            zoomScale = 1.0f;
            spanScale = 1.0f;
            zoomVelocity = 0.0;
            zoomAnchor = null;
        }
    }

    public final class PitchGestureListener implements PitchGestureDetector.OnPitchListener {

        // 当前累计俯仰值
        public double accumulatedPitch = 0.0;

        @Override
        public void onPitch(float dy) {
            // Each dy is added, so every update sends the total pitch since the gesture began,
            // with code 1.
            accumulatedPitch += dy;

            // 传递 pitch 更新事件
            nativeEngine.emitPitch(0.0, accumulatedPitch, 1);
        }

        @Override
        public void onPitchEnd(PitchGestureDetector detector) {
            // End sends code 0 only when the detector still has an event, but the accumulator is
            // cleared either way.
            if (detector.getEvent() != null) {
                nativeEngine.emitPitch(0.0, 0.0, 0);
            }
            accumulatedPitch = 0.0;
        }

        @Override
        public void onPitchCancel() {
            // Cancel sends a different final code from end and clears accumulatedPitch.
            nativeEngine.emitPitch(0.0, 0.0, 2);
            accumulatedPitch = 0.0;
        }
    }

    public final class RotateGestureListener implements RotateGestureDetector.OnRotateGestureListener {

        // 当前累计旋转角度（单位：degrees）
        public double accumulatedAngle = 0.0;

        @Override
        public boolean onRotate(RotateGestureDetector detector, float angle) {
            final MotionEvent event = detector.getEvent();
            // Only two-finger events count; with any other count the update returns false without
            // adding to the angle.
            if (event == null || event.getPointerCount() != 2) {
                return false;
            }

            final PointD[] pointers = getPointers(event);
            accumulatedAngle += angle;

            // 传递 rotate 更新事件
            nativeEngine.emitRotate(pointers, -Math.toRadians(accumulatedAngle), 0.0, 1);
            return true;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector, float angle) {
            final MotionEvent event = detector.getEvent();
            if (event == null || event.getPointerCount() != 2) {
                return false;
            }

            final PointD[] pointers = getPointers(event);

            // Begin replaces rather than adds, so a value left over from an earlier gesture is
            // discarded.
            accumulatedAngle = angle;

            // 传递 rotate 开始事件
            nativeEngine.emitRotate(pointers, -Math.toRadians(accumulatedAngle), 0.0, 0);
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
            final MotionEvent event = detector.getEvent();
            // Without two pointers, end returns before sending and before clearing
            // accumulatedAngle; the next onRotateBegin overwrites it.
            if (event == null || event.getPointerCount() != 2) {
                return;
            }

            final PointD[] pointers = getPointers(event);

            // 传递 rotate 结束事件
            nativeEngine.emitRotate(pointers, -Math.toRadians(accumulatedAngle), 0.0, 2);
            accumulatedAngle = 0.0;
        }

        /**
         * Copies each pointer's coordinates by index into a new array in pointer order.
         */
        public final PointD[] getPointers(MotionEvent event) {
            final PointD[] pointers = new PointD[event.getPointerCount()];
            for (int i = 0; i < pointers.length; i++) {
                pointers[i] = new PointD(event.getX(i), event.getY(i));
            }
            return pointers;
        }
    }

    public final class TapGestureListener implements TapGestureDetector.OnTapGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Claims the double tap without an engine call; the engine is told in
            // onDoubleTapEvent.
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            final int action = e.getAction();
            // Only the release sends the double tap, at that release position with code 2.
            if (action != MotionEvent.ACTION_UP) {
                return false;
            }
            // 注意：双击响应只在 ACTION_UP 后触发
            final float screenX = e.getX();
            final float screenY = e.getY();

            // 传递双击事件
            nativeEngine.emitDoubleTap(screenX, screenY, 2);
            if (!suppressListeners) {
                // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed
                // inside a callback do not change the current loop.
                for (MapGestureListener listener : listeners) {
                    listener.onDoubleTap();
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // onDown only notifies listeners; the engine is not told.
            if (!suppressListeners) {
                for (MapGestureListener listener : listeners) {
                    listener.onDown();
                }
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            if (startEvent == null || endEvent == null) {
                return false;
            }

            // 根据 startEvent 与 endEvent 的触点坐标计算移动量
            final float distanceX = (endEvent.getX() - startEvent.getX());
            final float distanceY = (endEvent.getY() - startEvent.getY());

            // The fling goes to the engine as a pan with its velocity and code 2.
            nativeEngine.emitPan(distanceX, distanceY, velocityX, velocityY, 2);
            if (!suppressListeners) {
                for (MapGestureListener listener : listeners) {
                    listener.onFling();
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // 获取长按触点的屏幕坐标
            final float screenX = event.getX();
            final float screenY = event.getY();

            nativeEngine.emitLongPress(screenX, screenY, 2);

            if (!suppressListeners) {
                for (MapGestureListener listener : listeners) {
                    listener.onLongPress();
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 传递滚动（平移）事件
            if (e2.getPointerCount() == 1) {
                nativeEngine.emitPan(-distanceX, -distanceY, 0, 0, 1);
            }

            if (!suppressListeners) {
                for (MapGestureListener listener : listeners) {
                    listener.onScroll();
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 获取单击触点的屏幕坐标
            final float screenX = e.getX();
            final float screenY = e.getY();

            // Sent only once the tap is confirmed, with code 2.
            nativeEngine.emitSingleTap(screenX, screenY, 2);

            if (!suppressListeners) {
                for (MapGestureListener listener : listeners) {
                    listener.onSingleTapConfirmed();
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only listeners are told of the raw tap-up; the engine reacts to onSingleTapConfirmed
            // instead.
            if (!suppressListeners) {
                for (MapGestureListener listener : listeners) {
                    listener.onSingleTapUp();
                }
            }
            return true;
        }
    }

    public final class DragEventListener implements DragGestureDetector.OnDragListener {
        @Override
        public void onDrag(int pointerCount, int monitorId, int gesturePhase) {
            // Phases 1 and 2 pass through unchanged; any other value, for example 5 or -1, becomes
            // 0.
            int state = 0;
            if (gesturePhase == 1) {
                state = 1;
            } else if (gesturePhase == 2) {
                state = 2;
            }

            nativeEngine.emitDrag(pointerCount, monitorId, state);
        }
    }

    public void addListener(MapGestureListener listener) {
        // A null listener is ignored, and adding one already present has no effect because the
        // collection is a set.
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public Set<MapGestureListener> getListeners() {
        // Returns the live set, not a copy, so changes made through it change which listeners
        // fire.
        return listeners;
    }

    /**
     * 为 true 时屏蔽掉listeners的响应
     */
    public void setListenersEnabled(boolean enabled) {
        suppressListeners = enabled;
    }

    public void removeListener(MapGestureListener listener) {
        // A null listener is ignored.
        if (null != listener) {
            listeners.remove(listener);
        }
    }
}
