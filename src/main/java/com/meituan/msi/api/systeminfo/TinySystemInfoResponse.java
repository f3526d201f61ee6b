/*
 * Compact system info: uuid, app name, version and channel, screen and window sizes, system,
 * platform, model and status bar height.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class TinySystemInfoResponse {
    public String uuid;
    public String app;
    public String appVersion;
    public String appChannel;
    public int screenWidth;
    public int screenHeight;
    public int windowWidth;
    public int windowHeight;
    public String system;
    public String platform;
    public String model; //型号信息
    public int statusBarHeight;
}
