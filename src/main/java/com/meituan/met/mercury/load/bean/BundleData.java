package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/** One bundle the delivery server lists: its name, version, download address and digest. */
@Keep
public class BundleData {
    private String bundleName;
    private String bundleVersion;
    private String url;
    private String md5;
    private String productType;
    /** The app version the meta was given for. */
    public String targetAppVersionName;

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getProductType() {
        return productType;
    }

    @Override
    public String toString() {
        return "BundleData{bundleName=" + bundleName + ", bundleVersion=" + bundleVersion + ", url=" + url + "}";
    }
}
