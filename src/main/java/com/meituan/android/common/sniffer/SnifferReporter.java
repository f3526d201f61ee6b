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
}
