package com.meituan.metrics.sampler.fps;

import android.os.Build;
import android.view.FrameMetrics;

import androidx.annotation.RequiresApi;

import com.meituan.metrics.sampler.BaseSampler;
import com.meituan.metrics.sampler.MetricSampleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The frames of one recording (a page's stay, a scroll): how many, how long they took, the
 * longest one and the share of time spent in slow frames (over twice the display's frame time)
 * and critically slow ones (over four times).
 */
public abstract class FpsEvent extends BaseSampler {

    public final String type;
    public final String pageName;
    public final int maxFrameCount;
    /** The display's frame time, what a frame should take. */
    public long normalFrameCostNanos;
    /** Negative until a recording finished with a scroll. */
    public double scrollHitchRatio = -1;
    public double slowTimeRatio;
    public double criticalSlowTimeRatio;
    public int frameCount;
    public long totalFrameNanos;
    public long slowFrameNanos;
    public long criticalSlowFrameNanos;
    public long longestFrameDuration;
    /** -1 while unset. */
    public double minFps = -1;
    public String scrollType;

    public FpsEvent(String type, String pageName, int maxFrameCount) {
        this.type = type;
        this.pageName = pageName;
        this.maxFrameCount = maxFrameCount;
        this.normalFrameCostNanos = (long) (1e9 / MetricSampleManager.getInstance().getRefreshRate());
    }

    @Override
    public String getEventType() {
        return type;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return pageName;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    public int getMaxFrameCount() {
        return maxFrameCount;
    }

    /** Counts one frame; frames past maxFrameCount (when positive) are not counted. */
    public void addFrameCost(long costNanos) {
        if (costNanos <= 0 || (maxFrameCount > 0 && frameCount >= maxFrameCount)) {
            return;
        }
        frameCount++;
        totalFrameNanos += costNanos;
        longestFrameDuration = Math.max(longestFrameDuration, costNanos);
        if (costNanos > 2 * normalFrameCostNanos) {
            slowFrameNanos += costNanos;
        }
        if (costNanos > 4 * normalFrameCostNanos) {
            criticalSlowFrameNanos += costNanos;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onMetricsAvailable(FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
        addFrameCost(frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION));
    }

    /** Frames per second over the recording, at most the display's rate; 0 without frames. */
    public double getAvgFps() {
        if (frameCount == 0 || totalFrameNanos <= 0) {
            return 0;
        }
        double refresh = 1e9 / normalFrameCostNanos;
        return Math.min(refresh, frameCount * 1e9 / totalFrameNanos);
    }

    public void finishRecording() {
        if (totalFrameNanos > 0) {
            slowTimeRatio = slowFrameNanos * 1.0 / totalFrameNanos;
            criticalSlowTimeRatio = criticalSlowFrameNanos * 1.0 / totalFrameNanos;
        }
    }

    public void reset() {
        frameCount = 0;
        totalFrameNanos = 0;
        slowFrameNanos = 0;
        criticalSlowFrameNanos = 0;
        longestFrameDuration = 0;
        slowTimeRatio = 0;
        criticalSlowTimeRatio = 0;
    }

    public Map<String, Object> getDetails() {
        Map<String, Object> details = new HashMap<>();
        details.put("frameCount", frameCount);
        details.put("totalTime", totalFrameNanos / 1_000_000L);
        details.put("longestFrame", longestFrameDuration / 1_000_000L);
        return details;
    }
}
