/*
 * Decides whether the newest image in a MediaStore collection is a fresh screenshot.
 * queryLatestScreenshot reads the first row of the given URI and rejects it if its timestamp is
 * older than compareTime by more than getMinInterval seconds. It then accepts the row only when
 * its display name or bucket passes isScreenshotName. The keyword and brand lists start from
 * built-in defaults, but a non-empty list from MsiConfigManager replaces each one wholesale.
 * buildFullPath later joins the stored path's directory with the stored name.
 */
package com.meituan.msi.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.capturescreen.ScreenCaptureCallback;
import com.meituan.msi.api.capturescreen.ScreenCaptureMonitor;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiConfigManager;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class ScreenshotUtils {
    /**
     * Default keywords, used only when the config's pictureNameList is null or empty. Only the
     * candidate name is lowercased before matching, so keywords must already be lowercase to
     * match.
     */
    public static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "截屏", "截图",
            "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "screenshots"
    };
    /**
     * Default brand list, used only when the config's roomDeviceList is null or empty.
     */
    public static final String[] OEM_BRANDS = {
            "oppo", "oneplus"
    };

    // region Query
    public static boolean hasStorageReadPermission(Context context) {
        // True only when a permission guard can be created and its check for "Storage.read"
        // returns a positive value.
        return Privacy.createPermissionGuard() != null && Privacy.createPermissionGuard()
                .checkPermission(context, "Storage.read", "pt-a392008eacb6c61b") > 0;
    }

    public static boolean isOppoOrOneplus() {
        try {
            List<String> oemBrands = new LinkedList<>(Arrays.asList(OEM_BRANDS));
            List<String> customBrands = MsiConfigManager.getConfig().roomDeviceList;
            if (customBrands != null && !customBrands.isEmpty()) {
                oemBrands = customBrands;
            }
            String systemBrand = Build.BRAND;
            // A BRAND containing "oppo" always matches, whatever the config says. The other tests
            // need exact equality with a lowercased BRAND, MANUFACTURER or MODEL; for example,
            // BRAND "OnePlus" becomes "oneplus" and is found in the default list.
            return systemBrand.toLowerCase().contains("oppo")
                    || oemBrands.contains(systemBrand.toLowerCase())
                    || oemBrands.contains(Build.MANUFACTURER.toLowerCase())
                    || oemBrands.contains(Build.MODEL.toLowerCase());
        } catch (Exception e) {
            // Any exception, such as a null config or a null Build field, is treated as not
            // matching.
            return false;
        }
    }

    public static boolean isOppoAndroid11() {
        return "OPPO".equalsIgnoreCase(Build.BRAND)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    // 截图时间与事件时间允许的最大间隔（秒）
    public static int getMinInterval() {
        if (isOppoAndroid11()) {
            // OPPO Android 11 固定使用 6 秒间隔
            return 6;
        }
        // Both config values are read as seconds. API 24 and earlier use getIntervalBelowApi24,
        // and API 25 and later use getIntervalAboveApi25.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? MsiConfigManager.getConfig().getIntervalBelowApi24 : MsiConfigManager.getConfig().getIntervalAboveApi25;
    }


    public static boolean isScreenshotName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String changeName = name.toLowerCase();
        List<String> keywords = new LinkedList<>(Arrays.asList(SCREENSHOT_KEYWORDS));
        List<String> customKeywords = MsiConfigManager.getConfig().pictureNameList;
        if (customKeywords != null && !customKeywords.isEmpty()) {
            keywords = customKeywords;
        }
        for (String key : keywords) {
            // Matching works both ways, so the whole name appearing inside a keyword also counts.
            // For example, the name "screen" matches the keyword "screenshot".
            if (changeName.contains(key) || key.contains(changeName)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("Range")
    public static ScreenCaptureMonitor.ScreenInfo queryLatestScreenshot(Uri uri, ScreenCaptureCallback screenCaptureCallback, long compareTime) {
        Cursor cursor = null;
        ScreenCaptureMonitor.ScreenInfo screenInfo = null;
        try {
            // The callback can veto the lookup before any query runs.
            if (!screenCaptureCallback.shouldCapture()) {
                return null;
            }
            ContentResolverProxy contentResolver = Privacy.createContentResolver(MsiEnvironment.getContext(), "pt-a392008eacb6c61b");
            if (contentResolver == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The branches differ by API level, but both read only the first row of the
                // cursor.
                cursor = contentResolver.query(uri.buildUpon().appendQueryParameter("limit", "").build(), null, null, null, null);
            } else {
                cursor = contentResolver.query(uri, null, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT 1");
            }
            if (cursor != null && cursor.moveToFirst()) {
                String filename = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                // The MediaStore date columns are in seconds, and DATE_ADDED is only a fallback
                // for a zero modification time.
                long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                if (dateTaken == 0) {
                    dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
                }
                if (isOppoAndroid11() && !TextUtils.isEmpty(filename)) {
                    File file = new File(filename);
                    if (dateTaken == 0) {
                        // Last fallback on OPPO Android 11: file.lastModified() is in
                        // milliseconds, so dividing by 1000 keeps dateTaken in seconds.
                        dateTaken = file.lastModified() / 1000;
                    }
                    String fileName = file.getName();
                    // Entries whose file name starts with ".pending" are refused before the time
                    // check.
                    if (fileName.startsWith(".pending")) {
                        // 如果是pending状态的数据，拦截
                        return null;
                    }
                }
                // compareTime must be in seconds. For example, compareTime 1000 with dateTaken 995
                // gives 5, which passes a 6-second interval; dateTaken 990 gives 10 and is
                // rejected. An image newer than compareTime gives a negative value and passes.
                long cutTime = compareTime - dateTaken;
                if (cutTime > getMinInterval()) {
                    MsiLogger.d("事件间隔为：" + cutTime + "本机允许的时间间隔为" + getMinInterval());
                    return null;
                }
                // At least one of title or bucket must be non-empty and match a keyword; otherwise
                // screenInfo stays null.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(bucket)) {
                    if (isScreenshotName(title) || isScreenshotName(bucket)) {
                        screenInfo = new ScreenCaptureMonitor.ScreenInfo();
                        screenInfo.name = title;
                        screenInfo.path = filename;
                        screenInfo.time = dateTaken;
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        } finally {
            // The cursor is closed on every exit, including the early returns inside the try.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    // ignore
                }
            }
        }
        return screenInfo;
    }
    // endregion

    public static String buildFullPath(ScreenCaptureMonitor.ScreenInfo info) {
        // Example: path "/sdcard/Pictures/Screenshots/a.png" with name "b.png" gives
        // "/sdcard/Pictures/Screenshots/b.png". A path without any "/" gives "".
        if (TextUtils.isEmpty(info.path) || TextUtils.isEmpty(info.name)) {
            return "";
        }
        int delIndex = info.path.lastIndexOf("/");
        if (delIndex > -1 && delIndex < info.path.length()) {
            return info.path.substring(0, delIndex + 1) + info.name;
        }
        return "";
    }


}
