/*
 * Callback that receives the probe code's text log messages.
 */
package com.sankuai.meituan.kernel.net.probe;

public interface ProbeLogger {
    void log(String log);
}
