package com.meituan.metrics.speedmeter;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.util.TimeUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times named steps from an origin on the elapsed clock (process start for the launch meter, the
 * meter's creation for a page) and reports them once through Babel under the tag "speedmeter".
 * After the report the meter records nothing more.
 */
public final class SpeedMeter {
    public static final String TAG = "speedmeter";

    private static volatile SpeedMeter launchMeter;

    private final String name;
    private final long startTime;
    private final LinkedHashMap<String, Long> steps = new LinkedHashMap<>();
    private final Map<String, Object> extras = new HashMap<>();
    private String currentPage;
    private boolean reported;

    private SpeedMeter(String name, long startTime) {
        this.name = name;
        this.startTime = startTime;
    }

    /** The cold-launch meter, timed from process start. */
    public static SpeedMeter getInstance() {
        if (launchMeter == null) {
            synchronized (SpeedMeter.class) {
                if (launchMeter == null) {
                    launchMeter = new SpeedMeter("launch", TimeUtil.processStartElapsedTimeMillis());
                }
            }
        }
        return launchMeter;
    }

    /** A fresh launch meter timed from justStartTime (warm start). */
    public static SpeedMeter newInstance(long justStartTime) {
        SpeedMeter meter = new SpeedMeter("launch", justStartTime);
        launchMeter = meter;
        return meter;
    }

    public static SpeedMeter create(long startTime) {
        return new SpeedMeter("custom", startTime);
    }

    /** A page meter named after the page's class, timed from now. */
    public static SpeedMeter create(Object page) {
        return new SpeedMeter(page == null ? "custom" : page.getClass().getName(), TimeUtil.elapsedTimeMillis());
    }

    public SpeedMeter recordStep(String step) {
        return recordStep(step, TimeUtil.elapsedTimeMillis());
    }

    /** elapsedTime is on the elapsed clock; the step keeps its first value. */
    public synchronized SpeedMeter recordStep(String step, long elapsedTime) {
        if (!reported && step != null && !steps.containsKey(step)) {
            steps.put(step, elapsedTime - startTime);
        }
        return this;
    }

    public synchronized void setCurrentPage(String page) {
        currentPage = page;
    }

    public synchronized void setExtraInfo(Map<String, Object> extraInfo) {
        if (extraInfo != null) {
            extras.putAll(extraInfo);
        }
    }

    public synchronized Map<String, Long> getSteps() {
        return new LinkedHashMap<>(steps);
    }

    public void report() {
        report(null);
    }

    public void report(Map<String, Object> extraInfo) {
        Log log;
        synchronized (this) {
            if (reported) {
                return;
            }
            reported = true;
            if (steps.isEmpty()) {
                return;
            }
            Map<String, Object> option = new HashMap<>(extras);
            if (extraInfo != null) {
                option.putAll(extraInfo);
            }
            option.put("name", name);
            if (currentPage != null) {
                option.put("page", currentPage);
            }
            long total = 0;
            for (long duration : steps.values()) {
                total = Math.max(total, duration);
            }
            log = new Log.Builder(new JSONObject(new LinkedHashMap<String, Object>(steps)).toString())
                    .tag(TAG).value(total).optional(option).build();
        }
        BabelReporter2.report(log);
    }

    /** Reports what was recorded so far; later steps are ignored. */
    public void flush() {
        report(null);
    }
}
