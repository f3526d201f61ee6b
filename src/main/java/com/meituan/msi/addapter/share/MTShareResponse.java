package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;
import com.sankuai.android.share.bean.ShareExtData;

/**
 * Answer of a share: for a password share, the password text made for it, and when only the
 * password was asked for, the channel chosen and the share library's data.
 */
@MsiSupport
public class MTShareResponse {
    public String password;
    public String shareTo;
    public ShareExtData sdkData;
}
