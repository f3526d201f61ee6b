package com.meituan.android.yoda.config.verify;

/**
 * The verification settings in force: the values of a provider, copied when the config is built
 * or started, so that a later change of the provider leaves a running verification alone.
 */
public class VerifyConfig implements VerifyConfigProvider {

    public boolean needSms;
    public int timeout;
    public int retryCount;

    /** Copies the provider's values; a null provider leaves everything at 0 or false. */
    public final void copyFrom(VerifyConfigProvider provider) {
        if (provider == null) {
            return;
        }
        needSms = provider.isNeedSms();
        timeout = provider.getTimeout();
        retryCount = provider.getRetryCount();
    }

    @Override
    public boolean isNeedSms() {
        return needSms;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }
}
