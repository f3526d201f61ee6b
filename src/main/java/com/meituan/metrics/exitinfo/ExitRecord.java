/*
 * Holds a pid, a time in milliseconds and a description; toString renders them as e.g.
 * "pid[1234]_<time>_crash" with the time in yyyy-MM-dd_HH:mm:ss.SSS. Each thread keeps its own
 * SimpleDateFormat, since that class holds mutable state and must not be shared across threads.
 */
package com.meituan.metrics.exitinfo;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;

public final class ExitRecord {
    public int pid;
    public String desc;
    public long timeMillis;

    public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>(){
        @Nullable
        @Override
        public final SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
        }
    };

    public ExitRecord(int pid, long timeMillis, String desc) {
        this.pid = pid;
        this.timeMillis = timeMillis;
        this.desc = desc;
    }

    @Override
    public final String toString() {
        return "pid[" + pid + "]_" + dateFormat.get().format(timeMillis) + "_" + desc;
    }
}
