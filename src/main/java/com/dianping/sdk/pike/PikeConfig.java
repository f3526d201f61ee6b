package com.dianping.sdk.pike;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/** What a Pike client is created with: its business id, the alias it binds and extra info. */
public final class PikeConfig {
    private String bzId = "";
    private String alias = "";
    private Map<String, String> extraInfo = new HashMap<>();
    private ExecutorService executorService;

    public String getBzId() {
        return bzId;
    }

    public void setBzId(String bzId) {
        this.bzId = bzId != null ? bzId : "";
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias != null ? alias : "";
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo != null ? extraInfo : new HashMap<>();
    }

    /** Where the client delivers messages; null: the client's own thread. */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }
}
