package com.dianping.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image manager's image view: an ImageView that shows the bitmap it has loaded.
 */
public class DPImageView extends ImageView {

    public DPImageView(Context context) {
        super(context);
    }

    public DPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bitmap shown, or null while nothing is loaded. */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
