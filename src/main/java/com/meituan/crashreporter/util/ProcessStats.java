/*
 * Reads the current process's virtual size from /proc/<pid>/statm and converts it to kilobytes. It
 * returns -1 when the file is missing or reading fails, and 0 when the file is empty. The
 * deprecated thread count simply delegates to ProcessUtils2.
 */
package com.meituan.crashreporter.util;

import android.os.Process;

import com.meituan.android.common.metricx.utils.ProcessUtils2;
import com.meituan.crashreporter.CrashReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class ProcessStats {

    public static int getVmSize() {
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            // Builds the statm path from this process's own pid.
            String statmPath = "/proc/" + Process.myPid() + "/statm";
            File statmFile = new File(statmPath);
            if (!statmFile.exists()) {
                return -1;
            }

            fis = new FileInputStream(statmFile);
            reader = new BufferedReader(new InputStreamReader(fis));
            String info = reader.readLine();
            if (info != null) {
                if (CrashReporter.debugMode) {
                    System.out.println("vmSize info: " + info);
                }

                String[] smapInfos = info.split(" ");
                // The first statm field is the total program size in pages; multiplying by 4 gives
                // kilobytes for 4 KB pages, so "51200 ..." yields 204800. A non-numeric field
                // throws and ends in -1.
                return Integer.parseInt(smapInfos[0]) * 4;
            }
            // An empty statm file gives 0, which is distinct from the -1 error result.
            return 0;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one never skips closing
            // the other.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * @deprecated move to {{ProcessUtils2.getThreadCount}}
     */
    @Deprecated
    public static int getThreadCount() {
        return ProcessUtils2.getThreadCount(Process.myPid());
    }
}
