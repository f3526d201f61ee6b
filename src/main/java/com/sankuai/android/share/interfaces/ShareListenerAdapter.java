/*
 * Base listener whose required callback also carries an error code; the plain two-argument result
 * callback is left empty for subclasses.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.constant.Constant;

public abstract class ShareListenerAdapter implements OnShareListener {
    public abstract void onShareResultWithError(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus, Constant.ErrorCode errorCode);

    @Override
    public void onShareResult(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
    }
}
