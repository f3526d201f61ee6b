package com.squareup.picasso.progressive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okio.Buffer;

/**
 * Decodes the bytes an image download holds so far into a frame, without consuming them; null
 * when nothing decodes yet.
 */
public final class ProgressiveDecoder {

    public ProgressiveFrame decode(Buffer buffer) {
        if (buffer == null || buffer.size() == 0) {
            return null;
        }
        byte[] bytes = buffer.snapshot().toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? null : new ProgressiveFrame(bitmap, bytes.length);
    }
}
