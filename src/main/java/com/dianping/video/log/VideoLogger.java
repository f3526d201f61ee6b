package com.dianping.video.log;

/**
 * Where the video code writes its log lines: an error and an info level, each with a tag and a
 * message.
 */
public interface VideoLogger {
    void e(String tag, String message);

    void i(String tag, String message);
}
