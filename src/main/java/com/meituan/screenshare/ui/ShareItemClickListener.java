/*
 * Passes a row click, together with the ShareItem bound to that row, to the adapter's item-click
 * callback. The callback is read at click time, so one set after binding still works. A null
 * callback makes the click do nothing, and any other callback must be a
 * ScreenShotFloatWindowActivity.
 */
package com.meituan.screenshare.ui;

import android.view.View;

import com.meituan.android.screenshot.ScreenShotFloatWindowActivity;
import com.sankuai.android.share.bean.ShareItem;

public final class ShareItemClickListener implements View.OnClickListener{
    public final ShareItemAdapter adapter;
    public final ShareItem shareBean;

    public ShareItemClickListener(ShareItemAdapter adapter, ShareItem shareBean) {
        this.adapter = adapter;
        this.shareBean = shareBean;
    }
    @Override
    public final void onClick(View view) {
        final ShareItemAdapter localAdapter = this.adapter;
        final ShareItem localShareBean = this.shareBean;
        ShareItemAdapter.ItemClickCallback callback = localAdapter.itemClickCallback;
        if (callback != null) {
            ((ScreenShotFloatWindowActivity) callback).onShareChannelClick(view, localShareBean);
        }

    }
}
