/*
 * Owns one detector per gesture kind and sends each MotionEvent to every one that is set. A
 * detector exists only after its listener is set, and passing null removes it. The state detector
 * always exists and only has its listener swapped. onTouchEvent runs the detectors in a fixed
 * order and ORs their answers.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Hands each touch event of the map to its gesture detectors (state, tap, scale, rotate, pitch,
 * two-finger tap, drag), each reporting to the listener set for it. The pointer sets name the
 * gestures that exclude each other (by gesture type).
 */
public class AndroidGesturesManager {

    public final Context context;
    /**
     * setPointerSets replaces the contents with the given sets, which stay shared with the caller.
     */
    public final List<Set<Integer>> pointerSets = new ArrayList<>();
    public final GestureStateDetector stateDetector = new GestureStateDetector();
    public TapGestureDetector tapDetector;
    public ScaleDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public PitchGestureDetector pitchDetector;
    public TwoFingerTapDetector twoFingerTapDetector;
    public DragGestureDetector dragDetector;

    public AndroidGesturesManager(Context context) {
        this.context = context;
    }

    public void setPointerSets(List<Set<Integer>> sets) {
        pointerSets.clear();
        if (sets != null) {
            pointerSets.addAll(sets);
        }
    }

    public void setStandardGestureListener(GestureStateDetector.OnGestureStateListener listener) {
        stateDetector.setListener(listener);
    }

    public void setTapGestureListener(TapGestureDetector.OnTapGestureListener listener) {
        // Each call builds a fresh detector, so any gesture in progress on the old one is lost;
        // the same holds for every setter below.
        tapDetector = listener == null ? null : new TapGestureDetector(context, listener);
    }

    public void setScaleGestureListener(ScaleDetector.OnScaleListener listener) {
        scaleDetector = listener == null ? null : new ScaleDetector(context, listener);
    }

    public void setRotateGestureListener(RotateGestureDetector.OnRotateGestureListener listener) {
        rotateDetector = listener == null ? null : new RotateGestureDetector(listener);
    }

    public void setPitchGestureListener(PitchGestureDetector.OnPitchListener listener) {
        pitchDetector = listener == null ? null : new PitchGestureDetector(listener);
    }

    public void setTwoFingerTapListener(TwoFingerTapDetector.OnTwoFingerTapListener listener) {
        twoFingerTapDetector = listener == null ? null : new TwoFingerTapDetector(context, listener);
    }

    public void setDragGestureListener(DragGestureDetector.OnDragListener listener) {
        dragDetector = listener == null ? null : new DragGestureDetector(listener);
    }

    /** True when a detector took the event. Every detector sees every event. */
    public boolean onTouchEvent(MotionEvent event) {
        // The state detector runs first, so its listener hears a gesture's start before any other
        // detector acts on that first event.
        boolean handled = stateDetector.onTouchEvent(event);
        if (dragDetector != null) {
            // Uses |= rather than ||, so no detector is skipped once another has taken the event;
            // while pitch returns true, rotate and scale still see each move.
            handled |= dragDetector.onTouchEvent(event);
        }
        if (twoFingerTapDetector != null) {
            handled |= twoFingerTapDetector.onTouchEvent(event);
        }
        if (pitchDetector != null) {
            handled |= pitchDetector.onTouchEvent(event);
        }
        if (rotateDetector != null) {
            handled |= rotateDetector.onTouchEvent(event);
        }
        if (scaleDetector != null) {
            handled |= scaleDetector.onTouchEvent(event);
        }
        if (tapDetector != null) {
            handled |= tapDetector.onTouchEvent(event);
        }
        // True if any detector returned true; the drag and state detectors always return false.
        return handled;
    }
}
