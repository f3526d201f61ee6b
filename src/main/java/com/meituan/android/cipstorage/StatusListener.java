package com.meituan.android.cipstorage;

/**
 * task status listener
 */
public interface StatusListener {
    /**
     * notify status changed
     */
    void onEvent(String id, String status);

    /**
     * notify task finished
     */
    void onFinish();
}
