package com.meituan.retail.c.android.mrn.router;

import com.meituan.retail.c.android.report.trace.Trace;
import com.meituan.retail.c.android.report.trace.TraceManager;

/** Routing rules of the mall's MRN pages. */
public final class MrnRouter {
    private MrnRouter() {
    }

    /** True when the entry's page is traced: an open trace carries its name. */
    public static boolean isTraceEntry(String entry) {
        if (entry == null) {
            return false;
        }
        for (Trace trace : TraceManager.getInstance().getTraces()) {
            if (entry.equals(trace.getName())) {
                return true;
            }
        }
        return false;
    }
}
