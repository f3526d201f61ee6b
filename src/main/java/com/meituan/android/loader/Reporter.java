package com.meituan.android.loader;

import java.util.Map;

/** Where the dynamic loader sends its logs, errors and events. */
public interface Reporter {
    void init();

    void report(Throwable t);

    void log(String msg);

    void reportEvent(String event, Map<String, Object> feature);

    void reportEventValue(String event, long value, Map<String, Object> feature);

    void reportException(Throwable throwable);
}
