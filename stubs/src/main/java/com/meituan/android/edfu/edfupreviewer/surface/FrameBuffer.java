package com.meituan.android.edfu.edfupreviewer.surface;

/**
 * Stand-in for the edfu previewer SDK's frame buffer (a GL renderer, not rebuilt here): it keeps
 * its size; there is no GL context, so it owns no texture (id 0).
 */
public class FrameBuffer {
    public int width;
    public int height;

    public void init() {
    }

    public void resize(int width, int height, boolean keep) {
        this.width = width;
        this.height = height;
    }

    public int getTextureId() {
        return 0;
    }

    public void beginDraw() {
    }

    public void endDraw() {
    }

    public void restoreState() {
    }
}
