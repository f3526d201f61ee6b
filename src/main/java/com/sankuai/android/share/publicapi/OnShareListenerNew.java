/*
 * Callback contract that reports the outcome of a share on one ShareType channel, or an integer
 * error code.
 */
package com.sankuai.android.share.publicapi;

public interface OnShareListenerNew {
    void onShareResult(ShareDataBean.ShareType shareType, ShareStatus status);

    void onShareError(int errorCode);

    enum ShareStatus {
        COMPLETE, FAILED, CANCEL
    }
}
