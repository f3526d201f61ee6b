package com.meituan.met.mercury.load.core;

/** Told the outcome of a load request. */
public interface LoadCallback {
}
