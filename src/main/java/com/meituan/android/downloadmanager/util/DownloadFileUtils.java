package com.meituan.android.downloadmanager.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;

/**
 * Names of downloaded files: the MD5 of the address, plus the address's file suffix.
 */
public final class DownloadFileUtils {
    private DownloadFileUtils() {
    }

    /** The MD5 (hex) of the address, or "" for none. */
    public static String getFileKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /** The suffix of the address's last path segment with its dot (".png"), or "". */
    public static String getFileSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot) : "";
    }

    public static String getFilePath(String dir, String url) {
        return new File(dir, getFileKey(url) + getFileSuffix(url)).getAbsolutePath();
    }
}
