/*
 * Decides whether a throwable's stack passed through UI work on the main thread. Each frame is
 * formatted as class.method(File:line) and matched against regexes for the ActivityThread perform
 * and handle lifecycle methods and for Choreographer.doFrame. The first match is printed and ends
 * the search with true.
 */
package com.meituan.metrics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UiFrameDetector {

    //  at android.app.ActivityThread.performResumeActivity(ActivityThread.java:2630)
    //  at android.app.ActivityThread.handleResumeActivity(ActivityThread.java:2684)
    //  at android.app.ActivityThread.handleLaunchActivity(ActivityThread.java:2155)
    //  at android.app.ActivityThread.access$800(ActivityThread.java:152)
    //  at android.app.ActivityThread$H.handleMessage(ActivityThread.java:1414)
    //  at android.os.Handler.dispatchMessage(Handler.java:110)
    //  at android.os.Looper.loop(Looper.java:231)
    //  at android.app.ActivityThread.main(ActivityThread.java:6837)
    // graphics
    //  at android.view.Choreographer.doFrame(Choreographer.java:602)
    //  at android.view.Choreographer$FrameDisplayEventReceiver.run(Choreographer.java:845)
    //  at android.os.Handler.handleCallback(Handler.java:739)

    public static final Pattern[] UI_FRAME_PATTERNS = {
            // ActivityThread.performXxx
            Pattern.compile(".*android\\.app\\.ActivityThread\\.perform[A-Z][a-zA-Z]*\\(ActivityThread\\.java:\\d+\\).*"),
            // ActivityThread.handleXxx
            Pattern.compile(".*android\\.app\\.ActivityThread\\.handle[A-Z][a-zA-Z]*\\(ActivityThread\\.java:\\d+\\).*"),
            // Choreographer.doFrame, UI 绘制
            Pattern.compile(".*android\\.view\\.Choreographer\\.doFrame\\(Choreographer\\.java:\\d+\\).*"),
    };

    /**
     * Frames are checked in stack order, top first, each against all patterns; any exception,
     * including a null t, yields false.
     */
    public static boolean containsUiFrame(Throwable t) {
        try {
            // 遍历堆栈中的帧
            StackTraceElement[] stackFrames = t.getStackTrace();
            for (StackTraceElement stackFrame : stackFrames) {
                String stackFrameStr = formatFrame(stackFrame);
                // 遍历所有的UI的正则表达示
                for (Pattern pattern : UI_FRAME_PATTERNS) {
                    Matcher matcher = pattern.matcher(stackFrameStr);
                    if (matcher.matches()) {
                        System.out.println("find ui frame: " + stackFrameStr);
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * A null file name prints as null, and a native frame's line number prints as -2, so such
     * frames never match the digit-only line part of the patterns.
     */
    public static String formatFrame(StackTraceElement frame) {
        // 格式: "com.sample.LabActivity.timeCostDoNotThrow(LabActivity.java:137)"
        return frame.getClassName() + "." + frame.getMethodName() + "(" + frame.getFileName() + ":" + frame.getLineNumber() + ")";
    }

}
