package com.meituan.retail.c.android.report.trace;

/** The trace of one opened MRN page, named by its entry; open until finished. */
public class Trace {
    private final String name;

    public Trace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Ends the trace: it leaves TraceManager's open traces. */
    public void finish() {
        TraceManager.getInstance().getTraces().remove(this);
    }
}
