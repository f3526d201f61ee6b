package com.meituan.android.edfu.camerainterface.camera;

/**
 * A width and height in pixels (camera preview, picture or mask size).
 */
public class Size implements Comparable<Size> {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Smaller area first, then narrower; the camera's size sets sort this way. */
    @Override
    public int compareTo(Size other) {
        int byArea = Long.compare((long) width * height, (long) other.width * other.height);
        return byArea != 0 ? byArea : Integer.compare(width, other.width);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    /** "WIDTHxHEIGHT", the form CameraUtils.parseSize reads. */
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
