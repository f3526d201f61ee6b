/*
 * Measures frame rate for the current page and for named custom recordings from the gaps between
 * consecutive Choreographer frame times. onFrame turns each gap into one frame cost and adds it to
 * the open page recording and to every custom one. finish computes the slow-time ratios, caches
 * the event if it saw any frames, and posts sampleFps to stop the frame callback once nothing is
 * recording. Start calls post runSampleTask, which registers the callback only when it is not
 * already running.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.meituan.metrics.cache.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the main thread's frames while a page is on screen and for custom recordings started and
 * stopped by name; each finished recording is reported as an FPS event ("mobile.fps.page" or
 * "mobile.fps.custom").
 */
public final class MetricsFpsSamplerImpl implements MetricsFpsSampler {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<String, RecordingEvent> customRecordings = new ConcurrentHashMap<>();
    /**
     * There is at most one page recording; a fragment switch closes it and opens a new one under
     * the fragment's class name.
     */
    public volatile RecordingEvent pageRecording;
    public volatile long lastFrameNanos;
    public volatile boolean running;
    public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame(frameTimeNanos);
            if (running) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    @Override
    public void startCustomRecordFps(String name) {
        if (name != null) {
            // A repeated start under the same name replaces the open recording without reporting
            // it.
            customRecordings.put(name, new RecordingEvent("mobile.fps.custom", name));
            mainHandler.post(() -> runSampleTask(this));
        }
    }

    @Override
    public void stopCustomRecordFps(String name, Map<String, Object> extras) {
        RecordingEvent event = name == null ? null : customRecordings.remove(name);
        if (event != null) {
            if (extras != null) {
                // The extras are copied into optionTags, so later changes by the caller do not
                // reach the report.
                event.optionTags = new HashMap<>(extras);
            }
            finish(event);
        }
    }

    @Override
    public void pageEnter(Activity activity, int stayStyle) {
        // A page recording that is still open is replaced without being reported.
        pageRecording = new RecordingEvent("mobile.fps.page", activity.getClass().getName());
        mainHandler.post(() -> runSampleTask(this));
    }

    @Override
    public void pageExit(Activity activity, int stayStyle) {
        RecordingEvent event = pageRecording;
        pageRecording = null;
        if (event != null) {
            finish(event);
        }
    }

    @Override
    public void changeToFragment(Object fragment) {
        RecordingEvent event = pageRecording;
        // Without an open page recording nothing happens, so a fragment change before page enter
        // starts no recording.
        if (event != null && fragment != null) {
            finish(event);
            pageRecording = new RecordingEvent("mobile.fps.page", fragment.getClass().getName());
        }
    }

    @Override
    public void doSample() {
        mainHandler.post(() -> sampleFps(this));
    }

    @Override
    public double getRealTimeValue() {
        RecordingEvent event = pageRecording;
        return event != null ? event.getAvgFps() : 0;
    }

    public void onFrame(long frameTimeNanos) {
        long last = lastFrameNanos;
        lastFrameNanos = frameTimeNanos;
        // The first frame after a start only sets the baseline, because runSampleTask zeroes
        // lastFrameNanos; a frame time that does not increase is also skipped. Example: frames at
        // 100 ms and 116.7 ms give one cost of 16.7 ms.
        if (last <= 0 || frameTimeNanos <= last) {
            return;
        }
        long cost = frameTimeNanos - last;
        RecordingEvent page = pageRecording;
        if (page != null) {
            page.addFrameCost(cost);
        }
        for (RecordingEvent event : customRecordings.values()) {
            event.addFrameCost(cost);
        }
    }

    public void finish(RecordingEvent event) {
        event.finishRecording();
        // A recording with no frames, such as one stopped before two frames arrived, is not
        // cached.
        if (event.frameCount > 0) {
            CacheManager.getInstance().addCache(event);
        }
        mainHandler.post(() -> sampleFps(this));
    }

    /** Starts counting frames if a recording needs them. Runs on the main thread. */
    public static void runSampleTask(MetricsFpsSamplerImpl sampler) {
        if (!sampler.running && (sampler.pageRecording != null || !sampler.customRecordings.isEmpty())) {
            sampler.running = true;
            // Resets the baseline so the idle time before this start is never counted as one long
            // frame.
            sampler.lastFrameNanos = 0;
            Choreographer.getInstance().postFrameCallback(sampler.frameCallback);
        }
    }

    /** Stops counting frames once no recording needs them. Runs on the main thread. */
    public static void sampleFps(MetricsFpsSamplerImpl sampler) {
        // Leaves the callback running while any recording is open.
        if (sampler.running && sampler.pageRecording == null && sampler.customRecordings.isEmpty()) {
            sampler.running = false;
            Choreographer.getInstance().removeFrameCallback(sampler.frameCallback);
        }
    }

    /** One recording's frames. */
    public static final class RecordingEvent extends FpsEvent {

        public RecordingEvent(String type, String pageName) {
            // A maxFrameCount of 0 means frames are counted without a limit.
            super(type, pageName, 0);
        }

        @Override
        public void convertToJson(JSONObject json) throws JSONException {
            json.put("pageName", pageName);
            json.put("fps", getAvgFps());
            for (Map.Entry<String, Object> entry : getDetails().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("slowTimeRatio", slowTimeRatio);
            json.put("criticalSlowTimeRatio", criticalSlowTimeRatio);
        }

        @Override
        public double getMetricValue() {
            return getAvgFps();
        }
    }
}
