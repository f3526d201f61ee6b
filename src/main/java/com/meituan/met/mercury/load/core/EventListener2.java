package com.meituan.met.mercury.load.core;

/** Hears of the stages of a load request (DDLoadMonitorReporter reports them). */
public interface EventListener2 {
}
