/*
 * Strategy for opening one share channel: given the context, channel type, prepared bean and
 * listener, it carries out the share.
 */
package com.sankuai.android.share.keymodule;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

public interface ShareLauncher {
    void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean shareBean, OnShareListener listener);
}
