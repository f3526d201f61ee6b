package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * Animated drawable that exposes its bitmap.
 */
public abstract class BitmapFrameDrawable extends AnimatedDrawable {

   /**
    * Gives direct access to the bitmap behind this drawable.
    */
   public abstract Bitmap getBitmap();

}
