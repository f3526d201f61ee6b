/*
 * Tracks the largest rise of a series of memory readings above one stored baseline reading.
 * setLastSample fixes the baseline and updateMaxDelta folds each new reading into the running
 * maximum. Both fields start at -1. Each method first hands the call to an installed redirect when
 * one is present, and then skips its own body.
 */
package com.meituan.retail.elephant.web.utils.monitor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MemoryPeak {
    public static ChangeQuickRedirect changeQuickRedirect;
    public long lastSample;
    public long maxDelta;

    public MemoryPeak() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 13961655)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 13961655);
            return;
        }
        this.lastSample = -1;
        this.maxDelta = -1;
    }

    public final void updateMaxDelta(long memory) {
        Object[] args = {new Long(memory)};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 9397536)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 9397536);
        } else {
            // Example: a baseline of 200000 and a reading of 230000 give 30000, which replaces -1;
            // a later reading of 210000 gives 10000 and keeps 30000. The baseline is not moved
            // here, so every delta is measured from the same reading.
            this.maxDelta = Math.max(memory - this.lastSample, this.maxDelta);
        }
    }

    public final void setLastSample(long pss) {
        Object[] args = {new Long(pss)};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 14016645)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 14016645);
        } else {
            this.lastSample = pss;
        }
    }
}
