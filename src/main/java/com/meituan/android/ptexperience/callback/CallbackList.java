/*
 * Collects AnswerCallback listeners in the order they were added, and notifyCallbacks calls
 * onPanelHidden on each one. Duplicates are kept, so a listener added twice is notified twice.
 */
package com.meituan.android.ptexperience.callback;

import java.util.ArrayList;

public final class CallbackList {
    public ArrayList<AnswerCallback> callbacks = new ArrayList<>();

    public final void notifyCallbacks() {
        for (AnswerCallback cb : callbacks) {
            cb.onPanelHidden();
        }
    }

    public final void addCallback(AnswerCallback callback) {
        callbacks.add(callback);
    }
}
