package com.meituan.retail.c.android.image.options.shape;

/** A circle cut from the image, with a ring of the given width and colour. */
public final class CircleShape extends Shape {
    public final int borderWidth;
    public final int borderColor;

    public CircleShape(int borderWidth, int borderColor) {
        super(4);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }
}
