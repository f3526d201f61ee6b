/*
 * Kept value holder describing a JS runtime: thread id, memory, running stack, bundle id and an
 * optional type. The fields are public and mutable, so the getters and direct access see the same
 * values.
 */
package com.meituan.metrics;

import androidx.annotation.Keep;

@Keep
public class JSRuntimeInfo {

    public long tid;
    public long mem;
    public String runningStack;
    public String bundleId;
    public String type;


    public JSRuntimeInfo(long tid, long mem, String runningStack, String bundleId, String type) {
        this.tid = tid;
        this.mem = mem;
        this.runningStack = runningStack;
        this.bundleId = bundleId;
        this.type = type;
    }

    public JSRuntimeInfo(long tid, long mem, String runningStack, String bundleId) {
        // Delegates with type set to null, which toString then prints as type='null'.
        this(tid, mem, runningStack, bundleId, null);
    }

    public String getBundleId() {
        return bundleId;
    }

    public long getMem() {
        return mem;
    }

    public String getRunningStack() {
        return runningStack;
    }

    public long getTid() {
        return tid;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, e.g. tid=5, mem=10,
        // runningStack='s', bundleId='b', type='null'.
        return "JSRuntimeInfo{"
                + "tid="
                + tid
                + ", mem="
                + mem
                + ", runningStack='"
                + runningStack
                + '\''
                + ", bundleId='"
                + bundleId
                + '\''
                + ", type='"
                + type
                + '\''
                + '}';
    }
}
