package com.meituan.android.pay.common.analyse;

import com.meituan.android.paybase.utils.StatisticsUtils;

import com.meituan.android.paybase.common.analyse.cat.CatUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The half-page cashier's events. A pay's reports carry the merchant and the pay session it ran
 * in (setMerchantNo and startSession at the pay's start).
 */
public final class PayAnalyseUtils {

    private static volatile String merchantNo;
    private static volatile String sessionId;

    private PayAnalyseUtils() {
    }

    public static void logEvent(String cid, String bid, String name, Map<String, ?> values, StatisticsUtils.EventType type) {
        StatisticsUtils.reportEvent(cid, bid, name, commonInfo(values), type, 0, null);
    }

    public static void setMerchantNo(String merchantNo) {
        PayAnalyseUtils.merchantNo = merchantNo;
    }

    /** A new pay session: the reports after this carry its id. */
    public static void startSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void reportEvent(String command, Map<String, ?> values) {
        CatUtils.reportEvent(command, values, null, commonInfo(null));
    }

    public static void logSystemCheck(String bid, Map<String, ?> values) {
        StatisticsUtils.logSystemCheck(bid, commonInfo(values));
    }

    private static HashMap<String, Object> commonInfo(Map<String, ?> values) {
        HashMap<String, Object> map = new HashMap<>();
        if (values != null) {
            map.putAll(values);
        }
        map.put("merchant_no", merchantNo);
        map.put("pay_session_id", sessionId);
        return map;
    }
}
