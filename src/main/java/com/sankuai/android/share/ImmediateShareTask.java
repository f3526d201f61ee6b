/*
 * Runnable that sets the activity's handled flag and then starts the share, so any later
 * ShareUrlCallback result sees the flag and posts nothing.
 */
package com.sankuai.android.share;

import com.sankuai.android.share.bean.ShareItem;

public final class ImmediateShareTask implements Runnable {
    public final ShareActivity activity;
    public final ShareItem bean;
    public final int channelType;

    @Override
    public void run() {
        this.activity.handled = true;
        this.activity.startShare(this.bean, this.channelType);
    }

    public ImmediateShareTask(final ShareActivity activity, final ShareItem bean, final int channelType) {
        this.activity = activity;
        this.bean = bean;
        this.channelType = channelType;
    }
}
