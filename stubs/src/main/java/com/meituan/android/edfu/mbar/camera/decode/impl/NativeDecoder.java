package com.meituan.android.edfu.mbar.camera.decode.impl;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

/**
 * Replacement for the code scanner's native decoder (its native library is not on this machine):
 * it hands an RGBA frame on to ZXing's reader and answers the text of the code found, or null.
 * It gives no detection scores.
 */
public final class NativeDecoder {
    private static final NativeDecoder INSTANCE = new NativeDecoder();

    public static NativeDecoder getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return true;
    }

    /** The text of the code in an RGBA frame (m_imageFormat 0), or null when none is found. */
    public synchronized String decode(RawImage image) {
        if (image == null || image.m_jDataObj == null || image.m_imageFormat != 0) {
            return null;
        }
        int width = image.m_nImgWidth;
        int height = image.m_nImgHeight;
        int stride = image.m_nStride > 0 ? image.m_nStride : width * 4;
        byte[] data = image.m_jDataObj;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                if (i + 3 >= data.length) {
                    return null;
                }
                pixels[y * width + x] = ((data[i + 3] & 0xff) << 24) | ((data[i] & 0xff) << 16)
                        | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            }
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception notFound) {
            return null;
        }
    }

    public float[] getScores() {
        return null;
    }
}
