package com.dianping.video.util;

/**
 * The class the video code's log lines are filed under in the code log (CodeLogger).
 */
public final class UnifyCodeLog {
    private UnifyCodeLog() {
    }
}
