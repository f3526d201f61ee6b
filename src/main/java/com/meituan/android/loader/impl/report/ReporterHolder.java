/*
 * Lazy singleton holding one LoaderReporter. The nested holder class is initialised on first
 * access to INSTANCE, and getReporter returns that reporter typed as Reporter.
 */
package com.meituan.android.loader.impl.report;

import com.meituan.android.loader.Reporter;

public final class ReporterHolder {

    public LoaderReporter reporter = new LoaderReporter();

    public static final class SingletonHolder {
        public static final ReporterHolder INSTANCE = new ReporterHolder();
    }

    public static ReporterHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public final Reporter getReporter() {
        return reporter;
    }
}
