/*
 * Wraps android.os.Trace so that every call does nothing unless ContainerPerfSwitcher.isTraceOpen
 * is true. On API 29 and up, beginTrace and endTrace open and close async sections matched by an
 * id from the shared sectionIds counter. Below that, each of them emits a zero-length marker
 * section named with a _begin or _end suffix. beginSection and endSection nest ordinary sections
 * and must be balanced on the same thread.
 */
package com.meituan.android.container.performance;

import android.os.Build;
import android.os.Trace;

import java.util.concurrent.atomic.AtomicInteger;

final public class TraceHelper {

    public static final AtomicInteger sectionIds = new AtomicInteger(0);

    public static int beginTrace(String sectionName) {
        if (!ContainerPerfSwitcher.isTraceOpen()) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int traceId = sectionIds.incrementAndGet();
            Trace.beginAsyncSection(truncateName(sectionName), traceId);
            // Callers pass this id back to endTrace with the same name; -1 means no async section
            // was opened.
            return traceId;
        } else {
            // Cut to 121 characters so the suffix still fits the 127-character limit: a
            // 200-character name becomes 121 + 6 = 127 characters.
            sectionName = truncate(sectionName, 121);
            sectionName = sectionName + "_begin";
            if (ContainerPerfSwitcher.isTraceOpen()) {
                Trace.beginSection(truncateName(sectionName));
                Trace.endSection();
            }
            return -1;
        }
    }

    public static int beginSection(String sectionName) {
        if (!ContainerPerfSwitcher.isTraceOpen()) {
            return -1;
        }
        Trace.beginSection(truncateName(sectionName));
        return sectionIds.incrementAndGet();
    }

    public static void endTrace(String sectionName, int traceId) {
        if (!ContainerPerfSwitcher.isTraceOpen()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(truncateName(sectionName), traceId);
        } else {
            sectionName = truncate(sectionName, 121);
            sectionName = sectionName + "_end";
            if (ContainerPerfSwitcher.isTraceOpen()) {
                Trace.beginSection(truncateName(sectionName));
                Trace.endSection();
            }
        }
    }

    public static void endSection() {
        if (ContainerPerfSwitcher.isTraceOpen()) {
            Trace.endSection();
        }
    }

    public static String truncateName(String name) {
        return truncate(name, 127);
    }

    /**
     * A null name throws IllegalArgumentException; names at or under the limit are returned
     * unchanged.
     */
    public static String truncate(String name, int truncated) {
        if (name == null) {
            throw new IllegalArgumentException("section name is null");
        }
        if (name.length() > truncated) {
            name = name.substring(0, truncated);
        }
        return name;
    }

}
