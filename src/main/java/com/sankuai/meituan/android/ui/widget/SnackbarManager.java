/*
 * Keeps at most one displayed record (current) and one waiting record (next) for all snackbars,
 * and runs their timeouts on a main-looper handler keyed by record. Callers change current and
 * next while holding lock, as Snackbar and SnackbarBuilder do. Records hold their callbacks
 * weakly, so a collected snackbar is skipped instead of shown or dismissed. Clearing current after
 * a dismissal is left to Snackbar.dismiss2.
 */
package com.sankuai.meituan.android.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class SnackbarManager {
    public static SnackbarManager instance;

    public static SnackbarManager getInstance() {
        // Created lazily on first use; lock and handler belong to this single instance.
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public final Object lock;
    public final Handler handler;

    private static final int MSG_TIMEOUT = 0;

    public SnackbarRecord current;
    public SnackbarRecord next;

    public SnackbarManager() {
        lock = new Object();
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_TIMEOUT: {
                        SnackbarRecord record = (SnackbarRecord) message.obj;
                        synchronized (lock) {
                            // A timeout fires only for a record still current or queued; stale
                            // messages for replaced records are ignored.
                            if (current == record || next == record) {
                                dismissRecord(record);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Removes the record's pending timeouts, then asks the snackbar to dismiss. Returns false when
     * the callback was already collected, which callers treat as nothing left to wait for. It does
     * not clear current itself.
     */
    public boolean dismissRecord(SnackbarRecord record) {
        Callback2 callback = record.callbackRef.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.dismiss();
            return true;
        }
        return false;
    }

    public boolean isCurrent(Callback2 callback) {

        if (current != null) {
            if (callback != null && current.callbackRef.get() == callback) {
                return true;
            }
        }
        return false;
    }

    public boolean isNext(Callback2 callback) {
        if (next != null) {
            if (callback != null && next.callbackRef.get() == callback) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 becomes 2000 ms, 0 becomes 3500 ms, and 1500 stays 1500 ms. -2 returns before existing
     * timeouts are removed. sendMessageDelayed treats a negative delay as 0.
     */
    public void scheduleTimeout(SnackbarRecord record) {
        int durationMs = record.duration;
        // -2 不自动消失，-1 为短时长，0 为长时长，其余按毫秒计
        if (record.duration == -2) {
            return;
        } else if (record.duration == -1) {
            durationMs = 2000;
        } else if (record.duration == 0) {
            durationMs = 3500;
        }
        handler.removeCallbacksAndMessages(record);
        Message message = Message.obtain(handler, MSG_TIMEOUT, record);
        handler.sendMessageDelayed(message, durationMs);
    }

    /**
     * next is cleared before its callback is checked, so a collected callback leaves both slots
     * empty and nothing is shown.
     */
    public void showNext() {
        if (next != null) {
            current = next;
            next = null;
            Callback2 callback = current.callbackRef.get();
            if (callback != null) {
                callback.show();
            } else {
                current = null;
            }
        }
    }

    /**
     * duration is mutable because SnackbarBuilder.show updates it on an existing record.
     */
    public static final class SnackbarRecord {
        public WeakReference<Callback2> callbackRef;
        public int duration;

        public SnackbarRecord(int duration, Callback2 callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.duration = duration;
        }
    }

    public interface Callback2 {
        void show();

        void dismiss();
    }
}
