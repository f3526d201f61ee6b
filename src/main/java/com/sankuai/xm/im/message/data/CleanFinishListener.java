/*
 * Completion callback for a clean driven by the server. On result it logs the user id and clears
 * the message data manager's cleaning flag. Only then does it tell the IM client that the clean
 * has finished.
 */
package com.sankuai.xm.im.message.data;

import com.alipay.sdk.m.utils.CommonUtils;
import com.sankuai.xm.im.IMClient;

public final class CleanFinishListener extends IMClient.ResultCallback<Void> {

    @Override
    public final void onResult(Void aVoid) {
        CommonUtils.logWarning("DataMsgHandler::cleanByServer, finish, uid = "
                + IMClient.getInstance().getUid());
        IMClient.getInstance().getMessageDataManager().setCleaning(false);
        IMClient.getInstance().onCleanFinished();
    }
}
