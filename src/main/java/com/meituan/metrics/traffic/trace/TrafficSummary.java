package com.meituan.metrics.traffic.trace;

/**
 * Bytes one business moved: total, up (sent) and down (received), how many times traffic was
 * added, and whether it was seen in the foreground, invoked by the user, or by a plug-in.
 */
public class TrafficSummary {
    public long total;
    public long upTotal;
    public long downTotal;
    public int count;
    public boolean foreground;
    public boolean invoked;
    public boolean isPlugin;

    public TrafficSummary(long total, long upTotal, boolean foreground, boolean invoked, boolean isPlugin) {
        this.total = total;
        this.upTotal = upTotal;
        this.downTotal = total - upTotal;
        this.count = 1;
        this.foreground = foreground;
        this.invoked = invoked;
        this.isPlugin = isPlugin;
    }

    /** Adds one more transfer; the flags stay true once they were. */
    public void updateNewTraffic(long up, long down, boolean invoked, boolean foreground, boolean isPlugin) {
        this.upTotal += up;
        this.downTotal += down;
        this.total += up + down;
        this.count++;
        this.invoked |= invoked;
        this.foreground |= foreground;
        this.isPlugin |= isPlugin;
    }
}
