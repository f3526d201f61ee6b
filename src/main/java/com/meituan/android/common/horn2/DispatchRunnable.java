/*
 * Defers one of three unrelated calls to run(), chosen by kind: 0 notifies a HornRegistration with
 * a fixed -3 value, 1 calls BlueSurveyCache.fetchInBackground, and any other kind calls
 * ShareUtils.reportRedirect.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import com.meituan.android.ptexperience.blue.BlueSurveyCache;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public final class DispatchRunnable implements Runnable {
    public final Object arg1, arg2, arg3;
    public final int kind;

    public DispatchRunnable(Object arg1, Object arg2, Object arg3, int k) {
        kind = k;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        // Arguments are cast by position for each kind, so types that do not match the kind throw
        // ClassCastException when run.
        switch (kind) {
            case 0:
                ((HornRegistration) arg1).notifyChanged((String) arg2, -3L, (HornBatchParams) arg3, false, "");
                break;
            case 1:
                BlueSurveyCache.fetchInBackground((Context) arg1, (String) arg2, (String) arg3);
                break;
            default:
                ShareUtils.reportRedirect((WXMediaMessage.IMediaObject) arg1, (Context) arg2, (ShareBaseBean) arg3);
        }
    }
}
