/*
 * Callback for a resolved URL that starts the share once the URL equal to the bean's poster
 * background arrives, if nothing has handled the share yet.
 */
package com.sankuai.android.share;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.util.ShareUtils;

public final class ShareUrlCallback implements ShareUtils.ShareListener {
    public final ShareActivity activity;
    public final ShareItem channelBean;
    public final int channelType;

    public void onResult(final String url) {
        // The handled flag, which ImmediateShareTask also sets, makes this run at most once.
        if (!this.activity.handled && TextUtils.equals(url, this.activity.bean.getPosterBg())) {
            this.activity.handled = true;
            // Every pending callback and message on the handler is removed before DelayedShareTask
            // is posted.
            this.activity.handler.removeCallbacksAndMessages(null);
            this.activity.handler.post(new DelayedShareTask(this.activity, this.channelBean, this.channelType));
        }
    }

    public ShareUrlCallback(final ShareActivity activity, final ShareItem channelBean, final int channelType) {
        this.activity = activity;
        this.channelBean = channelBean;
        this.channelType = channelType;
    }
}
