package com.meituan.android.paycommon.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * One count-down per pay page (its context), to the time the order must be paid by: the page's
 * views register to be told each second's time left and the end.
 */
public final class CountDownManager {

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /** A listener that only wants the ticks. */
    public abstract static class SimpleCountDownListener implements CountDownListener {
        @Override
        public void onFinish() {
        }
    }

    private static final CountDownManager INSTANCE = new CountDownManager();

    private final WeakHashMap<Context, List<CountDownListener>> listeners = new WeakHashMap<>();
    private final WeakHashMap<Context, CountDownTimer> timers = new WeakHashMap<>();

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, CountDownListener listener) {
        List<CountDownListener> list = listeners.get(context);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(context, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(Context context, CountDownListener listener) {
        List<CountDownListener> list = listeners.get(context);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Starts the page's count-down anew; its listeners hear every second until it ends. */
    public void start(Context context, long millisInFuture) {
        CountDownTimer old = timers.remove(context);
        if (old != null) {
            old.cancel();
        }
        CountDownTimer timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A page that went away stops its count-down and lets go of its listeners.
                if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    CountDownManager.this.cancel(context);
                    return;
                }
                for (CountDownListener listener : snapshot(context)) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                timers.remove(context);
                for (CountDownListener listener : snapshot(context)) {
                    listener.onFinish();
                }
            }
        };
        timers.put(context, timer);
        timer.start();
    }

    /** Stops the page's count-down and forgets its listeners, for when the page goes away. */
    public void cancel(Context context) {
        CountDownTimer timer = timers.remove(context);
        if (timer != null) {
            timer.cancel();
        }
        listeners.remove(context);
    }

    private List<CountDownListener> snapshot(Context context) {
        List<CountDownListener> list = listeners.get(context);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
