package com.meituan.metrics;

/**
 * A JS runtime that tells the metrics SDK about itself; containers register one with the service
 * loader (key "MSCJSRuntimeInfoProvider" for the mini-program runtime).
 */
public interface JSRuntimeInfoProvider {
}
