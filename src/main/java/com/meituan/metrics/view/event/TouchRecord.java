/*
 * Holds one touch gesture for TouchRecordManager: the down position, the last checked move
 * position, and whether movement passed the touch slop. toString prints labels that differ from
 * the field names.
 */
package com.meituan.metrics.view.event;

import androidx.annotation.NonNull;

public final class TouchRecord {
    public float downX;
    public float downY;

    public float moveX;
    public float moveY;
    public boolean moved;

    @NonNull
    @Override
    public final String toString() {
        return "TouchRecord{" +
                "mDownX:" + downX +
                ", mDownY:" + downY +
                ", mMoveX:" + moveX +
                ", mMoveY:" + moveY +
                ", hashMove:" + moved;
    }
}
