/*
 * Reads file metadata: whether a file is in dio format, and when it was last accessed.
 */
package com.meituan.android.cipstorage;

import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import androidx.annotation.RequiresApi;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.dio.DioFileUtils;

import java.io.File;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class FileTimeHelper {

    /**
     * The name suffix is checked first and avoids the DioFileUtils call.
     */
    public static boolean isDioFile(File file) {
        if (file.getName().endsWith(".dio")) {
            return true;
        }
        return DioFileUtils.isDioFile(file);
    }

    /**
     * st_atime is in seconds, so for example 5 becomes 5000 ms. If stat fails, the method falls
     * back to the last-modified time, which is 0 for a missing file.
     */
    public static long getLastAccessTimeMillis(File file) {
        try {
            StructStat stat = Os.stat(file.getAbsolutePath());
            return stat.st_atime * 1000L;
        } catch (ErrnoException e) {
            Logger2.error("getLastAccessTimeMillis error:", e.getLocalizedMessage());
            e.printStackTrace();
            return file.lastModified();
        }
    }
}
