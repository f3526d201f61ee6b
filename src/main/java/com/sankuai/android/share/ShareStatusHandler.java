/*
 * Share-dialog listener that passes results for the COPY, REPORT and MORE_SHARE channels to the
 * activity's event listener, and closes the dialog when it is dismissed.
 */
package com.sankuai.android.share;

import com.sankuai.android.share.common.ShareCallbackListener;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.SharePanelListener;

public final class ShareStatusHandler implements ShareCallbackListener {
    public final ShareActivity activity;
    public final int channelType;

    @Override
    public void onShareResult(final IShareBase.ShareType channelType, final OnShareListener.ShareStatus status) {
        // Results for any other channel, or arriving while no event listener is set, are dropped.
        if (this.activity.eventListener != null && (channelType == IShareBase.ShareType.COPY || channelType == IShareBase.ShareType.REPORT || channelType == IShareBase.ShareType.MORE_SHARE)) {
            // A SharePanelListener first gets onSelectConfirm with extra data built from the int
            // channelType given at construction, not the enum argument, and an empty string.
            if (this.activity.eventListener instanceof SharePanelListener) {
                ((SharePanelListener)this.activity.eventListener).onSelectConfirm(this.activity.buildExtData(this.channelType, status, ""));
            }
            this.activity.eventListener.onShareEvent(channelType, status);
        }
    }

    @Override
    public void onDismiss() {
        if (this.activity.shareDialog != null) {
            // With no dialog, dismiss does nothing, so the activity is not finished here.
            this.activity.shareDialog.dismissAndFinish();
        }
    }

    public ShareStatusHandler(final ShareActivity activity, final int channelType) {
        this.activity = activity;
        this.channelType = channelType;
    }
}
