/*
 * Turns an InputStream of image data into a Bitmap.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;

import java.io.InputStream;

public interface BitmapDecoder {

    Bitmap decode(InputStream inputStream);
}
