/*
 * Result monitor for the "more" channel: its fixed key share_more_response names the base-class
 * events share_more_response_success, share_more_response_fail and share_more_response_cancel.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

public final class MoreResultMonitor extends ShareResultMonitor {

    public MoreResultMonitor(IShareBase.ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public final String getEventKey() {
        return "share_more_response";
    }


    @Override
    public final String getDescription() {
        return "更多渠道分享结果";
    }

}
