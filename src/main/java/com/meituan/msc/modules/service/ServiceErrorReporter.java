package com.meituan.msc.modules.service;

import com.meituan.msc.modules.reporter.MSCReporter;

/** Reports an error of the service side of a runtime (such as its config failing to load) for an app. */
public final class ServiceErrorReporter {
    private ServiceErrorReporter() {
    }

    public static void report(String stage, String appId) {
        new MSCReporter().record("msc.service.error").tag("stage", stage).tag("mscAppId", appId).report();
    }
}
