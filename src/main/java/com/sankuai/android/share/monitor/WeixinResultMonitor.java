/*
 * Result monitor for both Weixin channels, chosen by shareType: WEIXIN_FRIEDN gives
 * share_wx_response and the friend description; any other type, null included, gives
 * share_pyq_response and the moments description.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

public final class WeixinResultMonitor extends ShareResultMonitor {


    public WeixinResultMonitor(IShareBase.ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public final String getEventKey() {
        return shareType == IShareBase.ShareType.WEIXIN_FRIEDN ? "share_wx_response" : "share_pyq_response";
    }

    @Override
    public final String getDescription() {
        return shareType == IShareBase.ShareType.WEIXIN_FRIEDN ? "微信好友渠道分享结果" : "微信朋友圈渠道分享结果";
    }


}
