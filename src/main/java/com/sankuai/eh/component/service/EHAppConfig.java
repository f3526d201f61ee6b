package com.sankuai.eh.component.service;

/**
 * The host app's environment as the EH container reads it: the current uuid, user and city, and
 * the app's name and version that HornRegistry sends with its config request. ServiceHost keeps the
 * one handed to init; KnbEnvProvider answers from the KNB environment.
 */
public abstract class EHAppConfig {

    public abstract String getUuid();

    public abstract String getUserId();

    public abstract String getCityId();

    /** The host app's name; empty unless a config supplies one. */
    public String getAppName() {
        return "";
    }

    /** The host app's version; empty unless a config supplies one. */
    public String getAppVersion() {
        return "";
    }
}
