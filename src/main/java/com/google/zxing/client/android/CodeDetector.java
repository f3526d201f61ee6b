/*
 * Finds a QR code or barcode in a grayscale (Y) frame and decodes it through native calls.
 * decodeFrame first crops the frame with extractRoi, which runs native corner detection and stores
 * the crop size in the static roiWidth and roiHeight. It then takes the QR path or the barcode
 * path according to the detected type, and each path retries once on an upsampled copy when the
 * first read returns nothing. initDetector must set up the native detector, with the static
 * threshold, before frames are decoded.
 */
package com.google.zxing.client.android;

import android.text.TextUtils;

import net.sourceforge.zbar.JniUtil;

/**
 * Describe:
 * 1. 二维码和条码检测
 * 2. 解二维码 MTQRcodeReader
 * 3. 解条码 MTOnedReader
 * 4. 尝试序列：二维码->条码
 */

class CodeDetector {

    /**
     * Shared native helper that holds the QR and barcode readers plus the resize and rotate
     * routines.
     */
    static JniUtil jniUtil = new JniUtil();
    //检测候选框阈值
    static float mDetectThreshold = 0.0f;
    // 裁剪后roi大小
    static int roiWidth = 250, roiHeight = 250;

    public static int initDetector(String model_path, String decode_threads) {
        return detectInit(model_path, decode_threads, mDetectThreshold);
    }


    public static String decodeFrame(int srcWidth, int srcHeight, byte[] src_y) {
        String result = "";

        // A null buffer or a zero side yields the empty string without any native call.
        if (src_y == null || srcWidth == 0 || srcHeight == 0) {
            return result;
        }

        int[] corners = new int[300];

        // src_y becomes the cropped region, or null when no code was found, in which case both
        // decode branches are skipped and "" is returned.
        src_y = extractRoi(srcWidth, srcHeight, src_y);
        //解二维码
        if (src_y != null && detectCodeType().equals("qrcode")) {
            result = jniUtil.MTQRcodeReader(roiWidth, roiHeight, src_y,
                    corners);
            //上采样后再解一次
            if (TextUtils.isEmpty(result)) {
                // Two upSampleFilter passes are chained, the second on the output of the first,
                // and both are given the unchanged ROI dimensions.
                byte[] upDate_y = upSampleFilter(roiWidth, roiHeight, src_y);
                src_y = upSampleFilter(roiWidth, roiHeight, upDate_y);
                result = jniUtil
                        .MTQRcodeReader(roiWidth, roiHeight, src_y, corners);
                // A QR frame that still fails falls through; the barcode branch runs only if the
                // type is "barcode", so it usually ends at the final return with an empty result.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } else {
                return result;
            }
        }
        //扫条形码
        if (src_y != null && detectCodeType().equals("barcode")) {
            result = decodeBarcode(roiWidth, roiHeight, src_y);
            //上采样后再解一次
            if (TextUtils.isEmpty(result)) {
                byte[] upDate_y = upSampleFilter(roiWidth, roiHeight, src_y);
                upDate_y = upSampleFilter(roiWidth, roiHeight, upDate_y);
                result = decodeBarcode(roiWidth, roiHeight, upDate_y);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } else {
                return result;
            }
        }
        return result;
    }

    /**
     * 获得区域（roi）
     *
     * @param srcWidth  宽
     * @param srcHeight 高
     * @param inputData Y信息
     * @return 区域信息
     */
    public static byte[] extractRoi(int srcWidth, int srcHeight, byte[] inputData) {
        // Null input or a zero side gives null, which decodeFrame treats as nothing found.
        if (inputData == null) {
            return null;
        }

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        //获取二位码基本信息（类型、位置、角点）
        int code = detectCorner(srcWidth, srcHeight, inputData);
        // Any non-zero status from detectCorner counts as a failed detection.
        if (code != 0) {
            return null;
        }
        if (getCodeType().equals("none")) {
            return null;
        }
        int[] cornerPoints = getCodeCorner();
        // At least 8 corner values are required before a crop is taken.
        if  (cornerPoints == null || cornerPoints.length < 8) {
            return null;
        }
        byte[] bb = getOutlineROI(srcWidth, srcHeight, inputData);

        if (bb == null) {
            return null;
        }
        //获取裁剪区（二维码/条码）的宽高
        roiWidth = getROIWidth();
        roiHeight = getROIHeight();

        return bb;
    }

    /**
     * 获取二维码（qrcode/barcode/none）
     *
     * @return 二维码类型
     */
    public static String detectCodeType() {
        return getCodeType();
    }

    /**
     * 条形码检测
     *
     * @param srcWidth  宽
     * @param srcHeight 高
     * @param yBuffer   Y信息
     * @return 结果
     */
    public static String decodeBarcode(
            int srcWidth,
            int srcHeight,
            byte[] yBuffer) {

        if (yBuffer == null)
            return "";

        if (srcWidth == 0 || srcHeight == 0) {
            return "";
        }

        // Either side above 400 makes the image 400x400 without keeping the aspect ratio; for
        // example 640x300 becomes 400x400, and the caller's buffer is left untouched.
        if (srcHeight > 400 || srcWidth > 400) {
            //任一边超过400都resize到400*400
            byte[] newyBuffer = new byte[400 * 400];
            jniUtil.resize(srcWidth, srcHeight, yBuffer, 400, 400, newyBuffer);
            yBuffer = newyBuffer;
            srcWidth = srcHeight = 400;
        }
        //旋转90度
        jniUtil.rot90(srcWidth, srcHeight, yBuffer);

        // Height and width are passed in swapped order to match the image after the quarter turn
        // from rot90; the result of rot90 is not assigned, so the reader works on yBuffer as rot90
        // leaves it.
        String result = jniUtil.MTOnedReader(srcHeight,
                srcWidth,
                yBuffer,
                999);
        return result;

    }

    public static native int getROIWidth();

    public static native int getROIHeight();

    public static native byte[] upSampleFilter(int srcWidth, int srcHeight, byte[] src_y);

    public static native int detectInit(String model_path, String decode_threads, float threshHold);

    public static native void detectDeInit();

    /**
     * extractRoi treats a return value of 0 as success.
     */
    public static native int detectCorner(int srcWidth, int srcHeight, byte[] inputData);

    public static native String getCodeType();

    public static native int[] getCodeCorner();

    public static native byte[] getOutlineROI(int srcWidth, int srcHeight, byte[] yBuffer);

    //获得检测出的二维码角点
    public static int[] getQrCornerPoints() {
        return jniUtil.GetQRcodeCorner();
    }
    //获得二维码格式
    public static String getQrFormat() {
        return jniUtil.getQRcodeFormat();
    }

}
