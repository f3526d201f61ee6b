package com.meituan.retail.c.android.spi.callback;

/**
 * The message module's callback, as a provided service (see ServiceManager.getSpiCallback): hosts
 * that register hear each change of its state until they unregister.
 */
public interface SpiCallback {
    void register(SpiCallbackHost host);

    void unregister(SpiCallbackHost host);

    /** Asks the module for its state again; registered hosts hear it. */
    void refresh();
}
