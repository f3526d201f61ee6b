/*
 * Carries one entity built by MessageCleanDispatcher.deleteMessages together with the notify flag
 * passed there. accept is applied to a DeleteListener and calls its onDelete with no arguments.
 */
package com.sankuai.xm.im.message.data;

import com.alipay.sdk.deviceid.CommonUtils2;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.MessageEntity;

public final class MessageDeleteCallback implements CollectionUtils.Callback<IMClient.DeleteListener> {
    public final MessageEntity message;

    public final boolean notify;

    public MessageDeleteCallback(MessageEntity message, boolean notify) {
        this.message = message;
        this.notify = notify;
    }

    @Override
    public final void accept(IMClient.DeleteListener listener) {
        CommonUtils2.singletonList(message);
        listener.onDelete();
    }
}
