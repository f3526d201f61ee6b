/*
 * Maps the thread that feeds custom source layer data to an integer code: 1 for a worker thread
 * and 2 for the render thread.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

/**
 * 自定义数据源Layer数据上传渲染线程的模式
 */
public enum SourceThreadMode {
    //1，使用工作线程来进行数据接收
    //2，代表数据上传使用渲染线程进行生产

    CustomThread(1),

    RenderThread(2);

    SourceThreadMode(int sourceThreadMode) {
        this.value = sourceThreadMode;
    }

    public int getValue() {
        return value;
    }

    public int value;
}
