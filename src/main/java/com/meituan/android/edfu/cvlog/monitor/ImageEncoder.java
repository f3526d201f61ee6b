/*
 * Turns raw camera frames into JPEG bytes, optionally shrunk by an integer factor. encodeArgb
 * packs RGB bytes into an opaque ARGB bitmap and scales it with a matrix. encodeYuv compresses
 * NV21 data directly, or at full quality first and then passes it to recompressJpeg, which decodes
 * it with sampling and re-encodes it. Failures inside the try blocks are caught and printed, so
 * callers get null or an empty array instead of an exception.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.sankuai.common.utils.IoUtils;

import java.io.ByteArrayOutputStream;

public final class ImageEncoder {

    public ImageEncoder() {
    }

    public static byte[] encodeArgb(byte[] jData, int imgWidth, int imgHeight, int imgQua, int zoomScale) {

        int[] color = null;
        if (jData.length != 0) {
            // Each pixel takes three bytes in R, G, B order, and a trailing partial group gets its
            // own pixel, set to opaque black. For example, 7 bytes give size 3: pixels from bytes
            // 0-2 and 3-5, then a third of 0xff000000.
            int size = jData.length % 3 != 0 ? jData.length / 3 + 1 : jData.length / 3;
            color = new int[size];

            int i;
            int alpha = 0xff;
            if (jData.length % 3 != 0) {
                for (i = 0; i < size - 1; i++) {
                    int R = toUnsignedByte(jData[i * 3]);
                    int G = toUnsignedByte(jData[i * 3 + 1]);
                    int B = toUnsignedByte(jData[i * 3 + 2]);
                    color[i] = (alpha << 24) | (R << 16) | (G << 8) | B;
                }
                color[size - 1] = 0xff000000;
            } else {
                for (i = 0; i < size; i++) {
                    int R = toUnsignedByte(jData[i * 3]);
                    int G = toUnsignedByte(jData[i * 3 + 1]);
                    int B = toUnsignedByte(jData[i * 3 + 2]);
                    color[i] = (alpha << 24) | (R << 16) | (G << 8) | B;
                }
            }
        }

        // Bitmap.createBitmap accepts the color array only if it holds at least imgWidth *
        // imgHeight pixels, and this call sits outside the try block.
        Bitmap bitmap = Bitmap.createBitmap(color, imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        byte[] ret = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            Bitmap displayBitmap = bitmap;
            if (zoomScale > 1) {
                Matrix matrix = new Matrix();
                float scale = 1.0f / zoomScale;
                matrix.setScale(scale, scale);
                // With filtering on, a scale of 1/zoomScale shrinks both sides, so 5 turns
                // 1280x720 into 256x144. The source is recycled only if a new bitmap came back,
                // since createBitmap can return the same object.
                displayBitmap = Bitmap.createBitmap(bitmap,
                                                    0,
                                                    0,
                                                    bitmap.getWidth(),
                                                    bitmap.getHeight(),
                                                    matrix,
                                                    true);
                if (displayBitmap != bitmap) {
                    bitmap.recycle();
                }
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            displayBitmap.compress(Bitmap.CompressFormat.JPEG, imgQua, byteArrayOutputStream);

            ret = byteArrayOutputStream.toByteArray();
            IoUtils.closeQuietly(byteArrayOutputStream);
            displayBitmap.recycle();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Rebuilds the byte as a value from 0 to 255 out of its two nibbles, equal to b & 0xff: -1
     * gives 15*16 + 15 = 255, and 0x7f stays 127.
     */
    public static int toUnsignedByte(byte b) {
        return ((b >> 4) & 0xf) * 16 + (b & 0xf);
    }

    public static byte[] encodeYuv(byte[] jData, int imgWidth, int imgHeight, int imgQua, int zoomScale) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] ret = null;
        try {
            YuvImage rect = new YuvImage(jData,
                    ImageFormat.NV21,
                    imgWidth,
                    imgHeight,
                    null);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // A zoomScale below 1 matches neither branch and leaves the result null.
            if (zoomScale == 1) {
                rect.compressToJpeg(new Rect(0, 0, imgWidth, imgHeight), imgQua, byteArrayOutputStream);
                ret = byteArrayOutputStream.toByteArray();
            } else if (zoomScale > 1) {
                // The intermediate JPEG uses quality 100, so imgQua is applied only once, after
                // downsampling.
                rect.compressToJpeg(new Rect(0, 0, imgWidth, imgHeight), 100, byteArrayOutputStream);
                ret = recompressJpeg(byteArrayOutputStream.toByteArray(), zoomScale, imgQua);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
        return ret;
    }

    /**
     * If the input is empty or cannot be decoded, temp stays null and the method returns a
     * zero-length array rather than null.
     */
    public static byte[] recompressJpeg(byte[] jpegData, int inSampleSize, int quality) {
        Bitmap temp = null;
        if (jpegData.length != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize;
                temp = BitmapFactory.decodeByteArray(jpegData,
                        0,
                        jpegData.length,
                        options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        byte[] jpegData2 = null;
        try {
            ByteArrayOutputStream baos = null;
            baos = new ByteArrayOutputStream();
            if (temp != null) {
                temp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            jpegData2 = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temp != null && !temp.isRecycled()) {
            temp.recycle();
        }
        return jpegData2;
    }
}
