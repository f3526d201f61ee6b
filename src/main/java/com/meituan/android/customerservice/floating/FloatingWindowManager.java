package com.meituan.android.customerservice.floating;

import android.content.Context;

import com.meituan.android.customerservice.utils.ChatLog;
import com.meituan.android.customerservice.utils.HandlerUtils;

/**
 * Controls a floating customer-service entry: its state (0 idle, 1 refreshed), the chat it opens,
 * and the delayed show or hide actions, of which only the latest (currentToken) runs.
 */
public final class FloatingWindowManager {
    public final Context context;
    public volatile int currentToken;
    public volatile int state;
    public volatile String chatType;
    public volatile boolean shown;

    public FloatingWindowManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Shows or hides the entry of the tag; force acts even when it already is so. */
    public void dispatchAction(boolean show, boolean force, String tag) {
        if (shown == show && !force) {
            return;
        }
        shown = show;
        ChatLog.log(FloatingWindowManager.class, (show ? "show " : "hide ") + tag);
    }

    /** The entry opens the chat of the type anew. */
    public static void refresh(FloatingWindowManager manager, String type) {
        manager.chatType = type;
        manager.dispatchAction(manager.shown, true, type);
    }
}
