/*
 * An Animation whose constructor tags it as the frame type and holds the sequence of frames to
 * show.
 */
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

public final class FrameAnimation extends Animation {

    /**
     * 帧动画的帧序列
     */
    public BitmapDescriptor[] frames;

    public FrameAnimation(BitmapDescriptor[] frames) {
        animationType = AnimationType.FRAME;
        // The array is kept by reference, so later edits by the caller show through getFrames.
        this.frames = frames;
    }

    public final BitmapDescriptor[] getFrames() {
        return frames;
    }
}
