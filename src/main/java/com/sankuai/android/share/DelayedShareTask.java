/*
 * Runnable that ShareUrlCallback posts to the activity's handler; it starts sharing the stored
 * item on the stored channel and leaves the handled flag alone.
 */
package com.sankuai.android.share;

import com.sankuai.android.share.bean.ShareItem;

public final class DelayedShareTask implements Runnable {
    public final ShareActivity activity;
    public final ShareItem bean;
    public final int channelType;

    public DelayedShareTask(final ShareActivity activity, final ShareItem bean, final int channelType) {
        this.activity = activity;
        this.bean = bean;
        this.channelType = channelType;
    }

    @Override
    public void run() {
        this.activity.startShare(this.bean, this.channelType);
    }
}
