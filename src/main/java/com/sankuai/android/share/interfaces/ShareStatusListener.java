/*
 * Status listener that takes a status plus a message; its two-argument result callback is final
 * and does nothing, so results arriving through it are dropped.
 */
package com.sankuai.android.share.interfaces;

public abstract class ShareStatusListener implements OnShareListener {
    public abstract void onShareStatusMessage(OnShareListener.ShareStatus shareStatus, String message);

    @Override
    public final void onShareResult(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
    }
}
