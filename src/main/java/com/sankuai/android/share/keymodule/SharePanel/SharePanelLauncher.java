/*
 * Entry point for a panel share: with a non-null context and bean, it asks ShareBeanUtil.prepare
 * to initialise and passes a ShareCompleteCallback that starts the share; otherwise it does
 * nothing.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ShareBeanUtil;

public final class SharePanelLauncher {
    public static void launchShare(Context context, IShareBase.ShareType shareType, ShareBaseBean shareBean, OnShareListener listener) {
        if (context != null && shareBean != null) {
            ShareBeanUtil.prepare(context, new ShareCompleteCallback(context, shareType, shareBean, listener));
        }

    }
}
