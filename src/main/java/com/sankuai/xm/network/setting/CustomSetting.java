/*
 * Setting whose hosts are filled in at runtime through setters, as HostManager does from the i18n
 * JSON config. All host fields start empty and are volatile, so readers on other threads see the
 * latest assignment. The port is fixed at 80.
 */
package com.sankuai.xm.network.setting;

public final class CustomSetting extends AbstractSetting {
    public volatile EnvType mEnvType = EnvType.ENV_RELEASE;
    public volatile String mHttpUrl = "";
    public volatile String mHttpUrl2 = "";
    public volatile String mLVSTcpUrl = "";
    public volatile String mFallbackUrl = "";
    public volatile String mFallbackUrlLive = "";

    @Override
    public final String getLvsTcpHost() {
        return mLVSTcpUrl;
    }

    @Override
    public final String getSignalHost(int signalType) {
        // Type 1 selects the live fallback host; every other type, including 0 and negative
        // values, gets the regular fallback host.
        if (signalType == 1) {
            return mFallbackUrlLive;
        } else {
            return mFallbackUrl;
        }
    }

    @Override
    public final String getHttpUrl() {
        // Returns the second HTTP field, where HostManager stores the LVS HTTP host; getApiUrl
        // returns the plain HTTP host instead.
        return mHttpUrl2;
    }

    @Override
    public final String getApiUrl() {
        return mHttpUrl;
    }

    @Override
    public final short getPort() {
        return 80;
    }

    @Override
    public final void onActivate() {

    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final EnvType getType() {
        return mEnvType;
    }

    public final void setEnvType(EnvType type) {
        mEnvType = type;
    }

    public final void setFallbackUrl(String fallbackUrl) {
        mFallbackUrl = fallbackUrl;
    }

    public final void setFallbackUrlLive(String fallbackUrlLive) {
        mFallbackUrlLive = fallbackUrlLive;
    }

    public final void setHttpUrl(String httpUrl) {
        mHttpUrl = httpUrl;
    }

    public final void setHttpUrl2(String httpUrl2) {
        mHttpUrl2 = httpUrl2;
    }

    public final void setLvsTcpHost(String host) {
        mLVSTcpUrl = host;
    }

    @Override
    public final String toString() {
        // The printed ports are constants that match getPort, not stored fields.
        int lvsTcpPort = 80;
        int fallbackPort = 80;
        return "UdfSettings{" +
                "mEnvType=" + mEnvType +
                ", mHttpUrl=" + mHttpUrl +
                ", mHttpUrl2=" + mHttpUrl2 +
                ", mLVSTcpUrl=" + mLVSTcpUrl +
                ", mFallbackUrl=" + mFallbackUrl +
                ", mFallbackUrlLive=" + mFallbackUrlLive +
                ", mLVSTcpPort=" + lvsTcpPort +
                ", mFallbackPort=" + fallbackPort +
                '}';
    }
}
