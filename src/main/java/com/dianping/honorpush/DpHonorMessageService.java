/*
 * Receives Honor push callbacks for channel 12. Each incoming message is parsed as JSON and tagged
 * with the channel, then classified in a fixed order: expired (103), already seen (102),
 * pass-through handled at once (101), or otherwise saved (101). Every classified message has its
 * receipt status dispatched through `dispatchMessage`. New tokens are reported to `PushRegistrar`.
 */
package com.dianping.honorpush;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushDispatcher;
import com.dianping.base.push.pushservice.LoginHelper;
import com.dianping.base.push.pushservice.PushMessageStore;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.dianping.base.push.pushservice.util.DateUtils;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.b_2;

import org.json.JSONObject;

import java.util.Objects;

/**
 * 荣耀接收push回调，包括push消息和token
 */
public class DpHonorMessageService extends HonorMessageService {
    /**
     * 收到荣耀推送消息，每个消息单独调用一次
     *
     * @param dataMsg 提供获取消息参数的接口
     */
    @Override
    public final void b(b_2 dataMsg) {
        // this 为Context
        String message = dataMsg.a();// 获取消息内容
        // Any failure aborts handling of this message entirely, so nothing is stored and no status
        // is dispatched.
        try {
            JSONObject messageJson = new JSONObject(message);
            // `getString` throws when "pushmsgid" is absent, so a message without an id is dropped
            // by the catch below.
            String pushMsgid = messageJson.getString("pushmsgid");
            long expired = messageJson.optLong("expired", 0);
            int code;

            // Tagged before storing and dispatching, so both the saved message and the status
            // report carry type 12.
            messageJson.put("pushchannel", 12);
            // An expiry of 0 means the message never expires. Otherwise it is compared against
            // server time, e.g. expired=1000 with server time 1500 gives 103.
            if (expired != 0 && expired <= DateUtils.getServerTime(this)) {
                // 消息已过期
                code = 103;
            } else if (PushMessageStore.getInstance(this).isDuplicate(pushMsgid)) {
                // 消息已收到过
                code = 102;
            } else if (messageJson.optInt("passthrough", 0) == 1) {
                // Pass-through messages are handed over immediately and only marked handled, not
                // saved as a message.
                ComponentUtils.handlePassThrough(this, messageJson);
                PushMessageStore.getInstance(this).markHandled(pushMsgid);
                code = 101;
            } else {
                PushMessageStore.getInstance(this).saveMessage(messageJson);
                code = 101;
            }

            // Expired and duplicate messages are reported too, each with its own code.
            dispatchMessage(this, code, messageJson);
        } catch (Exception e) {
            Objects.toString(e);
        }
    }

    /**
     * 上报推送消息的接收状态
     */
    public final void dispatchMessage(Context context, int code, JSONObject messageJson) {
        // Fields fall back to "", "" and 12 when absent. A failed put is swallowed, so a partial
        // state object is still dispatched.
        JSONObject stateData = new JSONObject();
        try {
            stateData.put("groupid", messageJson.optString("groupid", ""));
            stateData.put("pushmsgid", messageJson.optString("pushmsgid", ""));
            stateData.put("type", messageJson.optInt("pushchannel", 12));
        } catch (Exception ignore) {
        }
        String statePayload = LoginHelper.buildPushState(context, code, stateData);
        PushDispatcher.getInstance(context).dispatch(statePayload);
    }

    /**
     * 有新token回调
     *
     * @param token 推送token
     */
    @Override
    public final void c(String token) {
        // Null or empty tokens are ignored.
        if (!TextUtils.isEmpty(token)) {
            PushRegistrar.reportToken(this, 12, token);
        }
    }

}
