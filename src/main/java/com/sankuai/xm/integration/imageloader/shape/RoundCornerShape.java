package com.sankuai.xm.integration.imageloader.shape;

/** Draws a loaded picture with rounded corners of the given radius (pixels). */
public class RoundCornerShape {
    private final int radius;

    public RoundCornerShape(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
