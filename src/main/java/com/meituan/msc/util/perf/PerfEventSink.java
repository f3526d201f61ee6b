package com.meituan.msc.util.perf;

/**
 * 可清空已记录事件的对象。
 */
public interface PerfEventSink {

    /**
     * 清空已记录数据
     */
    void clear();
}
