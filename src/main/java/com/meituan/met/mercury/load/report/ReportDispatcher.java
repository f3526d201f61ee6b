package com.meituan.met.mercury.load.report;

import com.meituan.android.common.babel.BabelReporter2;

import java.util.Map;

/** Sends one loader event (its business, key, category, type, score and tags) to the log reporter. */
public final class ReportDispatcher {
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    private ReportDispatcher() {
    }

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String bizId, String eventKey, String category, String eventType, Float score, Map<String, String> params) {
        BabelReporter2.report(eventType, bizId + " " + eventKey + " " + category + " " + score + " " + params);
    }
}
