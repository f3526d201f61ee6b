/*
 * Sets the owner's state to 1 and then always stores the bean's chat id as the floating chat id,
 * without comparing it to the old one or calling refresh.
 */
package com.meituan.android.customerservice.floating;

import com.meituan.android.customerservice.retrofit.bean.FloatingInfoBean;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

public final class UpdateChatIdTask implements Runnable {
    public final FloatingWindowManager owner;
    public final FloatingInfoBean info;

    public UpdateChatIdTask(final FloatingWindowManager owner, final FloatingInfoBean info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void run() {
        this.owner.setState(1);
        CustomerServiceUtils.setFloatingChatId(this.owner.context, this.info.getChatId());
    }
}
