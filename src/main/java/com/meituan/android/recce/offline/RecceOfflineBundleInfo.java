/*
 * Gson-mapped bundle entry holding a raw comma-separated version string and a mode, either
 * cache_only or specified_only. getVersion turns the raw string into the entries that
 * RecceOfflineFileUtil.getVersionNumber accepts, isVersionValid reports whether any survive, and
 * getOriginVersion returns the string untouched.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class RecceOfflineBundleInfo implements Serializable {
    private static final long serialVersionUID = 4082608244660040230L;

    public static final String MODE_CACHE_ONLY = "cache_only";
    public static final String MODE_SPECIFIED_ONLY = "specified_only";

    @SerializedName("version")
    private String version;

    @SerializedName("mode")
    private String mode = MODE_SPECIFIED_ONLY;

    public String getMode() {
        return mode;
    }

    /**
     * Null for a null or empty string, otherwise a possibly empty list. Example: "1.0.0,bad" keeps
     * "1.0.0" when getVersionNumber returns empty for "bad"; in debug builds that bad entry throws
     * instead of being dropped.
     */
    public @Nullable List<String> getVersion(@NonNull final Context context) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        final String[] split = version.split(",");
        if (split == null || split.length == 0) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (String s : split) {
            if (TextUtils.isEmpty(RecceOfflineFileUtil.getVersionNumber(s))) {
                String errLog = "存在不合法的版本号 " + version;
                if (com.meituan.android.recce.utils.AppUtils.isDebug(context)) {
                    throw new IllegalArgumentException(errLog);
                }
            } else {
                result.add(s);
            }
        }
        return result;
    }

    public String getOriginVersion() {
        return version;
    }

    /**
     * False when every entry fails in a release build, since the list comes back empty.
     */
    public boolean isVersionValid(Context context) {
        List<String> realVersionList = getVersion(context);
        return realVersionList != null && realVersionList.size() > 0;
    }

    private static final String TAG = "RecceOfflineBundleInfo";

    public RecceOfflineBundleInfo() {
    }

    @Override
    public String toString() {
        return "RecceOfflineBundleInfo{" +
                "version='" + version + '\'' +
                ", mode='" + mode + '\'' +
                '}';
    }

    public RecceOfflineBundleInfo(String version) {
        this.version = version;
    }
}
