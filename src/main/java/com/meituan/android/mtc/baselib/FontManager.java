/*
 * Makes sure the file icudtl.dat exists in the font directory, copying it from a fixed source path
 * when it is absent or empty, and reports its absolute path. preloadFontFile calls
 * copyIcudtlAssetPath, which skips the work for a non-empty existing file and otherwise hands off
 * to copyFileIfMissing. Both synchronized methods lock the monitor of the one lazily created
 * instance.
 */
package com.meituan.android.mtc.baselib;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mtc.log.LogUtils2;
import com.meituan.android.mtc.utils.FileUtils;
import com.meituan.android.mtc.utils.PathUtils;

import java.io.File;
import java.io.IOException;

public final class FontManager {

    public static volatile FontManager instance;

    public FontManager() {
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true at once for a non-empty existing target; failures are raised as IOExceptions so
     * that one catch logs them, deletes any partial target and returns false. Only IOException is
     * caught, so other exceptions reach the caller.
     */
    public final synchronized boolean copyFileIfMissing(String assetAbsPath, File destFile) {
        try {
            if (destFile.exists() && destFile.length() > 0) {
                return true;
            }
            if (!FileUtils.doCopyFileWithRetry(assetAbsPath, destFile)) {
                throw new IOException("DoCopyFileWithRetry failed");
            }
            // After a copy reported as successful only existence is checked, not length.
            if (!destFile.exists()) {
                throw new IOException("Copy file failed for unknown reason.");
            }
            return true;
        } catch (IOException e) {
            LogUtils2.logSafe("MTCFontManager", "CopyFlutterAssets error: " + e.getMessage());
            if (destFile.exists()) {
                destFile.delete();
            }
            return false;
        }
    }

    @Nullable
    public final synchronized String copyIcudtlAssetPath() {
        File icudtlPath = PathUtils.getFontDir();
        File destFile = new File(icudtlPath, "icudtl.dat");
        String assetKey = "" + File.separator + "icudtl.dat";
        boolean intermediateResult;
        // Repeats copyFileIfMissing's own check so the existing-file case gets its own log line;
        // the nested call takes the same monitor again, which Java's reentrant locks allow.
        if (destFile.exists() && destFile.length() > 0) {
            intermediateResult = true;
            LogUtils2.validateArgs("MTCFontManager", "copyFlutterIcudtlAsset file exist");
        } else {
            intermediateResult = copyFileIfMissing(assetKey, destFile);
        }
        LogUtils2.validateArgs("MTCFontManager", "copyFlutterIcudtlAsset success = " + intermediateResult + ", length = " + destFile.length());
        if (!intermediateResult) {
            return null;
        }
        return destFile.getAbsolutePath();
    }

    /**
     * Only logs the outcome; the path is not kept, and once the file exists, later calls to
     * copyIcudtlAssetPath return it without copying.
     */
    public final void preloadFontFile() {
        LogUtils2.logSafe("MTCFontManager", "preloadFontFile start");
        String icudtlPath = copyIcudtlAssetPath();
        if (!TextUtils.isEmpty(icudtlPath)) {
            LogUtils2.logSafe("MTCFontManager", "icudtl path is " + icudtlPath);
        } else {
            LogUtils2.logSafe("MTCFontManager", "icudtl path is empty");
        }
        LogUtils2.logSafe("MTCFontManager", "preloadFontFile end");
    }
}
