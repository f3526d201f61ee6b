/*
 * Builds a page record from a metrics map. Start time comes from ffpStartTS, end time is start
 * plus the constructor's second argument, page type comes from tType, and the page name is picked
 * per type. The map is then kept as a read-only view. All fields stay public and mutable after
 * construction.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Record data of page lifecycle and tracing info, etc.
 */
public final class FFPPageRecord {
    public long startTime;
    public long endTime;
    public String pageName, pageType;
    public Map<String, Object> params;
    
    public FFPPageRecord(final Map<String, Object> params, final long startTS) {
        // The cast requires a HashMap: another Map type throws ClassCastException, and null throws
        // at isEmpty. An empty map leaves every field at its default, so getParams returns null.
        final HashMap<String, Object> metrics = (HashMap<String, Object>) params;
        if (!metrics.isEmpty()) {
            final Object startObject = metrics.get("ffpStartTS");
            if (startObject instanceof Long) {
                startTime = (Long) startObject;
            }
            
            // The second argument is added as an offset. ffpStartTS 1000L and 250 give endTime
            // 1250; with no Long ffpStartTS, startTime stays 0 and endTime is 250.
            endTime = startTime + startTS;
            
            
            final Object typeObject = metrics.get("tType");
            if (typeObject instanceof String) {
                pageType = (String) typeObject;
                // Native pages use nPage, and knb and mrn use pagePath. Mmp and msc join their app
                // id and pagePath with a slash, so mmp_appid a1 with pagePath pages/index gives
                // a1/pages/index. Other types leave pageName null.
                switch (pageType) {
                    case "native":
                        final Object nPage = metrics.get("nPage");
                        if (nPage instanceof String) {
                            pageName = (String) nPage;
                        }
                        break;
                    case "knb":
                    case "mrn":
                        final Object pagePath = metrics.get("pagePath");
                        if (pagePath instanceof String) {
                            pageName = (String) pagePath;
                        }
                        break;
                    case "mmp":
                        final Object mmpAppId = metrics.get("mmp_appid");
                        final Object pagePath1 = metrics.get("pagePath");
                        if (mmpAppId instanceof String && pagePath1 instanceof String) {
                            pageName = mmpAppId + "/" + pagePath1;
                        }
                        break;
                    case "msc":
                        final Object mscAppId = metrics.get("mscAppId");
                        final Object pagePath2 = metrics.get("pagePath");
                        if (mscAppId instanceof String && pagePath2 instanceof String) {
                            pageName = mscAppId + "/" + pagePath2;
                        }
                        break;
                    default:
                }
            }
            // This is a view, so later changes the caller makes to its map still show through.
            this.params = Collections.unmodifiableMap(params);
        }
    }
    
    @Override
    @NonNull
    public final String toString() {
        return "{pageName:" + pageName + ", pageType:" + pageType +
                ", startTime:" + startTime + ", endTime:" + endTime + '}';
    }
    
    public final long getEndTime() {
        return endTime;
    }
    
    public final String getPageName() {
        return pageName;
    }
    
    public final long getStartTime() {
        return startTime;
    }
    
    public final Map<String, Object> getParams() {
        return params;
    }
}
