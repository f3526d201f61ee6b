/*
 * Carries one ping summary as strings, and Gson serializes it under the keys pingedIP, minRTT,
 * maxRTT and avgRTT.
 */
package com.meituan.retail.c.android.network.networkMonitor;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PingResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("pingedIP")
    public String pingedIp;
    @SerializedName("minRTT")
    public String minRtt;
    @SerializedName("maxRTT")
    public String maxRtt;
    @SerializedName("avgRTT")
    public String avgRtt;

    /**
     * Argument order is min, avg, max, then the address, matching the order of values in ping's
     * slash-separated summary.
     */
    public PingResult(String minRtt, String avgRtt, String maxRtt, String pingedIp) {
        if (PatchProxy.isSupport(new Object[]{minRtt, avgRtt, maxRtt, pingedIp}, this, changeQuickRedirect, 13274287)) {
            PatchProxy.accessDispatch(new Object[]{minRtt, avgRtt, maxRtt, pingedIp}, this, changeQuickRedirect, 13274287);
        } else {
            this.avgRtt = avgRtt;
            this.maxRtt = maxRtt;
            this.minRtt = minRtt;
            this.pingedIp = pingedIp;
        }
    }

    /**
     * Empty strings rather than nulls keep all four keys in the Gson output, since Gson leaves out
     * null fields by default. This is the result for any failed or unparsed ping.
     */
    public PingResult() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7860829)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7860829);
        } else {
            pingedIp = "";
            minRtt = "";
            maxRtt = "";
            avgRtt = "";
        }
    }
}
