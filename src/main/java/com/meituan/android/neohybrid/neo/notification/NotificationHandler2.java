/*
 * Delivers string keys to a listener after per-key delays using an Android Handler. Each call to
 * schedule creates its own handler. It wraps every DelayedMessage in a Message that carries the
 * DelayedMessage itself as obj, then posts it after that message's delay. When a message arrives,
 * handleMessage passes its key to the listener if the listener is still reachable. Nothing is
 * created or posted when no messages are given.
 */
package com.meituan.android.neohybrid.neo.notification;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class NotificationHandler2 extends Handler {

    /**
     * Held weakly, so a listener that is garbage-collected before a delay expires gets no
     * callback.
     */
    public final WeakReference<NotificationListener> listenerRef;

    public NotificationHandler2(NotificationListener listener) {
        super();
        listenerRef = new WeakReference<>(listener);
    }

    public static void schedule(NotificationListener listener, DelayedMessage... msgs) {
        if (msgs.length != 0) {
            Handler handler = new NotificationHandler2(listener);
            for (DelayedMessage msg : msgs) {
                Message message = handler.obtainMessage();
                message.what = msg.what;
                message.obj = msg;
                handler.sendMessageDelayed(message, msg.delayMillis);
            }
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        NotificationListener listener = listenerRef.get();
        if (listener != null && msg.obj instanceof DelayedMessage) {
            listener.onNotify(((DelayedMessage) msg.obj).key);
        }
    }

    public static final class DelayedMessage {
        public String key;
        public long delayMillis;
        public int what;

        public static DelayedMessage create(String key, long delayMillis) {
            DelayedMessage msg = new DelayedMessage();
            msg.key = key;
            msg.delayMillis = delayMillis;
            // The message code depends on the delay: 500 ms gives what 517, so messages with equal
            // delays share a code.
            msg.what = (int) (17 + delayMillis);
            return msg;
        }
    }

    public interface NotificationListener {
        void onNotify(String key);
    }
}
