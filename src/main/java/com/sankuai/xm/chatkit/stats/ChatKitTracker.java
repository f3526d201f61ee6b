package com.sankuai.xm.chatkit.stats;

import com.sankuai.xm.base.service.StatisticsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts taps on message rows by type code (0 text, 2 video, 4 calendar, 5 link, 7 file...) and
 * reports each as "chatkit_msg_click". The rows call it under several names.
 */
public class ChatKitTracker {
    private static final Map<Integer, Integer> CLICKS = new HashMap<>();

    public static void track(int type, String tag) {
        int count;
        synchronized (CLICKS) {
            count = CLICKS.containsKey(type) ? CLICKS.get(type) + 1 : 1;
            CLICKS.put(type, count);
        }
        Map<String, Object> values = new HashMap<>();
        values.put("type", type);
        values.put("count", count);
        if (tag != null) {
            values.put("tag", tag);
        }
        StatisticsService.getInstance().reportEvent("chatkit_msg_click", values);
    }

    public static void trackClick(int type) {
        track(type, null);
    }

    public static void reportClick(int type) {
        track(type, null);
    }

    public static void trackMsgClick(int type) {
        track(type, null);
    }

    public static void reportMsgClick(int type) {
        track(type, null);
    }

    public static void reportClickWithTag(int type, String tag) {
        track(type, tag);
    }
}
