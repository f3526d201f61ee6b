/*
 * Routes data-channel messages from the DataEventHub into IM cleanup work. onDataMessages parses
 * payloads of type 113 and type 152. Recognised instructions clean sessions or channels, update
 * session extensions, run the server-clean finish callback or cancel all file transfers. Handled
 * messages are acknowledged, and the rest go in one batch to the MessageCleanDispatcher, which is
 * fetched lazily from the message processor. Deleted-message notices from the hub are forwarded to
 * the same dispatcher.
 */
package com.sankuai.xm.im.message.data;

import android.util.Base64;

import com.alipay.sdk.m.utils.CommonUtils;
import com.alipay.sdk.misc.text.StatsReporter;
import com.sankuai.xm.DataEventHub;
import com.sankuai.xm.base.db.DbExecutor;
import com.sankuai.xm.base.service.BaseService;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.coredata.bean.DataMsgAck;
import com.sankuai.xm.coredata.bean.DeletedMsgInfo;
import com.sankuai.xm.coredata.processor.DataProcessor;
import com.sankuai.xm.file.proxy.FileProxy;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataMsgHandler extends BaseService implements DataProcessor.DataListener,
        DataProcessor.DataMessageListener {
    /**
     * Cached dispatcher, which stays null until getDispatcher first fills it from the IM client's
     * message processor.
     */
    public MessageCleanDispatcher dispatcher;

    /**
     * Registers this handler with the hub as both listener types; these registrations are how
     * onDataMessages and onMessagesDeleted receive their events.
     */
    @Override
    public final void onStart() {
        DataEventHub.getInstance().addDataListener(this);
        DataEventHub.getInstance().addDataMessageListener(this);
    }

    @Override
    public final void onDataMessages(List<DataMsgAck> dataMsgs, boolean fromNewDb) {
        if (CollectionUtils.isEmpty(dataMsgs)) {
            return;
        }
        // 未处理的数据消息交给清理分发器，null 元素直接跳过
        ArrayList<DataMsgAck> msgs = new ArrayList<>();
        // A message counts as handled only when its type's parser returns true, so a payload that
        // fails to parse or a type other than 113 or 152 makes it unhandled.
        for (DataMsgAck dataMsg : dataMsgs) {
            boolean valid = true;
            if (dataMsg != null) {
                switch (dataMsg.getMsgType()) {
                    case 113:
                        valid = onDropNotiCenterDataMessage(dataMsg);
                        break;
                    case 152:
                        valid = onTagDataMessage(dataMsg);
                        break;
                    default:
                        valid = false;
                        break;
                }

                // Only handled messages are acknowledged, and only while the hub is not already
                // dispatching; unhandled ones are left for the dispatcher instead.
                if (valid && !DataEventHub.getInstance().isDispatching()) {
                    DataEventHub.getInstance().dispatchAck(dataMsg);
                }
            }

            if (!valid) {
                msgs.add(dataMsg);
            }
        }

        // One batch call per invocation, with fromNewDb passed through unchanged as the
        // dispatcher's notify flag.
        if (msgs.size() > 0) {
            getDispatcher().deleteMessages(msgs, fromNewDb);
        }
    }

    /**
     * Returns true for any of the six recognised actions even when their arrays are missing or
     * empty, so such messages are acked rather than sent for deletion. A payload that is not JSON,
     * or that has any other action, returns false.
     */
    private boolean onTagDataMessage(DataMsgAck dataMsg) {
        boolean result = false;
        String payload;
        String action = null;
        JSONObject jsonObject = null;
        if (dataMsg.getMsgType() == 152) {
            try {
                // The payload bytes are read directly with the platform default charset, unlike
                // type 113 payloads, which are Base64-decoded first.
                payload = new String(dataMsg.getPayload());
                jsonObject = new JSONObject(payload);
                action = jsonObject.optString("action");
            } catch (JSONException e) {
                CommonUtils.logThrowable(e);
            }
        }
        if (jsonObject != null) {
            // Example: action imchat with delTs 100 and chat [{mid 7, ...}] gives category 1 and a
            // map entry for that session holding [7, 100]. Action pubchat uses category 2.
            if (StatsReporter.matchesAny(action, "imchat", "pubchat")) {
                result = true;
                JSONArray array = jsonObject.optJSONArray("chat");
                final long delTs = jsonObject.optLong("delTs");
                if (array != null && array.length() > 0) {
                    Map<SessionId, Long[]> deActions = new HashMap<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject chatResJson = array.optJSONObject(i);
                        if (chatResJson == null) {
                            continue;
                        }
                        int category = StatsReporter.matchesAction(action, "imchat") ? 1 : 2;
                        SessionId sessionId = MessageUtils.sessionIdFromApiJson(category, chatResJson);
                        if (sessionId != null) {
                            Long[] params = new Long[] {chatResJson.optLong("mid"), delTs};
                            // A later entry for the same session overwrites an earlier one, and
                            // entries whose session id cannot be built are skipped.
                            deActions.put(sessionId, params);
                        }
                    }
                    // This call is made whenever the chat array is non-empty, even if every entry
                    // was skipped and the map is empty.
                    IMClient.getInstance().getMessageDataManager().cleanSessions(deActions);
                }
            } else if (StatsReporter.matchesAny(action, "pubChatAll", "imChatAll")) {
                result = true;
                CommonUtils.logWarning(
                        "DataMsgHandler::clean sessions, data=%s", jsonObject);
                JSONArray channelsArray = jsonObject
                        .optJSONArray("channels");
                if (channelsArray != null && channelsArray.length() > 0) {
                    long cleanTs = jsonObject.optLong("cleanTs");
                    // optInt yields 0 for entries that are not numbers, and the short cast
                    // truncates any value outside short range.
                    final short[] channels = new short[channelsArray.length()];
                    for (int i = 0; i < channelsArray.length(); i++) {
                        channels[i] = (short) channelsArray.optInt(i);
                    }
                    // imChatAll cleans every category of services 1 and 2, while pubChatAll cleans
                    // only those of service 3.
                    final int[] categoryList = CollectionUtils.toIntArray(
                            StatsReporter.matchesAction(action, "imChatAll")
                                    ? MessageUtils.getAllCategoryOfService(1, 2)
                                    : MessageUtils.getAllCategoryOfService(3));
                    IMClient.getInstance().getMessageDataManager()
                            .cleanChannels(channels, categoryList, cleanTs);
                } else {
                    CommonUtils.logTrace("DataMsgHandler::del %s is not valid", action);
                }
            } else if (StatsReporter.matchesAny(action, "imExt", "pubExt")) {
                result = true;
                JSONArray extArrays = jsonObject.optJSONArray("chat");
                if (extArrays != null && extArrays.length() > 0) {
                    HashMap<SessionId, JSONObject> extMaps = new HashMap<>();
                    // imExt maps to category 1 and pubExt to category 2, the same split as the
                    // imchat and pubchat branch.
                    int category = StatsReporter.matchesAction(action, "imExt") ? 1 : 2;
                    for (int i = 0; i < extArrays.length(); i++) {
                        JSONObject json = extArrays.optJSONObject(i);
                        if (json == null) {
                            continue;
                        }
                        SessionId sessionId = MessageUtils.sessionIdFromApiJson(category, json);
                        try {
                            JSONObject sessionExt = new JSONObject();
                            String ext = json.optString("ext");
                            // A blank ext leaves out the ext key but extTs is still stored. An ext
                            // that is not valid JSON throws and drops that session's entry
                            // entirely.
                            if (!StatsReporter.isBlank(ext)) {
                                sessionExt.put("ext", new JSONObject(ext));
                            }
                            sessionExt.put("extTs", json.optLong("extTs"));
                            extMaps.put(sessionId, sessionExt);
                        } catch (JSONException ignored) {
                        }
                    }
                    // Sessions are updated only when at least one entry survived parsing.
                    if (!extMaps.isEmpty()) {
                        CommonUtils.logNotice("tags query from data sdk");
                        IMClient.getInstance().getMessageDataManager().updateSessionExts(extMaps);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The payload is Base64-decoded without line wrapping and then read as JSON. A JSON failure
     * leaves insType at -1, which makes the method return false.
     */
    private boolean onDropNotiCenterDataMessage(DataMsgAck dataMsg) {
        boolean result = false;
        String payload = null;
        JSONObject jsonObject;
        int insType = -1;
        if (dataMsg.getMsgType() == 113) {
            try {
                payload = new String(Base64.decode(dataMsg.getPayload(), Base64.NO_WRAP));
                jsonObject = new JSONObject(payload);
                insType = jsonObject.optInt("insType");
            } catch (JSONException e) {
                CommonUtils.logThrowable(e);
            }
        }
        // insType 1 hands a CleanFinishListener to the DB executor, and insType 5 cancels all file
        // proxy work. Any other value returns false, so the message goes to the dispatcher.
        if (insType == 1) {
            CommonUtils.logWarning("DataMsgHandler::cleanByServer, start, uid = "
                    + IMClient.getInstance().getUid());
            result = true;
            DbExecutor.getInstance().execute(new CleanFinishListener());
        } else if (insType == 5) {
            result = true;
            FileProxy.getInstance().cancelAll();
        }
        return result;
    }

    /**
     * Fetched on first use and cached; both onDataMessages and onMessagesDeleted go through here.
     */
    public final MessageCleanDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = IMClient.getInstance().getMessageProcessor().getCleanDispatcher();
        }
        return dispatcher;
    }

    @Override
    public final void onMessagesDeleted(List<DeletedMsgInfo> deletedMsgInfos) {
        // A null or empty list returns before the dispatcher is ever fetched.
        if (CollectionUtils.isEmpty(deletedMsgInfos)) {
            return;
        }
        getDispatcher().syncDeletedMessages(deletedMsgInfos);
    }
}
