package com.meituan.retail.android.common.log;

import android.text.TextUtils;

import com.dianping.networklog.Logan;

import java.io.File;

/** The app's stored Logan log files. */
public final class LogManager {

    private LogManager() {
    }

    /** Deletes the stored log files, once they have been reported. */
    public static void clear() {
        String path = Logan.getPath();
        File[] files = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
