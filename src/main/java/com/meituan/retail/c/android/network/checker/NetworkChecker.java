package com.meituan.retail.c.android.network.checker;

import android.os.Handler;
import android.os.Looper;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.v.android.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the Wi-Fi still waits for its sign-in page: the check URL answers 204 only when the
 * network lets the app through, and a portal answers anything else.
 */
public final class NetworkChecker {
    private static final NetworkChecker INSTANCE = new NetworkChecker();
    private static final int TIMEOUT_MILLIS = 5000;

    private final CopyOnWriteArrayList<NetworkCheckListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface NetworkCheckListener {
        /** unAuth is true while the network still needs its sign-in. */
        void onAuthStateChanged(boolean unAuth);
    }

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    public void addListener(NetworkCheckListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(NetworkCheckListener listener) {
        listeners.remove(listener);
    }

    /** Checks on a background thread; the listeners hear the answer on the main thread. */
    public void check() {
        final String url = AppContext.getContext().getString(R.string.tips_wifi_check_url);
        new Thread(() -> {
            final boolean unAuth = needsAuth(url);
            mainHandler.post(() -> {
                for (NetworkCheckListener listener : listeners) {
                    listener.onAuthStateChanged(unAuth);
                }
            });
        }, "wifi-auth-check").start();
    }

    static boolean needsAuth(String checkUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(checkUrl).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            return connection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT;
        } catch (Exception e) {
            return true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
