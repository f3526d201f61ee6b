package com.meituan.android.mercury.msc.adaptor.bean;

/**
 * One mini-program version as the package service describes it: its ids and version, where the
 * description came from, and how the version was built.
 */
public class MSCAppMetaInfo {

    /** getFrom(): read from the local cache. */
    public static final int FROM_LOCAL = 1;
    /** getFrom(): the degraded copy fetched from object storage. */
    public static final int FROM_S3_DEGRADE = 2;

    private String appId;
    private String publishId;
    private String version;
    private boolean isPreset;
    private int from;
    private AdvanceBuildConfig advanceBuildConfig;
    private MSCPackageInfo mainPackage;
    private MSCPackageInfo configPackage;

    public MSCAppMetaInfo() {
    }

    public MSCAppMetaInfo(String appId, String publishId, String version, boolean isPreset, int from,
                          AdvanceBuildConfig advanceBuildConfig) {
        this.appId = appId;
        this.publishId = publishId;
        this.version = version;
        this.isPreset = isPreset;
        this.from = from;
        this.advanceBuildConfig = advanceBuildConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getVersion() {
        return version;
    }

    public boolean getIsPreset() {
        return isPreset;
    }

    public int getFrom() {
        return from;
    }

    public AdvanceBuildConfig getAdvanceBuildConfig() {
        return advanceBuildConfig;
    }

    public MSCPackageInfo getMainPackage() {
        return mainPackage;
    }

    public MSCPackageInfo getConfigPackage() {
        return configPackage;
    }

    /** How the version's scripts were built, e.g. the product type "mscquickjs" for QuickJS. */
    public static class AdvanceBuildConfig {
        private String productType;

        public AdvanceBuildConfig() {
        }

        public AdvanceBuildConfig(String productType) {
            this.productType = productType;
        }

        public String getProductType() {
            return productType;
        }
    }
}
