/*
 * Records, in the push preferences, the ids of push messages already seen and the messages still
 * to show. Each list is a JSON array string that every call reads, changes and writes back whole.
 * markHandled appends an id only when isDuplicate finds none, and saveMessage records the id
 * before appending the message. Both lists then keep only their newest entries. The methods that
 * touch the lists are synchronized on the one shared instance, so markHandled's call into
 * isDuplicate reenters the same lock.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remembers the ids of the push messages already received (so a repeat is dropped) and keeps the
 * messages still to be shown, in the push preferences. The newest MAX_IDS ids and MAX_MESSAGES
 * messages are kept.
 */
public final class PushMessageStore {
    static final int MAX_IDS = 100;
    static final int MAX_MESSAGES = 20;
    private static final String KEY_IDS = "received_msg_ids";
    private static final String KEY_MESSAGES = "pending_messages";

    private static volatile PushMessageStore instance;

    private final PushPreferences prefs;

    private PushMessageStore(Context context) {
        prefs = PushPreferences.getInstance(context);
    }

    /**
     * The first caller's application context fixes the preferences for the process; later contexts
     * are ignored.
     */
    public static PushMessageStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMessageStore.class) {
                if (instance == null) {
                    instance = new PushMessageStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** True when a message with this id was received before. */
    public synchronized boolean isDuplicate(String pushMsgId) {
        // An empty or null id never counts as seen, so hasMessage is false for it too.
        if (TextUtils.isEmpty(pushMsgId)) {
            return false;
        }
        JSONArray ids = read(KEY_IDS);
        for (int i = 0; i < ids.length(); i++) {
            if (pushMsgId.equals(ids.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMessage(String pushMsgId) {
        return isDuplicate(pushMsgId);
    }

    /** Records the id as received. */
    public synchronized void markHandled(String pushMsgId) {
        // Skipping ids already listed keeps each id in the list once.
        if (TextUtils.isEmpty(pushMsgId) || isDuplicate(pushMsgId)) {
            return;
        }
        JSONArray ids = read(KEY_IDS);
        ids.put(pushMsgId);
        prefs.putString(KEY_IDS, newest(ids, MAX_IDS).toString());
    }

    public void markReceived(String pushMsgId) {
        markHandled(pushMsgId);
    }

    public void saveMessageId(String pushMsgId) {
        markHandled(pushMsgId);
    }

    /** Records the message's id and keeps the message for showing. */
    public synchronized void saveMessage(JSONObject message) {
        if (message == null) {
            return;
        }
        // A message without pushmsgid gives an empty id, which markHandled skips; the message is
        // still kept.
        markHandled(message.optString("pushmsgid"));
        JSONArray messages = read(KEY_MESSAGES);
        messages.put(message);
        prefs.putString(KEY_MESSAGES, newest(messages, MAX_MESSAGES).toString());
    }

    public void save(JSONObject message) {
        saveMessage(message);
    }

    public void handleMessage(JSONObject message) {
        saveMessage(message);
    }

    private JSONArray read(String key) {
        try {
            // A missing key reads as an empty array, and an unreadable stored value is treated as
            // empty too, so the next write replaces it.
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static JSONArray newest(JSONArray array, int max) {
        if (array.length() <= max) {
            return array;
        }
        JSONArray kept = new JSONArray();
        // With 101 entries and max 100, copying starts at index 1 and drops only the oldest.
        for (int i = array.length() - max; i < array.length(); i++) {
            kept.put(array.opt(i));
        }
        return kept;
    }
}
