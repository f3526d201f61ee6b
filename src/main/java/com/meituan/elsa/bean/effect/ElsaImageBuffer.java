package com.meituan.elsa.bean.effect;

import androidx.annotation.Keep;

/**
 * One image handed to the effect renderer: its pixels and how to read them. format 0 is RGBA, 1
 * camera NV21; stride is in pixels.
 */
@Keep
public class ElsaImageBuffer {
    public int width;
    public int height;
    public int stride;
    public int format;
    public int channel;
    public int orientation;
    public boolean isMirror;
    public byte[] data;
}
