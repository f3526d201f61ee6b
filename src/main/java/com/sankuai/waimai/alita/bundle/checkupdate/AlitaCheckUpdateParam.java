package com.sankuai.waimai.alita.bundle.checkupdate;

import java.util.List;
import java.util.Map;

/** The JSON body of an update check. */
public class AlitaCheckUpdateParam {
    public String app;
    public String appVersion;
    public String channel;
    public String platform;
    public String sdkVersion;
    public String uuid;
    public List<Map<String, String>> bundles;
}
