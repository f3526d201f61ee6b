/*
 * Collects the names of all live threads in the process, starting from the root thread group so
 * that threads outside the caller's group are included, and passes them as a JSON array to
 * BabelReporter2.report with "moon" as the first argument.
 */
package com.meituan.android.common.moon.function.cvs;

import android.content.Context;

import com.meituan.android.common.babel.BabelReporter2;

import org.json.JSONArray;

public class ThreadCounterUtils {
    public static void getCurrentThreads(Context context) {
        try {
            ThreadGroup threadGroup = null;
            ThreadGroup tg = Thread.currentThread().getThreadGroup();
            // Climbs parent groups until null, so threadGroup ends as the root group.
            while (tg != null) {
                threadGroup = tg;
                tg = tg.getParent();
            }
            if (threadGroup == null) {
                return;
            }
            // activeCount is only an estimate, so the array is twice that size to leave room for
            // threads started meanwhile; enumerate fills at most its length and returns how many
            // it wrote.
            Thread[] threads = new Thread[threadGroup.activeCount() * 2];
            int count = threadGroup.enumerate(threads);
            Thread[] newThreads = new Thread[count];
            System.arraycopy(threads, 0, newThreads, 0, count);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < newThreads.length; i++) {
                if (newThreads[i] != null) {
                    jsonArray.put(newThreads[i].getName());
                }
            }
            BabelReporter2.report("moon", jsonArray.toString());
            Thread.sleep(500);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
