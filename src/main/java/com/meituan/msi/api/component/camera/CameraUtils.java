/*
 * Stateless helpers for the camera component: feature switches read through GrayscaleManager,
 * device-model lists that gate two of them, naming and path resolution for saved files, "WxH" size
 * parsing, a prefixed debug logger, null-tolerant equality and File-to-Uri conversion. The switch
 * methods query GrayscaleManager on every call and cache nothing.
 */
package com.meituan.msi.api.component.camera;

import android.net.Uri;
import android.os.Build;

import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.GrayscaleManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public final class CameraUtils {

    /**
     * Read by isResumeBugModel, which needs an exact, case-sensitive match against Build.MODEL.
     */
    public static final String[] resumeBugModels = {"PLA-AL10", "PLR-AL00", "PLR-AL30", "PLR-AL50"};

    /**
     * Each switch method here returns GrayscaleManager.isRollBackBundle for its own fixed key.
     */
    public static boolean isStartWhiteScreenFixEnabled(){
        return GrayscaleManager.isRollBackBundle("1242200_91220727_camera_optimize_start_white_screen_bug");
    }

    public static boolean isResolutionAlignEnabled(){
        return GrayscaleManager.isRollBackBundle("1243200_91381750_fix_resolution_align_with_wechat");
    }

    public static boolean isTakePhotoBugOtherFixEnabled(){
        return GrayscaleManager.isRollBackBundle("1244200_91587323_camera_fix_takePhoto_bug_other");
    }

    public static boolean isBackgroundResumeFixEnabled() {
        return GrayscaleManager.isRollBackBundle("1241400_91220727_camera_fix_background_resume_bug_new");
    }

    public static boolean isResumeBugModel(){
        return Arrays.asList(resumeBugModels).contains(Build.MODEL);
    }

    /**
     * On these models isTakePhotoBugFixEnabled returns false without asking GrayscaleManager. The
     * array is read separately from resumeBugModels.
     */
    public static final String[] blockedModels = {"PLA-AL10", "PLR-AL00", "PLR-AL30", "PLR-AL50"};
    public static boolean isTakePhotoBugFixEnabled(){
        if(Arrays.asList(blockedModels).contains(Build.MODEL)){
            return false;
        }else{
            return GrayscaleManager.isRollBackBundle("1241400_91099196_camera_fix_takePhoto_bug");
        }
    }

    /**
     * extName is appended as given and no dot is added, so ".jpg" gives "<uuid>.jpg".
     */
    public static String uniqueFileName(String extName) {
        return UUID.randomUUID().toString() + extName;
    }


    /**
     * Take a file path and file name and return a path that will work, creating folders if need be.
     */
    public static String resolveFilePath(File fileDir, String fileName) throws IOException {
        // Creates fileDir and any missing parents. If fileDir exists as a regular file,
        // isDirectory is false and mkdirs fails, so this throws. The file itself is never created.
        if (!fileDir.isDirectory() && !fileDir.mkdirs()) {
            throw new IOException("Couldn't create directory '" + fileDir + "'");
        }

        return fileDir + File.separator + fileName;
    }

    /**
     * Splits at the first 'x', so "1280x720" gives width 1280 and height 720. A missing 'x', an
     * empty side as in "1280x", or a second 'x' as in "1x2x3" ends in IllegalArgumentException.
     * Uppercase 'X' is not recognized.
     */
    public static Size parseSize(String strSize) {
        int pos = strSize.indexOf('x');
        if (pos == -1) {
            throw new IllegalArgumentException("Malformed size: " + strSize);
        }
        try {
            int width = Integer.parseInt(strSize.substring(0, pos));
            int height = Integer.parseInt(strSize.substring(pos + 1));
            return new Size(width, height);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed size: " + strSize, e);
        }
    }

    public static void logDebug(String message) {
        MsiLogger.d("MSICamera " + message);
    }

    /**
     * Two nulls give true and a null a gives false; otherwise a.equals(b) decides, even when b is
     * null.
     */
    public static boolean isEqual(Object a, Object b) {
        if (null == a && null == b) {
            return true;
        }

        if (null == a) {
            return false;
        }

        return a.equals(b);
    }

    public static Uri toUri(File f) {
        return Uri.fromFile(f);
    }
}
