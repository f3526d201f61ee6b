/*
 * Receives share outcomes as a SelectShareData bean; the error-aware result callback is stubbed
 * empty, so subclasses only need to implement onSelectShare.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.constant.Constant;

public abstract class SelectShareListener extends ShareListenerAdapter {
    public abstract void onSelectShare(SelectShareData data);

    @Override
    public void onShareResultWithError(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus, Constant.ErrorCode errorCode) {
    }
}
