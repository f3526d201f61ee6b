package com.meituan.android.pay.base.context;

/**
 * The pay SDK's version as reported with remote config and cashier requests.
 */
public interface PayVersion {
    String getPayVersion2();

    /**
     * The same version, under the name the config reporting reads.
     */
    default String getSdkVersion() {
        return getPayVersion2();
    }
}
