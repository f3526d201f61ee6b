/*
 * Holds one speed reading and the wall-clock millisecond time it was taken. isVehicle measures
 * that time against System.currentTimeMillis() to decide whether the sample lies in its 15 s
 * window, and averages the speeds of the samples that remain. The objects are mutable and are
 * retained by reference in that window.
 */
package com.meituan.android.common.locate.megrez.library.gps.algo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GNSSSpeedInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private double gpsspeed;
    private long timestamp;

    /**
     * If PatchProxy takes the call, the constructor returns before assigning, so both fields stay
     * 0.
     */
    public GNSSSpeedInfo(double gpsspeed, long timestamp) {
        if (PatchProxy.isSupport(new Object[]{new Double(gpsspeed), new Long(timestamp)}, this, changeQuickRedirect, false, "7d752dedd9fd8100d58f9f4cf6c4b9ff", 4611686018427387904L, new Class[]{Double.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(gpsspeed), new Long(timestamp)}, this, changeQuickRedirect, false, "7d752dedd9fd8100d58f9f4cf6c4b9ff", new Class[]{Double.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        this.gpsspeed = gpsspeed;
        this.timestamp = timestamp;
    }

    public double getGpsspeed() {
        return this.gpsspeed;
    }

    /**
     * A sample already held in the isVehicle window is stored by reference, so changing its speed
     * alters later averages.
     */
    public void setGpsspeed(double gpsspeed) {
        if (PatchProxy.isSupport(new Object[]{new Double(gpsspeed)}, this, changeQuickRedirect, false, "7e0538421e7f1b359ee006e4f6c394e1", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(gpsspeed)}, this, changeQuickRedirect, false, "7e0538421e7f1b359ee006e4f6c394e1", new Class[]{Double.TYPE}, Void.TYPE);
            return;
        }
        this.gpsspeed = gpsspeed;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Changing the timestamp of a retained sample changes when it expires and can break the time
     * order that front-only pruning relies on.
     */
    public void setTimestamp(long timestamp) {
        if (PatchProxy.isSupport(new Object[]{new Long(timestamp)}, this, changeQuickRedirect, false, "85603004393bb0314a675a6b7f9665ad", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(timestamp)}, this, changeQuickRedirect, false, "85603004393bb0314a675a6b7f9665ad", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        this.timestamp = timestamp;
    }
}
