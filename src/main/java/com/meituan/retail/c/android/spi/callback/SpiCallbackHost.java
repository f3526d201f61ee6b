package com.meituan.retail.c.android.spi.callback;

/** A page or view that the message module's callback tells each change of its state. */
public interface SpiCallbackHost {
    void onStateChanged(int state);
}
