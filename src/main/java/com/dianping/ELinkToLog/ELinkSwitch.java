/*
 * Plain fields for a per-app switch: app id, name, platform and an on flag.
 */
package com.dianping.ELinkToLog;

import android.support.annotation.Keep;

// ELinkSwitch 为ELinkToLog 单模块开关
@Keep
public class ELinkSwitch {
    public int appID;
    public String appName;
    public String platform;
    public int on;
}
