package com.meituan.android.common.sniffer;

/**
 * 数据上报
 */
public interface SnifferReporter {

    /**
     * 指标上报
     *
     * @param type    事件的主类型
     * @param subtype 子类型
     * @param event   事件
     * @param value   状态
     * @param message 状态描述
     * @param code    错误码
     */
    void reportStatus(String type, String subtype, String event, String value, String message, String code);

    /**
     * 耗时数据上报
     *
     * @param type     事件的主类型
     * @param subtype  子类型
     * @param event    事件
     * @param value    状态
     * @param costTime 耗时
     * @param count    总数
     */
    void reportTimed(String type, String subtype, String event, String value, String costTime, long count);

    /** Reports that a step of type/subtype succeeded; event names it (for a library, its version). */
    static void reportSuccess(String type, String subtype, String event) {
        Sniffer.reportSimple(type, subtype, event);
    }

    /** Reports that a step of type/subtype failed, with why and the log of it. */
    static void reportFailure(String type, String subtype, String event, String reason, String log) {
        Sniffer.reportWithSubtype(type, subtype, event, reason, log);
    }

    /** Reports an error of a step of type/subtype: what failed, and the log of it. */
    static void reportError(String type, String subtype, String event, String reason, String log) {
        Sniffer.reportWithSubtype(type, subtype, event, reason, log);
    }

    static void reportEvent(String type, String subtype, String event) {
        Sniffer.reportSimple(type, subtype, event);
    }
}
