package com.squareup.picasso;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * wrap Animatable and add more api
 */
public abstract class AnimatedDrawable extends Drawable implements Animatable {

    /**
     * DrawableImageTarget sets this just before calling start().
     */
    public abstract void setLoopCount(int loopCount);

    /**
     * @return true if the drawable has already been decoded, otherwise false
     */
    public abstract boolean isDecoded();
}
