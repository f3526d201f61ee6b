package com.meituan.retail.c.android.trade.widget;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The trade widget's listeners, one a page: the page hears the widget's three events (its
 * first showing and the two taps on it) for as long as the page lives.
 */
public final class TradeWidget {

    private static final Map<Activity, OnEventListener> LISTENERS = new WeakHashMap<>();

    private TradeWidget() {
    }

    public static synchronized void registerListener(Activity activity, OnEventListener listener) {
        LISTENERS.put(activity, listener);
    }

    public interface OnEventListener {
        void onFirstEvent();

        void onSecondEvent();

        void onThirdEvent();
    }
}
