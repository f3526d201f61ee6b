package com.meituan.android.uptodate.model;

import java.io.Serializable;

/**
 * The update server's answer about the newest version of the app: whether there is one, where to
 * download it and how the update is pushed.
 */
public class VersionInfo implements Serializable {
    /** True when a newer version than the running one is published. */
    public boolean isUpdated;
    /** Version code of the newest version. */
    public int currentVersion;
    /** 1: the user must update before going on. */
    public int forceupdate;
    /** 0: download on any network, 1: only on Wi-Fi. */
    public int netLimit;
    public String appHttpsUrl;
    public int publishType;
    public long publishId;
}
