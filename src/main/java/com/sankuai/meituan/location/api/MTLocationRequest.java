package com.sankuai.meituan.location.api;

/**
 * What a business asks of the location API: its id, whether address extra info is wanted, the
 * minimum time (ms) and distance (m) between updates and the timeout (ms).
 */
public class MTLocationRequest {
    private final String bizId;
    private boolean needExtraInfo;
    private long minTimeInterval;
    private float minDistanceInterval;
    private long timeout;

    public MTLocationRequest(String bizId) {
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }

    /** The id a business asks with is its privacy token (the one its location permission is granted to). */
    public String getPrivacyToken() {
        return bizId;
    }

    public boolean isNeedExtraInfo() {
        return needExtraInfo;
    }

    public void setNeedExtraInfo(boolean needExtraInfo) {
        this.needExtraInfo = needExtraInfo;
    }

    public long getMinTimeInterval() {
        return minTimeInterval;
    }

    public void setMinTimeInterval(long minTimeInterval) {
        this.minTimeInterval = minTimeInterval;
    }

    public float getMinDistanceInterval() {
        return minDistanceInterval;
    }

    public void setMinDistanceInterval(float minDistanceInterval) {
        this.minDistanceInterval = minDistanceInterval;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
