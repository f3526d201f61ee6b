/*
 * Listens to share-panel events for one JS bridge share call. It stores the chosen channel in the
 * shared RetailJsPerformer, answers the page, and reports topic click and show tracking when a
 * callback id is present. ShareResultPerformer later reads the same shareType field, so the value
 * it returns is whatever this listener last wrote.
 */
package com.meituan.retail.android.web;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titansmodel.ShareResult;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.web.share.TopicTracker;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;

public final class ShareJsPerformer implements ShareEventListener2 {
    /**
     * Shared holder of shareType, which is written here and read back by ShareResultPerformer.
     */
    public final RetailJsPerformer shareState;
    public final IJSHandlerDelegate jsHandler;
    /**
     * -1 means no topic tracking is done for this share.
     */
    public final long callbackId;

    public ShareJsPerformer(RetailJsPerformer shareState, IJSHandlerDelegate jsHandler, long callbackId) {
        this.shareState = shareState;
        this.jsHandler = jsHandler;
        this.callbackId = callbackId;
    }

    @Override
    public final void onShareEvent(IShareBase.ShareType channelType, OnShareListener.ShareStatus shareStatus) {
        // only the first two share statuses report the channel back to the page
        int ordinal = shareStatus.ordinal();
        if (ordinal == 0 || ordinal == 1) {
            // The channel is stored as the ShareType enum ordinal, so reordering that enum changes
            // the number the page receives.
            shareState.shareType = channelType.ordinal();
            LogUtils3.logInfo("JSBPerformer", "write share type on share: " + shareState.shareType);
            ShareResult shareResult = new ShareResult();
            shareResult.channel = shareState.shareType;
            jsHandler.successCallback(shareResult);
        }
    }

    @Override
    public final void onShareProgress(int channelId) {
        LogUtils3.logInfo("JSBPerformer", "selectShareChannel channelId: " + channelId);
        // Channel id 128 reports a topic click and 256 reports a topic show. Any other id is only
        // logged.
        switch (channelId) {
            case 128:
                if (callbackId != -1) {
                    TopicTracker.reportTopicClick(callbackId);
                }
                break;
            case 256:
                if (callbackId != -1) {
                    TopicTracker.reportTopicShow(callbackId);
                }
                break;
            default:
        }
    }
}
