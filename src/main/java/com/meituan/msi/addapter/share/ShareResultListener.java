package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;

/**
 * Waits, under its key, for the result of a share made in the share screen. Only the callback
 * registered last (IMTShare.listenerCode) is answered.
 */
public final class ShareResultListener implements ShareEventListener2 {
    public final String key;
    public final ApiCallback callback;
    public final ApiContext context;

    public ShareResultListener(String key, ApiCallback callback, ApiContext context) {
        this.key = key;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onShareEvent(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
        if (IMTShare.listenerCode != System.identityHashCode(callback)) {
            return;
        }
        new ShareEventListener(callback, null, context).onShareResult(shareType, shareStatus);
    }

    @Override
    public void onShareProgress(int progress) {
    }
}
