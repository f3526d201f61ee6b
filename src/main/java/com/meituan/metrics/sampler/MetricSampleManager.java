/*
 * Measures frame rate for named custom recordings and one MSC page recording by counting
 * Choreographer frames on the main thread. Each recording keeps the running frame count and wall
 * time from when it starts. On stop, report divides the frames counted since then by the elapsed
 * milliseconds and caches the result as an FpsRecordEvent. Counting runs only while a recording is
 * open: start calls post runSampleTask to register the frame callback, and stop calls post
 * runSample to remove it once none remain. Page exit also notifies the registered
 * FpsRecordListeners on the main thread.
 */
package com.meituan.metrics.sampler;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Display;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.cache.CacheManager;
import com.meituan.metrics.model.MetricsEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts frames on the main thread for the FPS metrics: custom recordings started and stopped by
 * name, and the recording of an MSC page, which ends when the page exits. Each finished recording
 * is reported as a "mobile.fps.custom" or "mobile.fps.page" event.
 */
public final class MetricSampleManager {

    /** Told when a page's FPS recording has ended; samplingType 1 is a page recording. */
    public interface FpsRecordListener {
        void onRecordFinish(int samplingType);
    }

    public static final int SAMPLING_TYPE_PAGE = 1;

    private static final MetricSampleManager INSTANCE = new MetricSampleManager();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<String, FrameRecord> customRecords = new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList<FpsRecordListener> recordListeners = new CopyOnWriteArrayList<>();
    /**
     * Only the start calls check enabled; stop and page exit still report recordings that began
     * before sampling was turned off.
     */
    public volatile boolean enabled;
    public volatile FrameRecord pageRecord;
    /**
     * Shared by all recordings and never reset; each recording subtracts its own startFrame
     * instead.
     */
    public volatile long frameCount;
    public volatile boolean counting;
    public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The callback re-posts itself on each frame while counting is true; clearing the flag
            // or removing the callback ends the chain.
            frameCount++;
            if (counting) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    public static MetricSampleManager getInstance() {
        return INSTANCE;
    }

    /** Turns the sampling on or off; recordings start only while it is on. */
    public void init(boolean enable) {
        enabled = enable;
        // Posted so the counting state is checked on the main thread; runSample can only stop
        // counting, so turning sampling on starts nothing by itself.
        mainHandler.post(() -> runSample(this));
    }

    /** The display's refresh rate in frames per second, 60 when it can't be read. */
    public float getRefreshRate() {
        Context context = AppContextHolder.INSTANCE.getContext();
        if (context != null) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
            if (display != null && display.getRefreshRate() > 0) {
                return display.getRefreshRate();
            }
        }
        return 60f;
    }

    public void startCustomFPS(String name) {
        if (!enabled || name == null) {
            return;
        }
        // Starting a name that is already running replaces its record, so the earlier start is
        // dropped without a report.
        customRecords.put(name, new FrameRecord(name, frameCount));
        mainHandler.post(() -> runSampleTask(this));
    }

    public void stopCustomFPS(String name, Map<String, Object> extras) {
        // remove makes each recording report at most once; a second stop of the same name finds
        // nothing.
        FrameRecord record = name == null ? null : customRecords.remove(name);
        if (record == null) {
            return;
        }
        report(record, "mobile.fps.custom", extras);
        mainHandler.post(() -> runSample(this));
    }

    public void onMSCPageEnter() {
        if (!enabled) {
            return;
        }
        // A new page enter overwrites any open page record without reporting it.
        pageRecord = new FrameRecord("msc_page", frameCount);
        mainHandler.post(() -> runSampleTask(this));
    }

    public void onMSCPageExit() {
        // The record is taken out before reporting, so a second exit finds null and reports
        // nothing.
        FrameRecord record = pageRecord;
        pageRecord = null;
        if (record != null) {
            report(record, "mobile.fps.page", null);
        }
        mainHandler.post(() -> {
            for (FpsRecordListener listener : recordListeners) {
                listener.onRecordFinish(SAMPLING_TYPE_PAGE);
            }
            runSample(this);
        });
    }

    public void registerPageFpsRecordCallback(FpsRecordListener listener) {
        if (listener != null) {
            recordListeners.addIfAbsent(listener);
        }
    }

    public void unRegisterPageFpsRecordCallback(FpsRecordListener listener) {
        recordListeners.remove(listener);
    }

    public void report(FrameRecord record, String type, Map<String, Object> extras) {
        long durationMs = System.currentTimeMillis() - record.startMillis;
        long frames = frameCount - record.startFrame;
        // A zero or negative span (the same millisecond, or a wall clock moved back) is dropped
        // instead of being divided by.
        if (durationMs <= 0) {
            return;
        }
        // Example: 540 frames over 10000 ms gives 54 fps; 700 frames over the same span would give
        // 70, which is capped at 60 on a 60 Hz display.
        double fps = Math.min(getRefreshRate(), frames * 1000.0 / durationMs);
        Logger2.infoFormat("MetricSampleManager", type, record.name, "fps:", fps);
        CacheManager.getInstance().addCache(new FpsRecordEvent(type, record.name, fps, durationMs, extras));
    }

    /** Stops counting frames once no recording needs them. Runs on the main thread. */
    public static void runSample(MetricSampleManager manager) {
        // Stops counting only when it is on and no recording is left, because an open recording
        // still needs frameCount to advance.
        if (manager.counting && manager.customRecords.isEmpty() && manager.pageRecord == null) {
            manager.counting = false;
            Choreographer.getInstance().removeFrameCallback(manager.frameCallback);
        }
    }

    /** Starts counting frames for a new recording. Runs on the main thread. */
    public static void runSampleTask(MetricSampleManager manager) {
        // The counting flag keeps a second start from posting a second callback, which would count
        // each frame twice.
        if (!manager.counting && (!manager.customRecords.isEmpty() || manager.pageRecord != null)) {
            manager.counting = true;
            Choreographer.getInstance().postFrameCallback(manager.frameCallback);
        }
    }

    public static final class FrameRecord {
        public final String name;
        public final long startFrame;
        public final long startMillis = System.currentTimeMillis();

        public FrameRecord(String name, long startFrame) {
            this.name = name;
            this.startFrame = startFrame;
        }
    }

    /** A finished FPS recording. */
    public static final class FpsRecordEvent extends MetricsEvent {
        public final String type;
        public final String name;
        public final double fps;
        public final long durationMs;

        public FpsRecordEvent(String type, String name, double fps, long durationMs, Map<String, Object> extras) {
            this.type = type;
            this.name = name;
            this.fps = fps;
            this.durationMs = durationMs;
            this.optionTags = extras != null ? new HashMap<>(extras) : null;
        }

        @Override
        public String getEventType() {
            return type;
        }

        @Override
        public void convertToJson(JSONObject json) throws JSONException {
            json.put("name", name);
            json.put("fps", fps);
            json.put("duration", durationMs);
        }

        @Override
        public double getMetricValue() {
            return fps;
        }

        @Override
        public String getPageName() {
            return name;
        }
    }
}
