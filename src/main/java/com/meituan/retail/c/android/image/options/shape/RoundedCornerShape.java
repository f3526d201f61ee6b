/*
 * Holds one corner radius and which of the four corners get it. The five-argument form rounds only
 * some corners, and the image loader turns the four flags into a bit mask for its rounded-corners
 * transformation.
 */
package com.meituan.retail.c.android.image.options.shape;

/** Rounded corners of one radius; the one-argument form rounds all four corners. */
public final class RoundedCornerShape extends Shape {
    public final int radius;
    public final boolean roundTopLeft;
    public final boolean roundTopRight;
    public final boolean roundBottomRight;
    public final boolean roundBottomLeft;

    public RoundedCornerShape(int radius) {
        this(radius, true, true, true, true);
    }

    public RoundedCornerShape(int radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomRight, boolean roundBottomLeft) {
        // The kind code passed to Shape; CircleShape passes 4 instead.
        super(3);
        this.radius = radius;
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomRight = roundBottomRight;
        this.roundBottomLeft = roundBottomLeft;
    }
}
