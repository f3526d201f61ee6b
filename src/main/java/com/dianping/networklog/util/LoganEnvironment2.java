/*
 * Static helpers for environment values, with results cached in volatile or synchronized fields.
 * The app version name is read once from the package manager and turned into a number. A random
 * install id is kept in a ".lii" file under Logan's path. A device id comes from Android ID, with
 * a fixed fallback that is recorded in fallbackIdUsed.
 */
package com.dianping.networklog.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logan 环境参数获取及相关判定
 */
public final class LoganEnvironment2 {

    @VisibleForTesting
    public static volatile String uuid;
    /**
     * Set to true by getDeviceId when no Android ID is available; nothing here resets it.
     */
    @VisibleForTesting
    public static volatile boolean fallbackIdUsed = false;
    public static volatile String appVersion;

    /**
     * 获取版本号（由应用版本号计算得到）
     */
    public static String getVersionNumber(Context context) {
        // The first run of digits and dots is taken, the dots are removed, and the rest is parsed:
        // "10.2.3-beta" gives "10.2.3", then 1023. No match or a parse overflow gives "0".
        int versionNumber = 0;
        try {
            String versionInfo = getAppVersion(context);
            Pattern pattern = Pattern.compile("(\\d+\\.?)+");
            Matcher matcher = pattern.matcher(versionInfo);
            if (matcher.find()) {
                versionInfo = matcher.group();
                versionNumber = Integer.parseInt(versionInfo.replace(".", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(versionNumber);
    }

    /**
     * 是否为特殊 AppId
     */
    public static boolean isSpecialAppId() {
        return Logan.getAppId() == 10;
    }

    /**
     * 是否使用了默认的设备 id
     */
    public static boolean isFallbackIdUsed() {
        return fallbackIdUsed;
    }

    /**
     * 获取Logan 唯一id
     */
    public static String getUuid() {
        // Fast path; the field is set when a new id is generated below.
        if (null != uuid) {
            return uuid;
        }
        String uuid = FileUtils.readFile(getLiiDir());
        // An empty or missing file value gets a fresh random UUID, which is then saved to the .lii
        // file.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            FileUtils.writeFile(getLiiDir(), uuid);
            LoganEnvironment2.uuid = uuid;
        }
        return uuid;
    }


    @VisibleForTesting
    public static synchronized String getAppVersion(Context context) {
        // Retried on each call while still empty, so a failed lookup can succeed later. Null
        // becomes "" so callers never see null.
        if (TextUtils.isEmpty(appVersion)) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (appVersion == null) {
            appVersion = "";
        }

        return appVersion;
    }

    @VisibleForTesting
    public static File getLiiDir() {
        // Returns null when Logan has no path set.
        if (TextUtils.isEmpty(Logan.getPath())) {
            return null;
        }
        File file = new File(Logan.getPath());
        return new File(file, ".lii");
    }

    public static String getDeviceId(Context context) {
        String uuid = "";
        try {
            // Any exception leaves the id empty, which sends the method to the fallback below.
            uuid = Privacy.createTelephonyManager(context, "logan").getAndroidId();
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // 获取不到 Android ID 时使用默认 id
        fallbackIdUsed = true;
        // Every device without an Android ID gets this same fixed id.
        return new String(new char[]{'C', 'G', 'U', '1', 'E', 'D', 'E', '1', 'P', 'q', 'R', 'c', 'f', 'f', 'k', 'p'});
    }

}
