/*
 * Callback contract that reports which channel a share used and whether it completed, failed or
 * was cancelled.
 */
package com.sankuai.android.share.interfaces;

public interface OnShareListener {

    void onShareResult(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus);

    enum ShareStatus {
        COMPLETE,
        FAILED,
        CANCEL;

        ShareStatus() {
        }
    }
}
