package com.meituan.android.recce.views.base.rn.core;

import android.view.Choreographer;

import com.meituan.android.recce.utils.UiThreadUtil;

import java.util.ArrayDeque;

/**
 * Runs the Recce renderer's frame callbacks on the next frame, queued by type: each posted
 * callback runs once, in type order and then in the order posted. It is made on the UI thread,
 * whose Choreographer it uses; callbacks may be posted from any thread.
 */
public final class RecceChoreographer {
    public enum CallbackType {
        DISPATCH_UI
    }

    private static RecceChoreographer sInstance;

    private final Choreographer mChoreographer;
    private final ArrayDeque<RecceChoreographerCompat.FrameCallback>[] mCallbackQueues;
    private final Choreographer.FrameCallback mFrameCallback = this::doFrame;
    private boolean mHasPostedCallback;

    @SuppressWarnings("unchecked")
    private RecceChoreographer() {
        mChoreographer = Choreographer.getInstance();
        mCallbackQueues = new ArrayDeque[CallbackType.values().length];
        for (int i = 0; i < mCallbackQueues.length; i++) {
            mCallbackQueues[i] = new ArrayDeque<>();
        }
    }

    /** Must run on the UI thread the first time. */
    public static void initialize() {
        if (sInstance == null) {
            UiThreadUtil.assertOnUiThread();
            sInstance = new RecceChoreographer();
        }
    }

    public static RecceChoreographer getInstance() {
        initialize();
        return sInstance;
    }

    public void postFrameCallback(CallbackType type, RecceChoreographerCompat.FrameCallback frameCallback) {
        synchronized (this) {
            mCallbackQueues[type.ordinal()].addLast(frameCallback);
            if (!mHasPostedCallback) {
                mHasPostedCallback = true;
                mChoreographer.postFrameCallback(mFrameCallback);
            }
        }
    }

    public void removeFrameCallback(CallbackType type, RecceChoreographerCompat.FrameCallback frameCallback) {
        synchronized (this) {
            mCallbackQueues[type.ordinal()].remove(frameCallback);
        }
    }

    private void doFrame(long frameTimeNanos) {
        RecceChoreographerCompat.FrameCallback[][] due = new RecceChoreographerCompat.FrameCallback[mCallbackQueues.length][];
        synchronized (this) {
            mHasPostedCallback = false;
            for (int i = 0; i < mCallbackQueues.length; i++) {
                due[i] = mCallbackQueues[i].toArray(new RecceChoreographerCompat.FrameCallback[0]);
                mCallbackQueues[i].clear();
            }
        }
        for (RecceChoreographerCompat.FrameCallback[] callbacks : due) {
            for (RecceChoreographerCompat.FrameCallback callback : callbacks) {
                callback.doFrame(frameTimeNanos);
            }
        }
    }
}
