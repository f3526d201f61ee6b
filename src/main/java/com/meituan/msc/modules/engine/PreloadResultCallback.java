package com.meituan.msc.modules.engine;

/** Told how a preload (a package injected, a page loaded) ended: with its value or an error. */
public interface PreloadResultCallback {

    void onReceiveValue(Object value);

    void onError(Exception e);
}
