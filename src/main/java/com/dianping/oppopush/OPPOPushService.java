/*
 * Receives data messages from the OPPO push SDK and parses their JSON content. Each message is
 * sorted into one of four statuses: unparseable, expired, already seen, or newly handled. New
 * pass-through messages are forwarded with ComponentUtils and their ids saved, and other new
 * messages go to PushMessageStore. Whatever the outcome, a small report holding groupid, pushmsgid
 * and channel type is sent through PushDispatcher with the status.
 */
package com.dianping.oppopush;

import android.content.Context;

import com.dianping.base.push.pushservice.LoginHelper;
import com.dianping.base.push.pushservice.PushDispatcher;
import com.dianping.base.push.pushservice.PushMessageStore;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.dianping.base.push.pushservice.util.DateUtils;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import org.json.JSONObject;

/**
 * 处理OPPO推送平台下发的消息，并上报处理结果。
 * This service handles the data messages delivered by the OPPO push platform and reports the result.
 */
public class OPPOPushService extends CompatibleDataMessageCallbackService {
    @Override
    public final void processMessage(Context paramContext, DataMessage paramMessage){
        super.processMessage(paramContext, paramMessage);
        String data = paramMessage.getContent();
        // 100: parse failed, 101: handled, 102: duplicated, 103: expired
        int status;
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            // getString throws when pushmsgid is missing, so such a message ends with status 100
            // and is not handled.
            String pushMsgId = json.getString("pushmsgid");
            long expiredTime = json.optLong("expired", 0l);
            // Tags the message with channel 8 before it is stored or forwarded; the report below
            // reads this back as its type.
            json.put("pushchannel", 8);
            // An expired value of 0, the default when the key is absent, means no expiry;
            // otherwise, for example, expired 1000 against a current time of 1500 gives 103.
            if (expiredTime != 0l && expiredTime <= DateUtils.getCurrentTime(paramContext)) {
                status = 103;
            } else if (PushMessageStore.getInstance(paramContext).hasMessage(pushMsgId)) {
                status = 102;
            } else {
                status = 101;
                int passthrough = json.optInt("passthrough", 0);
                if (passthrough == 1) {
                    ComponentUtils.sendPassThroughMessage(paramContext, json);
                    // Saving the id makes a later delivery with the same pushmsgid hit the
                    // duplicate check and report 102.
                    PushMessageStore.getInstance(paramContext).saveMessageId(pushMsgId);
                } else {
                    PushMessageStore.getInstance(paramContext).handleMessage(json);
                }
            }
        } catch (Exception e) {
            e.toString();
            status = 100;
        }
        // json stays null if the content could not be parsed; the failure is swallowed below
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupid", json.optString("groupid", ""));
            jsonObject.put("pushmsgid", json.optString("pushmsgid", ""));
            jsonObject.put("type", json.optInt("pushchannel", 8));
        } catch (Exception ignored) {

        }


        String extra = LoginHelper.buildPushState(paramContext, status, jsonObject);
        PushDispatcher.getInstance(paramContext).send(extra);
    }

}
