/*
 * Public-field record pairing schemeUrl with a configs string, pnConfigUrl, updateTimestamp and
 * preNetworkKey. The constructor assigns each argument to the field of the same name without any
 * checks.
 */
package com.dianping.prenetwork.web;

import android.support.annotation.Keep;

@Keep
public class WebSchemeModel {
    public WebSchemeModel(String schemeUrl, String configs, String pnConfigUrl, long updateTimestamp, String preNetworkKey) {
        this.schemeUrl = schemeUrl;
        this.configs = configs;
        this.pnConfigUrl = pnConfigUrl;
        this.updateTimestamp = updateTimestamp;
        this.preNetworkKey = preNetworkKey;
    }

    public String schemeUrl;
    public String configs;

    public String pnConfigUrl;
    public long updateTimestamp;

    public String preNetworkKey;
}
