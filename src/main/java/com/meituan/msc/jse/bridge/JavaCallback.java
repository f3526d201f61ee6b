package com.meituan.msc.jse.bridge;

/** A native function registered under a name for the JS engine to call. */
public interface JavaCallback {
}
