package com.meituan.retail.common.mrn.module;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Message hub between RN pages and native views, exposed to JS as "RETMessenger": a message that
 * JS posts, or that native code sends, reaches every subscriber on the main thread, each with its
 * own copy of the data.
 */
public class RETMessenger extends ReactContextBaseJavaModule {
    public interface Subscriber {
        void onMessageReceived(String name, WritableMap data);
    }

    /** A subscriber given as a lambda. */
    public interface MessageListener extends Subscriber {
    }

    private static final List<Subscriber> SUBSCRIBERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public RETMessenger(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETMessenger";
    }

    /** A subscriber already subscribed is not added twice; null is ignored. */
    public static void subscribe(Subscriber subscriber) {
        if (subscriber != null && !SUBSCRIBERS.contains(subscriber)) {
            SUBSCRIBERS.add(subscriber);
        }
    }

    public static void unsubscribe(Subscriber subscriber) {
        SUBSCRIBERS.remove(subscriber);
    }

    /** Delivers name and data to each subscriber on the main thread; null data arrives as an empty map. */
    public static void send(final String name, final ReadableMap data) {
        Runnable deliver = () -> {
            for (Subscriber subscriber : SUBSCRIBERS) {
                WritableMap copy = Arguments.createMap();
                if (data != null) {
                    copy.merge(data);
                }
                subscriber.onMessageReceived(name, copy);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            MAIN.post(deliver);
        }
    }

    @ReactMethod
    public void postMessage(String name, ReadableMap data) {
        send(name, data);
    }
}
