/*
 * Bundles an LX part and a Raptor part and copies each extra into both, so the two carry the same
 * key-value pairs.
 */
package com.meituan.android.payrouter.utils.report;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.android.paybase.utils.CollectionUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 路由的上报数据
 */
@Keep
public class RouterReportData implements Serializable {
    private Map<String, Object> extras;
    private LXData lxData;
    private RaptorData raptorData;
    private String trace;


    /**
     * Empty keys and null values are dropped. Extras reach only parts already set, so setLxData
     * and setRaptorData must come first in a chain or the extras are lost.
     */
    public RouterReportData setExtra(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (lxData != null) {
                lxData.getValLab().put(key, value);
            }
            if (raptorData != null) {
                raptorData.getCustom().put(key, value);
            }
        }
        return this;
    }

    /**
     * Unlike setExtra, entries are copied as they are, null values included, and each overwrites
     * any same key set earlier.
     */
    public RouterReportData setExtras(Map<String, Object> extras) {
        if (CollectionUtils.isEmpty(extras)) {
            return this;
        }
        if (lxData != null) {
            lxData.getValLab().putAll(extras);
        }
        if (raptorData != null) {
            raptorData.getCustom().putAll(extras);
        }
        return this;
    }

    public static RouterReportData create() {
        return new RouterReportData();
    }

    public LXData getLxData() {
        return lxData;
    }

    public RaptorData getRaptorData() {
        return raptorData;
    }

    public RouterReportData setLxData(LXData lxData) {
        this.lxData = lxData;
        return this;
    }

    public RouterReportData setRaptorData(RaptorData raptorData) {
        this.raptorData = raptorData;
        return this;
    }
}
