package com.meituan.retail.c.android.ui.popup;

import android.content.Context;
import android.content.Intent;

/**
 * A popup screen waiting in PopupQueue: the intent that opens it, the context that starts it, and
 * its priority (higher goes first).
 */
public class PopupTask {

    final int priority;
    final Intent intent;
    final Context context;
    int identity;

    public PopupTask(int priority, Intent intent, Context context) {
        this.priority = priority;
        this.intent = intent;
        this.context = context;
    }
}
