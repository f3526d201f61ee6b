/*
 * Turns PageTraceHelper's foreground flag into the strings the monitors use; the four listener
 * interfaces only narrow PageTraceHelper's, so they can be handed to its add methods.
 */
package com.meituan.android.common.metricx.helpers;

/**
 * The app's foreground state under the names the monitors use; PageTraceHelper tracks it and
 * tells the listeners.
 */
public final class AppStateHelper {
    public static final String FOREGROUND = "foreground";
    public static final String BACKGROUND = "background";

    private static final AppStateHelper INSTANCE = new AppStateHelper();

    public interface BackgroundListener extends PageTraceHelper.BackgroundListener {
    }

    public interface ForegroundListener extends PageTraceHelper.ForegroundListener {
    }

    public interface OnBackgroundListener extends PageTraceHelper.BackgroundListener {
    }

    public interface OnForegroundListener extends PageTraceHelper.ForegroundListener {
    }

    public static AppStateHelper getInstance() {
        return INSTANCE;
    }

    public String getAppState() {
        // getInstance also hooks PageTraceHelper into the Application when it can; until an
        // activity starts there, the answer is BACKGROUND.
        return PageTraceHelper.getInstance().isForeground() ? FOREGROUND : BACKGROUND;
    }
}
