/*
 * Builds androidx Loaders that listen on a shared MasterLocator and push fixes to their owner on
 * the main thread. A loader registers itself as a listener when it starts loading. It unregisters
 * when it stops, resets or finishes. Timeout and cache age come from string settings in a
 * LoadConfig, and each falls back to 30 s.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

/**
 * Makes androidx Loaders that deliver fixes of a MasterLocator by a LoadStrategy: normal and
 * instant deliver one fix (or, at "locationTimeout" ms, the last fix known, possibly null) and
 * stop; timer keeps delivering every fix while started.
 */
public class LocationLoaderFactory {
    public enum LoadStrategy {
        normal, instant, timer
    }

    static final long DEFAULT_TIMEOUT = 30000L;
    static final long DEFAULT_CACHE_VALID = 30000L;

    private final MasterLocator masterLocator;

    public LocationLoaderFactory(@NonNull MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    public Loader<MtLocation> createMtLocationLoader(Context context, LoadStrategy strategy, LoadConfig config) {
        // A null strategy is treated as normal.
        return new MtLocationLoader(context, masterLocator, strategy == null ? LoadStrategy.normal : strategy, config);
    }

    /**
     * Returns the default when config is null, the key is missing or empty, or the text is not a
     * whole number after trimming. For example, " 5000 " gives 5000, while "5s" gives
     * defaultValue.
     */
    static long readLong(LoadConfig config, String key, long defaultValue) {
        String value = config == null ? null : config.get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static final class MtLocationLoader extends Loader<MtLocation> implements MtLocationInfo.MtLocationInfoListener {
        private final MasterLocator masterLocator;
        private final LoadStrategy strategy;
        private final long timeout;
        private final long cacheValidTime;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * True between onStartLoading and stopListening; it keeps fixes and a late timeout from
         * being delivered after the loader has stopped.
         */
        private boolean listening;
        private final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; the last fix may be null, and that null is then
                // delivered as the result.
                if (listening) {
                    finish(masterLocator.getLastMtLocation());
                }
            }
        };

        MtLocationLoader(Context context, MasterLocator masterLocator, LoadStrategy strategy, LoadConfig config) {
            super(context);
            this.masterLocator = masterLocator;
            this.strategy = strategy;
            this.timeout = readLong(config, "locationTimeout", DEFAULT_TIMEOUT);
            this.cacheValidTime = readLong(config, "cacheValidTime", DEFAULT_CACHE_VALID);
        }

        @Override
        protected void onStartLoading() {
            if (listening) {
                return;
            }
            // Set before addListener because the locator may hand over a cached fix synchronously
            // inside that call, and onLocationGot ignores fixes while this flag is false.
            listening = true;
            // A timeout of 0 or less disables the fallback; the timer strategy never times out.
            if (strategy != LoadStrategy.timer && timeout > 0) {
                handler.postDelayed(timeoutTask, timeout);
            }
            // Only the one-shot strategies get the cached fix at once; every loader asks for GPS.
            masterLocator.addListener(this, strategy != LoadStrategy.timer, true);
        }

        @Override
        protected void onForceLoad() {
            // Stopping first clears listening and the pending timeout, so the start that follows
            // registers again and arms a fresh timeout instead of returning early.
            onStopLoading();
            onStartLoading();
            masterLocator.forceRequest();
        }

        @Override
        protected void onStopLoading() {
            stopListening();
        }

        @Override
        protected void onReset() {
            stopListening();
        }

        @Override
        public boolean onLocationGot(MtLocationInfo locationInfo) {
            if (!listening || locationInfo == null || locationInfo.location == null) {
                return false;
            }
            // A cached fix counts only while younger than cacheValidTime (by its fix time).
            if (locationInfo.isCachedLocation
                    && System.currentTimeMillis() - locationInfo.location.getTime() > cacheValidTime) {
                // Example: with cacheValidTime 30000, a cached fix taken 45000 ms ago is refused,
                // and the loader keeps waiting for a live fix or the timeout.
                return false;
            }
            if (strategy == LoadStrategy.timer) {
                deliverOnMain(locationInfo.location);
                // Returning false keeps the timer loader registered for later fixes.
                return false;
            }
            finish(locationInfo.location);
            // True tells the locator this listener is done; finish has already unregistered it.
            return true;
        }

        private void finish(MtLocation location) {
            // Unregisters and cancels the timeout before delivering, so the timeout task cannot
            // deliver a second result.
            stopListening();
            deliverOnMain(location);
        }

        private void deliverOnMain(final MtLocation location) {
            // Loader.deliverResult must run on the main thread, so fixes arriving on other threads
            // are posted to the main-looper handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliverResult(location);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(location);
                    }
                });
            }
        }

        private void stopListening() {
            // Always removes the timeout, even when not listening, so a stop after finish leaves
            // nothing pending.
            handler.removeCallbacks(timeoutTask);
            if (listening) {
                listening = false;
                masterLocator.removeListener(this);
            }
        }
    }
}
