package com.meituan.retail.common.android.update;

public interface UpdateCallback {
    void addListener(UpdateListener updateListener);

    void cancel();

    /**
     * Has no methods; implementations only serve as the argument to addListener.
     */
    interface UpdateListener {
    }
}
