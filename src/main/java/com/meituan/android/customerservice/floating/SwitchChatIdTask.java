/*
 * Sets the owner's state to 1 and logs the stored and incoming chat ids. It switches the stored
 * floating chat id only when that id differs from the bean's and the type is "im".
 */
package com.meituan.android.customerservice.floating;

import android.text.TextUtils;

import com.meituan.android.customerservice.retrofit.bean.FloatingInfoBean;
import com.meituan.android.customerservice.utils.ChatLog;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

public final class SwitchChatIdTask implements Runnable {
    public final String type;
    public final FloatingWindowManager owner;
    public final FloatingInfoBean info;

    public SwitchChatIdTask(final FloatingWindowManager owner, final FloatingInfoBean info, final String s) {
        this.owner = owner;
        this.info = info;
        this.type = s;
    }

    @Override
    public final void run() {
        this.owner.setState(1);
        String floatingChatId = CustomerServiceUtils.getFloatingChatId(owner.context);
        String chatId = info.getChatId();
        ChatLog.log(SwitchChatIdTask.class, "oldChatId: " + floatingChatId + "  newChatId: " + chatId);
        // TextUtils.equals treats two nulls as equal, so a null stored id and a null new id never
        // switch; after storing, refresh is passed the type string rather than the chat id.
        if (!TextUtils.equals(CustomerServiceUtils.getFloatingChatId(this.owner.context), this.info.getChatId()) && TextUtils.equals("im", this.type)) {
            CustomerServiceUtils.setFloatingChatId(this.owner.context, this.info.getChatId());
            FloatingWindowManager.refresh(this.owner, this.type);
        }
    }
}
