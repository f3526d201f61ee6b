/*
 * Helpers shared by the Cronet layer. They locate the native library file and merge chosen keys
 * from one JSON string into another. They also parse epoch-millisecond dates, name connection,
 * protocol and TLS codes, compute durations, open a storage instance, and build log text.
 * buildLogMessage serves logWarning and CronetReporter, and it uses the shared Gson instance for
 * arguments that are not Comparable.
 */
package com.meituan.cronet.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.cronet.config.CronetConfigManager;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.TlsVersion;

public final class CronetUtils {

    public static final Gson gson = new Gson();

    /**
     * Looks first under files/dynlib/<abi>, where abi is arm64-v8a for a 64-bit process and
     * armeabi otherwise. It then checks the folder named by Build.CPU_ABI, but only when that name
     * differs. It returns null when neither file exists. For example, a 32-bit process on a device
     * reporting armeabi-v7a checks dynlib/armeabi, then dynlib/armeabi-v7a.
     */
    public static String getNativeLibPath(Context context) {
        String cpuAbi = Build.CPU_ABI;
        String abi = ProcessUtils.is64Bit() ? "arm64-v8a" : "armeabi";
        String nativePath = context.getFilesDir() + File.separator + "dynlib";
        String v8aPath = nativePath + File.separator + abi + File.separator
                + "libcronet_90_0_4402_0_12_26_400.so";
        String v7aPath = nativePath + File.separator + cpuAbi + File.separator
                + "libcronet_90_0_4402_0_12_26_400.so";
        File v8aFile = new File(v8aPath);
        File v7aFile = new File(v7aPath);
        if (v8aFile.exists()) {
            return v8aPath;
        } else if (!TextUtils.equals(abi, cpuAbi) && v7aFile.exists()) {
            return v7aPath;
        }
        return null;
    }

    /**
     * Returns a copy of json in which each listed key present in both objects takes its value from
     * extra; keys found only in extra are not added. Empty json or a null parse gives "", and
     * empty extra or keys return json unchanged. Any parse error also returns json. For example,
     * json {"a":1,"b":2}, extra {"a":9,"c":3} and keys [a,c] give {"a":9,"b":2}.
     */
    public static String mergeJson(Gson gson, List<String> keys, String json, String extra) {
        if (TextUtils.isEmpty(json)) {
            return "";
        } else if (TextUtils.isEmpty(extra)) {
            return json;
        } else if (keys == null || keys.isEmpty()) {
            return json;
        }
        try {
            JsonObject sourceObj = gson.fromJson(json, JsonObject.class);
            JsonObject extraObj = gson.fromJson(extra, JsonObject.class);
            if (sourceObj == null) {
                return "";
            } else if (extraObj == null) {
                return json;
            }
            JsonObject resultObj = sourceObj.deepCopy();
            for (String key : keys) {
                if (extraObj.has(key) && sourceObj.has(key)) {
                    resultObj.add(key, extraObj.get(key));
                }
            }
            return gson.toJson(resultObj);
        } catch (Throwable ignored) {

        }
        return json;
    }

    /**
     * Reads the string as epoch milliseconds, so "1000" gives one second after the epoch. Empty or
     * non-numeric input returns null.
     */
    public static Date parseDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            long time = Long.parseLong(dateString);
            return new Date(time);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlisted codes keep their number in the text, so 9 gives "Unknown connection type 9".
     */
    public static String connectionTypeName(int type) {
        String result;
        switch (type) {
            case 1:
                result = "Ethernet";
                break;
            case 2:
                result = "WiFi";
                break;
            case 3:
                result = "2G";
                break;
            case 4:
                result = "3G";
                break;
            case 5:
                result = "4G";
                break;
            case 6:
                result = "NONE";
                break;
            case 7:
                result = "Bluetooth";
                break;
            case 8:
                result = "5G";
                break;
            case 0:
                result = "Unknown";
                break;
            default:
                result = "Unknown connection type " + type;
                break;
        }
        return result;
    }

    /**
     * Null stays null, and any protocol not matched below is returned as is.
     */
    public static String normalizeProtocol(String negotiatedProtocol) {
        if (negotiatedProtocol == null) {
            return null;
        } else if ("unknown".equals(negotiatedProtocol)) {
            negotiatedProtocol = Protocol.HTTP_1_1.toString();
        } else if (negotiatedProtocol.contains("h3") || negotiatedProtocol.contains("quic")) {
            negotiatedProtocol = Protocol.QUIC.toString();
        }
        return negotiatedProtocol;
    }

    /**
     * -1 marks a missing timestamp; the result is negative if end comes before start.
     */
    public static long elapsedMillis(Date start, Date end) {
        if (start == null || end == null) {
            return -1L;
        }
        return end.getTime() - start.getTime();
    }

    /**
     * 7 returns at once, 2..6 map to okhttp TlsVersion Java names, and every other value gives
     * "unknown".
     */
    public static String tlsVersionName(int protocolID) {

        String result;
        switch (protocolID) {

            case 7:
                return "QUIC";

            case 2:
                result = TlsVersion.SSL_3_0.javaName();
                break;
            case 3:
                result = TlsVersion.TLS_1_0.javaName();
                break;
            case 4:
                result = TlsVersion.TLS_1_1.javaName();
                break;
            case 5:
                result = TlsVersion.TLS_1_2.javaName();
                break;
            case 6:
                result = TlsVersion.TLS_1_3.javaName();
                break;
            default:
                result = "unknown";
                break;

        }
        return result;
    }

    public static CIPStorageCenter getStorage(@NonNull Context context) {
        // The store name is the package name plus "_net_cronet".
        return CIPStorageCenter.instance(context, context.getPackageName() + "_net_cronet", 2);
    }

    /**
     * Always writes the joined message to Logan. Internal builds also print it, but the
     * already-prefixed text goes through buildLogMessage again, so the console line carries the
     * prefix twice.
     */
    public static void logWarning(Object... messages) {
        String message = buildLogMessage(messages).toString();
        Logan.w(message, 3);
        if (CronetConfigManager.isInternalBuild()) {
            System.out.println(buildLogMessage(message));
        }
    }

    /**
     * Starts with "Cronet>>> " and appends each argument with no separator. Null becomes "null",
     * Comparable values use toString, and anything else is serialized to JSON by Gson, falling
     * back to toString if that throws. For example, ("id", 5, null) gives "Cronet>>> id5null".
     */
    @NonNull
    public static StringBuilder buildLogMessage(Object... message) {
        StringBuilder logTextBuilder = new StringBuilder("Cronet>>> ");
        for (Object data : message) {
            if (data == null) {
                logTextBuilder.append("null");
            } else if (data instanceof Comparable) {
                logTextBuilder.append(data);
            } else {
                try {
                    logTextBuilder.append(gson.toJson(data));
                } catch (Throwable ignored) {
                    logTextBuilder.append(data);
                }
            }
        }
        return logTextBuilder;
    }
}
