/*
 * Decides whether a log may be reported, based on daily time windows and tag rules, and scales its
 * stored sample rate. The constructor parses "HH:MM:SS-HH:MM:SS" specs into second-of-day pairs
 * sorted by start, and any bad spec marks the filter invalid. shouldReport checks the tags with
 * BabelConfig, then calls currentWindow. currentWindow finds the window containing the current
 * SNTP time and caches the answer in an atomically swapped CacheEntry until that window ends or
 * the next one opens. The second of day is shared state, refreshed under a lock at most once a
 * second.
 */
package com.meituan.android.common.kitefly;

import android.util.Pair;

import com.meituan.metrics.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SampleWindowFilter {
    public final double nonRealtimeRate;
    public final double realtimeRate;
    /**
     * SNTP time in ms when secondOfDay was last recomputed; the two fields are read together.
     */
    public volatile long lastSecondUpdate = 0;
    public volatile int secondOfDay = 0;
    public final Object lock = new Object();
    /**
     * Starts with no result and zero expiry times, so the first call always computes.
     */
    public final AtomicReference<CacheEntry> cache = new AtomicReference<>(new CacheEntry(null, 0, null, 0));
    public final ArrayList<Pair<Integer, Integer>> windows = new ArrayList<>();
    public final boolean nonRealtimeEnabled;
    public final boolean realtimeEnabled;
    /**
     * Once any spec fails, shouldReport rejects every log, even though the valid windows are still
     * kept.
     */
    public volatile boolean invalid = false;

    public SampleWindowFilter(List<String> list, double nonRealtimeRate, double realtimeRate, boolean nonRealtimeEnabled, boolean realtimeEnabled) {
        this.nonRealtimeRate = nonRealtimeRate;
        this.realtimeRate = realtimeRate;
        this.nonRealtimeEnabled = nonRealtimeEnabled;
        this.realtimeEnabled = realtimeEnabled;
        if (list != null && !list.isEmpty()) {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String windowSpec = it.next();
                if (windowSpec == null || windowSpec.isEmpty()) {
                    this.invalid = true;
                } else {
                    // For example, "08:00:00-10:30:00" gives bounds 28800 and 37800; a spec
                    // without exactly one dash is invalid.
                    String[] bounds = windowSpec.split("-");
                    if (bounds.length != 2) {
                        this.invalid = true;
                    } else {
                        try {
                            String startText = bounds[0].trim();
                            String endText = bounds[1].trim();
                            int startSecond = parseTime(startText);
                            int endSecond = parseTime(endText);
                            // A window cannot wrap past midnight; equal bounds give a one-second
                            // window.
                            if (endSecond < startSecond) {
                                this.invalid = true;
                            } else {
                                this.windows.add(new Pair<>(Integer.valueOf(startSecond), Integer.valueOf(endSecond)));
                            }
                        } catch (IllegalArgumentException unused) {
                            this.invalid = true;
                        }
                    }
                }
            }
            if (this.windows.size() > 1) {
                // Sorting by start makes the scan in currentWindow return the earliest-starting
                // window when windows overlap.
                Collections.sort(this.windows, PairFirstComparator.INSTANCE);
            }
        }
    }

    public final Pair<Integer, Integer> currentWindow() {
        int windowEnd;
        if (this.windows.isEmpty()) {
            return null;
        }
        long currentTimeMillisSNTP = TimeUtil.currentTimeMillisSNTP();
        CacheEntry cacheEntry = this.cache.get();
        // Still inside the cached window, so the scan is skipped.
        if (((Pair) cacheEntry.activeWindow) != null && currentTimeMillisSNTP < cacheEntry.activeUntil) {
            return cacheEntry.activeWindow;
        }
        // Outside any window, this holds null until the nearest window opens.
        if (currentTimeMillisSNTP < cacheEntry.lastResultUntil) {
            return (Pair) cacheEntry.lastResult;
        }
        long activeUntil = 0;
        Pair<Integer, Integer> pair = null;
        // The second of day is recomputed at most once per second
        if (currentTimeMillisSNTP - this.lastSecondUpdate < 1000) {
            windowEnd = this.secondOfDay;
        } else {
            synchronized (this.lock) {
                // Re-checked under the lock so that a thread arriving after another has refreshed
                // the value does not recompute it.
                if (currentTimeMillisSNTP - this.lastSecondUpdate < 1000) {
                    windowEnd = this.secondOfDay;
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentTimeMillisSNTP);
                    // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND in the default time
                    // zone; for example, 14:05:09 gives 50709.
                    this.secondOfDay = (calendar.get(11) * 3600) + (calendar.get(12) * 60) + calendar.get(13);
                    this.lastSecondUpdate = currentTimeMillisSNTP;
                    windowEnd = this.secondOfDay;
                }
            }
        }
        // With no window opening sooner, the cached result lasts a full day.
        int waitSeconds = 86400;
        Iterator<Pair<Integer, Integer>> it = this.windows.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Pair<Integer, Integer> window = it.next();
            if (windowEnd >= window.first.intValue() && windowEnd <= window.second.intValue()) {
                pair = window;
                // For example, at second 37000 in a window ending at 37800, waitSeconds is 801, so
                // the cache holds until just after the window's last second.
                waitSeconds = (window.second.intValue() - windowEnd) + 1;
                activeUntil = currentTimeMillisSNTP + (waitSeconds * 1000);
                break;
            }
            // Seconds until this window next starts, wrapping past midnight
            waitSeconds = Math.min(waitSeconds, windowEnd < window.first.intValue() ? window.first.intValue() - windowEnd : window.first.intValue() + (86400 - windowEnd));
        }
        // The same pair fills both slots; when it is null, only lastResultUntil has any effect.
        this.cache.set(new CacheEntry(pair, activeUntil, pair, currentTimeMillisSNTP + (waitSeconds * 1000)));
        return pair;
    }

    /**
     * Converts "HH:MM:SS" to seconds since midnight, with ranges 0-23, 0-59 and 0-59; for example,
     * "01:02:03" gives 3723. Every failure surfaces as an IllegalArgumentException, which the
     * constructor catches.
     */
    public final int parseTime(String time) {
        if (time == null || time.isEmpty()) {
            throw new IllegalArgumentException("Time cannot be null or empty");
        }
        String[] parts = time.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Invalid time format. Expected HH:MM:SS");
        }
        try {
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            int seconds = Integer.parseInt(parts[2]);
            if (hours >= 0 && hours <= 23 && minutes >= 0 && minutes <= 59 && seconds >= 0 && seconds <= 59) {
                return (hours * 3600) + (minutes * 60) + seconds;
            }
            throw new IllegalArgumentException(String.format("Invalid time values: %d:%d:%d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Time contains non-numeric characters", e);
        }
    }

    public final boolean shouldReport(Log log) {
        if (this.invalid) {
            return false;
        }
        try {
            // Exclusion is checked before inclusion, so a tag in both lists is rejected.
            if (BabelConfig.getInstance().isTagExcluded(log.tag)) {
                return false;
            }
            if (!BabelConfig.getInstance().isTagIncluded(log.tag)) {
                return false;
            }
            if (currentWindow() == null) {
                return false;
            }
            boolean realtime = BabelConfig.getInstance().isRealtimeReportEnabled() && BabelConfig.getInstance().isRealtimeReportAvailable();
            // A null innerProperty throws here and is caught below, so the log is rejected.
            Objects.requireNonNull(log.innerProperty);
            Map<String, Object> map = log.option;
            if (map != null) {
                Object storedRate = map.get("$sample_rate");
                double rate = realtime ? this.realtimeRate : this.nonRealtimeRate;
                // An existing Double rate is multiplied; for example, stored 0.5 with a rate of
                // 0.1 gives 0.05. Any other value is replaced by the rate. The log is changed even
                // when the method then returns false.
                double sampleRate = storedRate instanceof Double ? ((Double) storedRate).doubleValue() * rate : rate;
                log.option.put("$sample_rate", Double.valueOf(sampleRate));
            }
            // The chosen mode's enabled flag decides the result only after the rate has been
            // written.
            return realtime ? this.realtimeEnabled : this.nonRealtimeEnabled;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Immutable, so one atomic swap gives readers a consistent window and expiry pair.
     */
    public static final class CacheEntry {
        public final Pair<Integer, Integer> activeWindow;
        public final long activeUntil;
        public final Pair<Integer, Integer> lastResult;
        public final long lastResultUntil;

        public CacheEntry(Pair<Integer, Integer> activeWindow, long activeUntil, Pair<Integer, Integer> lastResult, long lastResultUntil) {
            this.activeWindow = activeWindow;
            this.activeUntil = activeUntil;
            this.lastResult = lastResult;
            this.lastResultUntil = lastResultUntil;
        }
    }
}
