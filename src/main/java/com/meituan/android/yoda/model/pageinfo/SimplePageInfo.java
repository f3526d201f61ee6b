/*
 * Holds the page facts as plain mutable fields that start at null or zero, and each setter returns
 * this so calls can be chained. Page duration is measured from when the object was constructed.
 * Nothing here is synchronized.
 */
package com.meituan.android.yoda.model.pageinfo;

import android.os.SystemClock;

/** The page facts a view keeps; the page duration counts from the view's creation. */
public final class SimplePageInfo implements PageInfo {

    /**
     * Uses the monotonic clock since boot, which counts deep sleep and ignores wall-clock changes,
     * so the duration never goes negative.
     */
    private final long createdAt = SystemClock.elapsedRealtime();
    private String bid;
    private int confirmType;
    private String requestCode;
    private String action;
    private String pageCid;
    private String pageInfoKey;

    @Override
    public PageInfo setBid(String bid) {
        this.bid = bid;
        return this;
    }

    @Override
    public String getBid() {
        return bid;
    }

    @Override
    public PageInfo setConfirmType(int type) {
        confirmType = type;
        return this;
    }

    @Override
    public int getConfirmType() {
        return confirmType;
    }

    @Override
    public PageInfo setRequestCode(String requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public String getRequestCode() {
        return requestCode;
    }

    @Override
    public long getPageDuration() {
        // Worked: created at 10000 ms and asked at 12500 ms, this returns 2500.
        return SystemClock.elapsedRealtime() - createdAt;
    }

    @Override
    public PageInfo setAction(String action) {
        this.action = action;
        return this;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public PageInfo setPageCid(String cid) {
        pageCid = cid;
        return this;
    }

    @Override
    public String getPageCid() {
        return pageCid;
    }

    @Override
    public PageInfo setPageInfoKey(String pageInfoKey) {
        this.pageInfoKey = pageInfoKey;
        return this;
    }

    @Override
    public String getPageInfoKey() {
        return pageInfoKey;
    }
}
