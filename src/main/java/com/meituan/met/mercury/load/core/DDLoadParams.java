package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.Collections;
import java.util.List;

/** What a load asks for beyond the bundle names: the extra parameters sent with the request. */
public class DDLoadParams {
    public List<ExtraParamsBean> extraParams;

    /** 0: a normal load, 1: a preload. */
    public int loadType;
    public String businessSdkVersion;
    /** Download only on Wi-Fi. */
    public boolean limitWifi;
    /** How urgently the load's source asks, and the caller's own parameters added to the load's reports. */
    public SrcUrgency srcUrgency;
    public java.util.Map<String, String> extraReportParams;

    public DDLoadParams(int loadType) {
        this.loadType = loadType;
    }

    /** The version of the business SDK that asks, which the server matches bundles against. */
    public void setBusinessSdkVersion(String businessSdkVersion) {
        this.businessSdkVersion = businessSdkVersion;
    }

    /** The bundle's product type, "" when its parameters give none. */
    public String getProductType(String bundleName) {
        return BundleLoadUtils.getProductType(extraParams == null ? null : Collections.singletonMap(bundleName, extraParams), bundleName);
    }

    /** How urgently a load's source asks for it, as the caller names it; reports carry its value. */
    public static final class SrcUrgency {
        private final String value;

        public SrcUrgency(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
