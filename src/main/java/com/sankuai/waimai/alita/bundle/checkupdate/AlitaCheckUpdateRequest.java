package com.sankuai.waimai.alita.bundle.checkupdate;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.List;
import java.util.Map;

/** What an update check asks for: the app, the environment and the bundles it holds. */
public class AlitaCheckUpdateRequest {
    public boolean isAlitaDevelop;
    public RawCall.RawCallFactory callFactory;
    public String app;
    public String appVersion;
    public String channel;
    public String platform;
    public String sdkVersion;
    public String uuid;
    public List<Map<String, String>> bundles;
}
