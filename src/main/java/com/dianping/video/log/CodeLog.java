package com.dianping.video.log;

/**
 * Where the video module's log lines go once a caller hands one to {@link Logger#setCodeLog}.
 */
public interface CodeLog {
    void debug(Class cls, String tag);

    void info(Class cls, String tag, String msg);

    void error(Class cls, String tag, String msg);

    void print(String tag, String text);
}
