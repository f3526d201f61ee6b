package net.sourceforge.zbar;

/**
 * Stand-in for the QR and bar code reader's native binding (a native library that doesn't load on
 * the JVM): no code is ever read, so every reader answers "" and no corner or format is known.
 */
public class JniUtil {
    public String MTQRcodeReader(int width, int height, byte[] y, int[] corners) {
        return "";
    }

    public String MTOnedReader(int width, int height, byte[] y, int maxLength) {
        return "";
    }

    public void resize(int srcWidth, int srcHeight, byte[] src, int dstWidth, int dstHeight, byte[] dst) {
    }

    public void rot90(int width, int height, byte[] y) {
    }

    public int[] GetQRcodeCorner() {
        return new int[0];
    }

    public String getQRcodeFormat() {
        return "";
    }
}
