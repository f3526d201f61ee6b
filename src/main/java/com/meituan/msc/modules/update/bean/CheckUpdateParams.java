package com.meituan.msc.modules.update.bean;

/**
 * One update check of an app's meta info: the app, the engine it is for (its runtime key), where
 * the check comes from, and the device id a tester pinned the app's version to ("" when none).
 */
public class CheckUpdateParams {
    public final String appId;
    public final String engineKey;
    public final int source;
    public final String uuidUserSpecified;

    public CheckUpdateParams(String appId, String engineKey, int source, String uuidUserSpecified) {
        this.appId = appId;
        this.engineKey = engineKey;
        this.source = source;
        this.uuidUserSpecified = uuidUserSpecified;
    }

    public String getAppId() {
        return appId;
    }

    /** The scene the check's result is recorded under: its source. */
    public String getScene() {
        return String.valueOf(source);
    }

    public String getUuidUserSpecified() {
        return uuidUserSpecified;
    }

    @Override
    public String toString() {
        return "CheckUpdateParams{appId=" + appId + ", engineKey=" + engineKey + ", source=" + source
                + ", uuidUserSpecified=" + uuidUserSpecified + "}";
    }
}
