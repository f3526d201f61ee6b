package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Bitmap;

/** An image drawn on the map (a marker icon, frame, info window), with the id it is registered under. */
public class BitmapDescriptor {
    private final String id;
    private final Bitmap bitmap;

    BitmapDescriptor(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
