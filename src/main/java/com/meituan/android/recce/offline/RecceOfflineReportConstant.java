/*
 * Holds the event IDs used by offline reporting, plus the single report method that forwards an
 * event ID and its map to RecceReportUtil.reportEvent.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

import com.meituan.android.recce.reporter.RecceReportUtil;

import java.util.HashMap;

public class RecceOfflineReportConstant {

    public static final String BID_RECCE_OFFLINE_REQUEST = "recce_offline_request";
    public static final String BID_RECCE_OFFLINE_PREPARE = "recce_offline_prepare";
    public static final String BID_RECCE_OFFLINE_CACHE = "recce_offline_cache";
    public static final String BID_RECCE_OFFLINE_WHITE_LIST_HORN_CHECK = "recce_offline_white_list_horn_check";
    public static final String BID_RECCE_PRESET_CACHE = "recce_preset_cache";

    /**
     * Wraps a key in a fixed prefix and suffix: "x" gives "b_pay_x_sc".
     */
    public static String keyToBid(String key) {
        return "b_pay_" + key + "_sc";
    }

    public static void report(Context context, final String cid, HashMap<String, Object> map) {

        RecceReportUtil.reportEvent(cid, map);

    }
}
