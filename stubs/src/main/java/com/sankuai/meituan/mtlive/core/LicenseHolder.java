package com.sankuai.meituan.mtlive.core;

import android.text.TextUtils;

/**
 * Stand-in for the live SDK's licence holder (the live engine is not rebuilt here): the licence
 * address and key the host was given.
 */
public class LicenseHolder {
    private final License license;

    public LicenseHolder(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public static boolean isValid(License license) {
        return license != null && !TextUtils.isEmpty(license.getUrl()) && !TextUtils.isEmpty(license.getKey());
    }

    public static class License {
        private final String url;
        private final String key;

        public License(String url, String key) {
            this.url = url;
            this.key = key;
        }

        public String getUrl() {
            return url;
        }

        public String getKey() {
            return key;
        }
    }
}
