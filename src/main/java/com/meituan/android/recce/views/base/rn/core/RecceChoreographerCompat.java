package com.meituan.android.recce.views.base.rn.core;

import android.view.Choreographer;

/** The frame callback type that the Recce choreographer runs. */
public final class RecceChoreographerCompat {
    private RecceChoreographerCompat() {
    }

    /** Told of each frame it was posted for, with the frame's time in nanoseconds. */
    public abstract static class FrameCallback implements Choreographer.FrameCallback {
    }
}
