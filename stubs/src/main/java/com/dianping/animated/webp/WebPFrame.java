// Stand-in for one frame of the app's native WebP decoder (com.dianping.animated.webp.WebPFrame;
// its native library cannot load on the JVM). It knows the frame's place and size from the
// container; it decodes no pixels, so rendering leaves the bitmap as it is. Members keep the
// shrunk names the renderer calls.
package com.dianping.animated.webp;

import android.graphics.Bitmap;

import com.dianping.animated.base.AnimatedImageFrameInfo;

public class WebPFrame {
    private final AnimatedImageFrameInfo info;

    WebPFrame(AnimatedImageFrameInfo info) {
        this.info = info;
    }

    /** Releases the frame; nothing native is held. */
    public void a() {
    }

    /** The frame's height. */
    public int b() {
        return info.d;
    }

    /** The frame's width. */
    public int c() {
        return info.c;
    }

    /** The frame's left offset on the canvas. */
    public int d() {
        return info.a;
    }

    /** The frame's top offset on the canvas. */
    public int e() {
        return info.b;
    }

    /** Renders the frame at the size into the bitmap: without the native decoder, nothing is drawn. */
    public void g(int width, int height, Bitmap bitmap) {
    }
}
