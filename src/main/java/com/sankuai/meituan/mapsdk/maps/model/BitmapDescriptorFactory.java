package com.sankuai.meituan.mapsdk.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

/** Makes the images drawn on the map from bitmaps and drawable resources. */
public final class BitmapDescriptorFactory {
    private static final int DEFAULT_MARKER_SIZE = 48;
    private static volatile BitmapDescriptor defaultMarker;

    private BitmapDescriptorFactory() {
    }

    /** Ids the image by its content, so equal images share one registration. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor("bitmap_" + bitmap.getWidth() + "x" + bitmap.getHeight() + "_" + bitmap.getGenerationId()
                + "_" + System.identityHashCode(bitmap), bitmap);
    }

    public static BitmapDescriptor fromBitmap(String id, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(id, bitmap);
    }

    /** The image of a drawable resource of the app; null before the map SDK is initialised. */
    public static BitmapDescriptor fromResource(int resId) {
        Context context = MapsInitializer.getContext();
        if (context == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap == null ? null : new BitmapDescriptor("res_" + resId, bitmap);
    }

    /** The marker drawn when none is given: a red dot with a white ring. */
    public static BitmapDescriptor defaultMarker() {
        if (defaultMarker == null) {
            Bitmap bitmap = Bitmap.createBitmap(DEFAULT_MARKER_SIZE, DEFAULT_MARKER_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float center = DEFAULT_MARKER_SIZE / 2f;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(center, center, center, paint);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawCircle(center, center, center - 4, paint);
            defaultMarker = new BitmapDescriptor("default_marker", bitmap);
        }
        return defaultMarker;
    }
}
