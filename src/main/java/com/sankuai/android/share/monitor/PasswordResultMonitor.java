/*
 * Result monitor for the password channel: its fixed key share_password_response names the
 * base-class events ending in _success, _fail and _cancel for this channel.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

public final class PasswordResultMonitor extends ShareResultMonitor {


    public PasswordResultMonitor(IShareBase.ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public final String getEventKey() {
        return "share_password_response";
    }


    @Override
    public final String getDescription() {
        return "口令渠道分享结果";
    }

}
