package com.meituan.msc.modules.update;

import com.meituan.msc.modules.reporter.MSCReporter;

/**
 * Metrics of loading the app's packages: load errors and invalid package files.
 */
public class PackageLoadReporter extends MSCReporter {

    /** Builds and sends one package-load entry. */
    public static final class PackageLoadReportBuilder {
        private final PackageLoadReporter reporter = new PackageLoadReporter();

        public static PackageLoadReportBuilder create() {
            return new PackageLoadReportBuilder();
        }

        /** Reports an I/O error met while reading or writing a package file. */
        public void reportException(Exception e) {
            reporter.record("msc.package.io.error")
                    .tag("errorMessage", e == null ? null : String.valueOf(e.getMessage()))
                    .report();
        }
    }
}
