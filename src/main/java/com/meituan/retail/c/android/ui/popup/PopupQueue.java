package com.meituan.retail.c.android.ui.popup;

import android.app.Activity;

import com.meituan.retail.client.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens queued popup screens one at a time: the next one starts when the screen of the one before
 * reports, with the identity it was started with (extra_task_identity), that it has finished.
 */
public final class PopupQueue {

    private static final PopupQueue INSTANCE = new PopupQueue();

    private final List<PopupTask> waiting = new ArrayList<>();
    private PopupTask showing;
    private int lastIdentity;

    public static PopupQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void enqueue(PopupTask task) {
        int index = 0;
        while (index < waiting.size() && waiting.get(index).priority >= task.priority) {
            index++;
        }
        waiting.add(index, task);
        showNext();
    }

    public synchronized void onTaskFinished(int identity) {
        Logger.log("popup_manager", "PopupQueue onTaskFinished " + identity);
        if (showing != null && showing.identity == identity) {
            showing = null;
            showNext();
        }
    }

    /** The page the waiting popups were queued for has gone out of sight: they are dropped. */
    public synchronized void cancelWaiting() {
        waiting.clear();
    }

    private void showNext() {
        if (showing != null || waiting.isEmpty()) {
            return;
        }
        showing = waiting.remove(0);
        showing.identity = ++lastIdentity;
        showing.intent.putExtra("extra_task_identity", showing.identity);
        showing.context.startActivity(showing.intent);
        if (showing.context instanceof Activity) {
            ((Activity) showing.context).overridePendingTransition(0, 0);
        }
    }
}
