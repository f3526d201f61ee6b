package com.dianping.shield.bridge;

/**
 * Log sink of the shield page framework (ShieldEnv.logger); messages under the set level are
 * dropped.
 */
public interface ShieldLogger {
    void setLogLevel(int level);

    void i(String message);

    void error(String message);
}
