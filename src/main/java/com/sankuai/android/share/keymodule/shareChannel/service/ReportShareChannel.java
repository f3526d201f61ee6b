/*
 * Completes a report share at once: launch does no work of its own, tells the listener of success
 * under type REPORT, reports success for the passed type and logs it. Context and bean are passed
 * to the helper unchecked.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import com.sankuai.android.share.keymodule.ShareLauncher;

import android.content.Context;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareChannelHelper;

public final class ReportShareChannel implements ShareLauncher {
    @Override
    public final void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener onShareListener) {
        // The listener always sees REPORT here, whatever shareType was passed in.
        ShareResultDispatcher.handleShareSuccess(IShareBase.ShareType.REPORT, onShareListener);
        ShareChannelHelper.reportSuccess(context, shareType, bean);
        DeskDataUtils.log("Report share success callback.");
    }
}
