package com.meituan.mtmap.rendersdk;

import android.graphics.Bitmap;

/** Map renderer stand-in (not rebuilt): an icon the renderer knows by id. */
public class BitmapDescriptor {
    private final String id;
    private final Bitmap bitmap;

    public BitmapDescriptor(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
