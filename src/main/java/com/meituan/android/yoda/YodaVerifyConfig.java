/*
 * Verification settings for retry count, timeout and whether SMS is needed, exposed through
 * VerifyConfigProvider and built with chained setters that return this.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.config.verify.VerifyConfigProvider;

/**
 * Yoda verify config.
 */
public final class YodaVerifyConfig implements VerifyConfigProvider {

    public int retryCount;
    public int timeout;
    public boolean needSms;

    /**
     * Defaults are all zero or false; the setters store values without checks, so negative counts
     * or timeouts pass through as given.
     */
    public YodaVerifyConfig() {
        retryCount = 0;
        timeout = 0;
        needSms = false;
    }

    public static YodaVerifyConfig create() {
        return new YodaVerifyConfig();
    }

    @Override
    public final boolean isNeedSms() {
        return needSms;
    }

    public final YodaVerifyConfig setNeedSms(boolean needSms) {
        this.needSms = needSms;
        return this;
    }

    @Override
    public final int getTimeout() {
        return timeout;
    }

    public final YodaVerifyConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public final int getRetryCount() {
        return retryCount;
    }

    public final YodaVerifyConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
}
