package com.sankuai.xm.imui.session;

/**
 * The look and listeners that a chat session hands to the IM UI screens it opens: a window style,
 * the title bar's and the content's background (a drawable resource, else a colour), a listener
 * told of each screen, and two listeners kept for a screen's lifetime under their sources. A value
 * of 0 or null means the screen keeps its own.
 */
public class ChatBundle {
    private int windowStyle;
    private int titleBarStyle;
    private int titleBarColor;
    private int contentStyle;
    private int contentColor;
    private ListenerRegistry.ActivityListener activityListener;
    private Object firstSource;
    private Object firstListener;
    private Object secondSource;
    private Object secondListener;

    public int getWindowStyle() {
        return windowStyle;
    }

    public int getActivityStyle() {
        return windowStyle;
    }

    public int getStatusBarStyle() {
        return windowStyle;
    }

    public int getTitleBarStyle() {
        return titleBarStyle;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public int getPrimaryType() {
        return titleBarStyle;
    }

    public int getPrimaryValue() {
        return titleBarColor;
    }

    public int getTitleBarBackgroundResource() {
        return titleBarStyle;
    }

    public int getTitleBarBackground() {
        return titleBarStyle;
    }

    public int getTitleBarBackgroundColor() {
        return titleBarColor;
    }

    public int getContentStyle() {
        return contentStyle;
    }

    public int getContentColor() {
        return contentColor;
    }

    public int getSecondaryType() {
        return contentStyle;
    }

    public int getSecondaryValue() {
        return contentColor;
    }

    public int getContentBackgroundResource() {
        return contentStyle;
    }

    public int getContentBackground() {
        return contentStyle;
    }

    public int getContentBackgroundColor() {
        return contentColor;
    }

    public ListenerRegistry.ActivityListener getActivityListener() {
        return activityListener;
    }

    public Object getFirstSource() {
        return firstSource;
    }

    public Object getFirstListener() {
        return firstListener;
    }

    public Object getFirstKey() {
        return firstSource;
    }

    public Object getSecondKey() {
        return secondSource;
    }

    public Object getSecondSource() {
        return secondSource;
    }

    public Object getSecondListener() {
        return secondListener;
    }
}
