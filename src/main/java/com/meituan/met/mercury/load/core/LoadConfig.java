package com.meituan.met.mercury.load.core;

/**
 * The loader's report switches that its remote config sets: the load source in the phase data,
 * the product type in the monitor keys, and the caller's extra report parameters; all off until
 * it gives them.
 */
public final class LoadConfig {
    public static volatile boolean sourceEnabled;
    public static volatile boolean productTypeEnabled;
    public static volatile boolean extraReportParamsEnabled;

    private LoadConfig() {
    }
}
