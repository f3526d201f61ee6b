package com.meituan.android.floatlayer.entity;

/**
 * Where a layer sits on the page: its distance in pixels from the bottom of the content.
 */
public class FloatLayerLayout {
    public final int bottom;

    public FloatLayerLayout(int bottom) {
        this.bottom = bottom;
    }
}
