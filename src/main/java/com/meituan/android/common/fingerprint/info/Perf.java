/*
 * Builds one monitoring record for each collected fingerprint field, saying whether it was
 * collected, came back empty, or was blocked because permission_map holds false for its key.
 * get_error_code chooses the code, and report_perf adds the app version trimmed to major.minor,
 * the OS release and the field key. It sends the record through BabelReporter2 unless
 * FingerprintConfig2.reportEnabled is false. Any Throwable along the way is logged, not rethrown.
 */
package com.meituan.android.common.fingerprint.info;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.fingerprint.utils.FingerprintLog;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.AppInfo;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Perf {
    public static final String CODE_COLLECT_SUCCESS = "1";
    public static final String CODE_API_RETURN_EMPTY = "2";
    public static final String CODE_NO_PERMISSION = "3";
    public volatile static ConcurrentHashMap<String, Boolean> permission_map = new ConcurrentHashMap<>();

    static {
        // Seeds keys "A1" through "A57" with true, so every one of them counts as permitted until
        // another value is put.
        for (int i=1;i<=57; i++) {
            permission_map.put("A"+i, true);
        }
    }

    /**
     * The Boolean from the map is unboxed, so a key that is not in the map throws here;
     * report_perf's catch then drops that record.
     */
    private static <T> String get_error_code(FingerprintInfo.FingerItem<T> item) {
        boolean permission = permission_map.get(item.key);
        if (!permission) {
            return CODE_NO_PERMISSION;
        }

        T data = item.data;
        if (data == null) {
            return CODE_API_RETURN_EMPTY;
        }

        // The text check ignores case, so "Unknown" or "UNKNOWN" gives code "2" just like null or
        // "".
        if (data instanceof String) {
            String _str = (String) data;
            if (TextUtils.isEmpty(_str) || _str.toLowerCase().equals("unknown")) {
                return CODE_API_RETURN_EMPTY;
            }
        }

        if (data instanceof List) {
            List _list = (List) data;
            if (_list.isEmpty()) {
                return CODE_API_RETURN_EMPTY;
            }
        }
        return CODE_COLLECT_SUCCESS;
    }

    public static <T> void report_perf(FingerprintInfo.FingerItem<T> item) {
        try {
            if (!FingerprintConfig2.reportEnabled) return;
            if (item == null) return;

            HashMap<String, Object> map = new HashMap<>();
            map.put("appVer", split_version(AppInfo.versionName));
            map.put("osVer", Build.VERSION.RELEASE);
            map.put("index", item.key);
            map.put("errorCode", get_error_code(item));

            BabelReporter2.report(new Log.Builder("owl_android")
                    .tag("owl_android_field_monitor")
                    .optional(map)
                    .generalChannelStatus(true)
                    .build());
        } catch (Throwable e) {
            FingerprintLog.e(e);
        }
    }

    /**
     * "12.3.401" splits into three parts and becomes "12.3"; "12.3" or "12" has two or fewer parts
     * and is returned as is; null or "" gives "".
     */
    private static String split_version(String version) {
        if (TextUtils.isEmpty(version)) return "";

        String[] version_arrays = version.split("\\.");
        if (version_arrays.length > 2) {
            return String.format("%s.%s", version_arrays[0], version_arrays[1]);
        } else {
            return version;
        }
    }
}
