/*
 * Network conditions a download may run under, each with an integer code from -1 to 1.
 */
package com.sankuai.meituan.retrofit2.downloader;

public enum NetworkType {
    /**
     * 表示全局关闭下载网络管控功能
     */
    GLOBAL_OFF(-1),
    /**
     * 表示在任意网络类型下，下载任务都可执行
     */
    ALL(0),
    /**
     * 表示只有在WIFI类型网络下，下载任务才可执行
     */
    WIFI_ONLY(1);
    public int value;

    NetworkType(int value) {
        this.value = value;
    }
}
