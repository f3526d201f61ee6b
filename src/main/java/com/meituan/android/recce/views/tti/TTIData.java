package com.meituan.android.recce.views.tti;

/**
 * One render's time-to-interactive state: not ready, ready to report, or reported; with the tag
 * of the command that made it ready.
 */
public class TTIData {
    public enum TTIStatus {
        NotReady,
        Ready,
        Reported
    }

    private volatile TTIStatus ttiStatus = TTIStatus.NotReady;
    private volatile String extraTag;

    public TTIStatus getTtiStatus() {
        return ttiStatus;
    }

    public void setTtiStatus(TTIStatus ttiStatus) {
        this.ttiStatus = ttiStatus;
    }

    public String getExtraTag() {
        return extraTag;
    }
}
