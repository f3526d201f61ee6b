/*
 * Wraps the Logger2 that Logger2.LoggerFactory returns for a class and forwards each call to it
 * unchanged. log and info both write at info level, debug writes at debug level, and error hands
 * its throwable to infoWithThrowable. Each Factory.create or getLogger call builds a new wrapper.
 */
package com.meituan.retail.android.common.log;

import android.support.annotation.NonNull;

/** A class's logger as the home and push code hold it; Logger2 tags and writes the lines. */
public final class Logger {
    public static final Factory Companion = new Factory();

    private final Logger2 logger;

    private Logger(Class<?> klass) {
        logger = Logger2.LoggerFactory.getLogger(klass);
    }

    public void log(@NonNull String format, Object... args) {
        logger.info(format, args);
    }

    public void info(@NonNull String format, Object... args) {
        logger.info(format, args);
    }

    public void debug(@NonNull String format, Object... args) {
        logger.debug(format, args);
    }

    public void error(@NonNull Throwable throwable, @NonNull String format, Object... args) {
        logger.infoWithThrowable(throwable, format, args);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Companion reaches these same static methods through an instance.
         */
        public static Logger create(Class<?> klass) {
            return new Logger(klass);
        }

        public static Logger getLogger(Class<?> klass) {
            return create(klass);
        }
    }
}
