package com.meituan.android.yoda.config.verify;

/**
 * What the host app sets for verification (YodaManager.setVerifyConfig): whether an SMS step is
 * wanted, the timeout and the number of retries.
 */
public interface VerifyConfigProvider {

    boolean isNeedSms();

    int getTimeout();

    int getRetryCount();
}
