/*
 * Public-field holder for schemeUrl, pnConfigUrl, an updateTimestamp and preNetworkKey.
 */
package com.dianping.prenetwork.web;

import android.support.annotation.Keep;

@Keep
public class WebSchemeBrief {
    public String schemeUrl;
    public String pnConfigUrl;
    public long updateTimestamp;
    public String preNetworkKey;
}
