package com.meituan.met.mercury.load.core;

/**
 * The loader's update push (LoaderConfig.getPushImpl): started once when the loader is set up.
 */
public interface LoaderUpdatePush {
    void start();
}
