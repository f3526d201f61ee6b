package com.meituan.android.edfu.camerainterface.camera;

/**
 * Stand-in for the edfu camera SDK's aspect ratio (a camera device, not rebuilt here): a reduced
 * width:height pair.
 */
public final class AspectRatio {
    public static final AspectRatio DEFAULT = of(16, 9);

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int a = Math.abs(x);
        int b = Math.abs(y);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a == 0 ? new AspectRatio(x, y) : new AspectRatio(x / a, y / a);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public AspectRatio inverse() {
        return of(y, x);
    }

    public boolean matches(Size size) {
        return size != null && size.getWidth() * y == size.getHeight() * x;
    }

    public float getRatio() {
        return toFloat();
    }

    public float toFloat() {
        return y == 0 ? 0f : (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
