package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the resend countdown of the SMS code sent to a number, by key, for the life of the
 * process: a page that comes back while the countdown runs goes on from where it is, and a code
 * older than its validity counts as expired. The listener hears each second left and the end.
 */
public final class SmsCodeCache {

    /** Seconds until a new code may be asked for. */
    public static final int COUNTDOWN_SECONDS = 60;
    /** How long a sent code stays valid. */
    public static final long VALIDITY_MILLIS = 10 * 60 * 1000L;

    /** Start time (elapsed realtime) of the countdown of each key. */
    private static final Map<String, Long> START_TIMES = new HashMap<>();

    public interface CacheListener {
        void onCountdownTick(int secondsLeft);

        void onCountdownFinished();
    }

    public final String phoneNumber;
    private CacheListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tickers = new HashMap<>();

    public SmsCodeCache(String phoneNumber, CacheListener listener) {
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    /** Starts the countdown of key, or goes on with the one already running for it. */
    public void startCountdown(final String key) {
        stopCountdown(key);
        synchronized (START_TIMES) {
            if (!START_TIMES.containsKey(key) || secondsLeft(key) <= 0) {
                START_TIMES.put(key, SystemClock.elapsedRealtime());
            }
        }
        Runnable ticker = new Runnable() {
            @Override
            public void run() {
                if (tickers.get(key) != this || listener == null) {
                    return;
                }
                int left = secondsLeft(key);
                if (left <= 0) {
                    tickers.remove(key);
                    listener.onCountdownFinished();
                } else {
                    listener.onCountdownTick(left);
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        tickers.put(key, ticker);
        handler.postDelayed(ticker, 1000L);
    }

    /** Stops telling the listener about key; the countdown itself goes on. */
    public void stopCountdown(String key) {
        Runnable ticker = tickers.remove(key);
        if (ticker != null) {
            handler.removeCallbacks(ticker);
        }
    }

    /** True when no code was sent under key, or the code sent is no longer valid. */
    public boolean isExpired(String key) {
        Long start;
        synchronized (START_TIMES) {
            start = START_TIMES.get(key);
        }
        return start == null || SystemClock.elapsedRealtime() - start > VALIDITY_MILLIS;
    }

    /** True when the countdown of key has run out (or never ran). */
    public boolean isFinished(String key) {
        return secondsLeft(key) <= 0;
    }

    /** Forgets the code sent under key. */
    public void clear(String key) {
        stopCountdown(key);
        synchronized (START_TIMES) {
            START_TIMES.remove(key);
        }
    }

    /** Stops every countdown of this page and lets go of its listener. */
    public void release() {
        for (Runnable ticker : tickers.values()) {
            handler.removeCallbacks(ticker);
        }
        tickers.clear();
        listener = null;
    }

    private static int secondsLeft(String key) {
        Long start;
        synchronized (START_TIMES) {
            start = START_TIMES.get(key);
        }
        if (start == null) {
            return 0;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        return (int) Math.max(0, COUNTDOWN_SECONDS - elapsed / 1000L);
    }
}
