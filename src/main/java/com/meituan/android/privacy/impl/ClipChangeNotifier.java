/*
 * Passes primary-clip changes on to a static list of listeners. Each addListener tries to register
 * one system clipboard listener until a context is available. After that the listener stays
 * registered, and each change calls notifyChanged(true).
 */
package com.meituan.android.privacy.impl;

import android.content.ClipboardManager;
import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the primary clip changes. It listens to the app's clipboard from the
 * first listener on, once the privacy guard has a context.
 */
public final class ClipChangeNotifier {
    public static final CopyOnWriteArrayList<ClipListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set only once a ClipboardManager was obtained, so a listener added before the guard has a
     * context leaves it false and the next add tries again.
     */
    private static volatile boolean registered;

    public interface ClipListener {
        void onChanged(boolean changed);
    }

    private ClipChangeNotifier() {
    }

    public static void addListener(ClipListener listener) {
        listeners.add(listener);
        register();
    }

    private static synchronized void register() {
        // Together with the synchronized method, this check makes concurrent first adds register
        // only one system listener.
        if (registered) {
            return;
        }
        Context context = PrivacyContextHolder.getContext();
        ClipboardManager manager = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    notifyChanged(true);
                }
            });
            registered = true;
        }
    }

    public static void notifyChanged(boolean changed) {
        for (ClipListener listener : listeners) {
            listener.onChanged(changed);
        }
    }
}
