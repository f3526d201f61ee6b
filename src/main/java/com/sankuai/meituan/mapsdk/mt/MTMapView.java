package com.sankuai.meituan.mapsdk.mt;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.core.widgets.ZoomControlView;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view the map engine renders into. The renderer is a stand-in that draws nothing, so this
 * frame holds only the widgets laid over the map (zoom buttons, FPS text) and the view's state
 * that its controller reads: map key, options, render type, recorded init times and whether its
 * first frame was reported.
 */
public class MTMapView extends FrameLayout {

    /** Told when the view shows its first frame, or a reused engine's first frame. */
    public interface FirstRenderCallback {
        void onFirstFrame();

        void onReusedMapFirstRenderFinish();
    }

    /** A source of metrics for a time window (start and end in ms). */
    public interface MetricsSource {
        Map<String, Object> getMetrics(long startTime, long endTime);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final int uniqueId = NEXT_ID.getAndIncrement();
    public final String mapKey;
    public final MapViewOptions mapViewOptions;
    public final Platform platform;
    /** 1 when the map renders into a texture view, 2 into a surface view. */
    public final int renderType;
    public final LinearLayout zoomControlContainer;
    public final ZoomControlView zoomControlView;
    public final TextView fpsView;
    public final Map<String, Long> recordedTimes = new HashMap<>();
    public long onResumeTime;
    public boolean paused;
    public boolean resumedFromPause;
    public boolean firstFrameReported;
    /** The controller that draws this view's map, once one is attached. */
    public MTMapController controller;

    public MTMapView(Context context, MapViewOptions mapViewOptions, String mapKey, Platform platform, int renderType) {
        super(context);
        this.mapViewOptions = mapViewOptions;
        this.mapKey = mapKey;
        this.platform = platform;
        this.renderType = renderType;
        zoomControlContainer = new LinearLayout(context);
        zoomControlView = new ZoomControlView(context);
        zoomControlContainer.addView(zoomControlView);
        addView(zoomControlContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
        fpsView = new TextView(context);
        addView(fpsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
    }

    public String getMapKey() {
        return mapKey;
    }

    public MapViewOptions getMapViewOptions() {
        return mapViewOptions;
    }

    public Platform getPlatform() {
        return platform;
    }

    public int getRenderType() {
        return renderType;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public LinearLayout getZoomControlContainer() {
        return zoomControlContainer;
    }

    public ZoomControlView getZoomControlView() {
        return zoomControlView;
    }

    public void recordTime(String key, long time) {
        recordedTimes.put(key, time);
    }

    /** When the view was last resumed (ms), 0 before that. */
    public long getOnResumeTime() {
        return onResumeTime;
    }

    public void onResume() {
        onResumeTime = System.currentTimeMillis();
        resumedFromPause = paused;
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /** Whether the last resume followed a pause rather than the view's creation. */
    public boolean getIsResumedFromPause() {
        return resumedFromPause;
    }

    public void onFirstFrameTimeReported() {
        firstFrameReported = true;
    }

    /** Another view took the shared engine over: this one reports its first frame again later. */
    public void resetAfterReuse() {
        firstFrameReported = false;
        recordedTimes.clear();
    }

    /** Writes a lifecycle step of this view to the map log. */
    public void logLifecycle(String msg) {
        com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil.logInfo("[lifecycle][MTMapView@" + Integer.toHexString(hashCode()) + "] " + msg);
    }

    /** The view's surface exists: the controller starts drawing into it. */
    public static void onSurfaceCreated(MTMapView view, android.view.SurfaceHolder holder) {
        view.logLifecycle("surfaceCreated");
        if (view.controller != null) {
            view.controller.onSurfaceCreated(holder.getSurface());
        }
    }

    public static void onSurfaceChanged(MTMapView view, android.view.SurfaceHolder holder, int width, int height) {
        view.logLifecycle("surfaceChanged " + width + "x" + height);
        if (view.controller != null) {
            view.controller.onSurfaceResize(holder.getSurface(), width, height);
        }
    }

    public static void onSurfaceDestroyed(MTMapView view, android.view.SurfaceHolder holder) {
        view.logLifecycle("surfaceDestroyed");
        if (view.controller != null) {
            view.controller.onSurfaceDestroyed(holder.getSurface());
        }
    }
}
