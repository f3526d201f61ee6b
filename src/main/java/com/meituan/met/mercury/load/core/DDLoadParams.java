package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.List;
import java.util.Map;

/** What a load asks for beyond the bundle names: each bundle's extra parameters. */
public class DDLoadParams {
    public final Map<String, List<ExtraParamsBean>> extraParams;

    /** 0: a normal load, 1: a preload. */
    public int loadType;
    public String businessSdkVersion;

    public DDLoadParams(Map<String, List<ExtraParamsBean>> extraParams) {
        this.extraParams = extraParams;
    }

    public DDLoadParams(int loadType) {
        this((Map<String, List<ExtraParamsBean>>) null);
        this.loadType = loadType;
    }

    /** The version of the business SDK that asks, which the server matches bundles against. */
    public void setBusinessSdkVersion(String businessSdkVersion) {
        this.businessSdkVersion = businessSdkVersion;
    }

    /** The bundle's product type, "" when its parameters give none. */
    public String getProductType(String bundleName) {
        return BundleLoadUtils.getProductType(extraParams, bundleName);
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
