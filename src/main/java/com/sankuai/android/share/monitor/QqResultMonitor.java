/*
 * Result monitor for both QQ channels, chosen by shareType: QQ gives share_qq_response and the QQ
 * friend description; any other type, null included, gives share_qqzone_response and the QQ zone
 * description.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

public final class QqResultMonitor extends ShareResultMonitor {


    public QqResultMonitor(IShareBase.ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public final String getEventKey() {
        return shareType == IShareBase.ShareType.QQ ? "share_qq_response" : "share_qqzone_response";
    }

    @Override
    public final String getDescription() {
        return shareType == IShareBase.ShareType.QQ ? "QQ好友渠道分享结果" : "QQ空间渠道分享结果";
    }


}
