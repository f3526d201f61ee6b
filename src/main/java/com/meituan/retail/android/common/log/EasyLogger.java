package com.meituan.retail.android.common.log;

/** A class's logger for plain messages, tagged from the class's @LogComponent as Logger2 tags. */
public final class EasyLogger {
    public static final Factory Companion = new Factory();
    public static final Factory FACTORY = Companion;

    private final Logger2 logger;

    private EasyLogger(Class<?> klass) {
        logger = Logger2.LoggerFactory.getLogger(klass);
    }

    public void log(String message) {
        logger.info("%s", message);
    }

    public void info(String message) {
        log(message);
    }

    public static final class Factory {
        private Factory() {
        }

        public EasyLogger create(Class<?> klass) {
            return new EasyLogger(klass);
        }
    }
}
