package com.meituan.android.paybase.downgrading;

/**
 * Told when the "finance" config has been read again.
 */
public interface DowngradingListener {
    void onConfigUpdated();
}
