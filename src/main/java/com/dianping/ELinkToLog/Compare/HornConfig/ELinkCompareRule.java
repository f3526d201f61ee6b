/*
 * Associates an API path with its list of comparison groups, both fields marked @Expose for Gson.
 */
package com.dianping.ELinkToLog.Compare.HornConfig;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ELinkCompareRule {
    @Expose
    public String apiPath;
    @Expose
    public List<ELinkCompareGroup> groups;

    public ELinkCompareRule() {
    }

}
