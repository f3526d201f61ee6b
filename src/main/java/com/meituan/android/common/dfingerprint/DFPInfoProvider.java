package com.meituan.android.common.dfingerprint;

/** The app's values that go into the device fingerprint. */
public interface DFPInfoProvider {
    String source();

    String business();

    String optional();

    String dpid();

    String getMagicNumber();

    String getChannel();

    String getPushToken();

    String getUUID();
}
