package com.dianping.animated.base;

/**
 * Where one frame of an animated image lies on the canvas (a, b: its left and top; c, d: its width
 * and height), how it is drawn over what is there (e) and what becomes of its area before the next
 * frame (f).
 */
public class AnimatedImageFrameInfo {
    /** Whether the frame is blended with the canvas beneath it or replaces its area. */
    public enum BlendOperation {
        BLEND_WITH_PREVIOUS, NO_BLEND
    }

    /** Whether the frame's area is left as drawn or cleared before the next frame. */
    public enum DisposalMethod {
        DISPOSE_DO_NOT, DISPOSE_TO_BACKGROUND
    }

    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final BlendOperation e;
    public final DisposalMethod f;

    public AnimatedImageFrameInfo(int x, int y, int width, int height, BlendOperation blend,
            DisposalMethod disposal) {
        this.a = x;
        this.b = y;
        this.c = width;
        this.d = height;
        this.e = blend;
        this.f = disposal;
    }
}
