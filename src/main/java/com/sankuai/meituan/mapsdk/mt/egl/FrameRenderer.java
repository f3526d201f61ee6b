/*
 * Renders one map frame per call from the GL thread, times the native render and passes that time
 * to an optional first-frame record. After each drawn frame it notifies an optional per-frame
 * listener. It also counts frames in a window of a little over one second and reports the count to
 * an optional frame-count listener. Both listeners are plain fields that the two setters can
 * replace at any time.
 */
package com.sankuai.meituan.mapsdk.mt.egl;

import android.os.SystemClock;

import com.sankuai.meituan.mapsdk.maps.interfaces.DrawFrameCostListener;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.MTMapInitializer;
import com.sankuai.meituan.mapsdk.mt.FpsCounterListener;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;

public final class FrameRenderer implements GLThread.RenderCallback {
    public final MTMapController mapController;

    public DrawFrameCostListener renderListener; // 每帧渲染完成回调
    public long frameWindowStart = 0; // 帧数统计窗口计数开始时间
    public int frameCount = 0; // 帧数统计窗口内帧数
    public GLThread.RenderCallback.FrameCountListener frameCountListener; // 帧数统计回调

    public FrameRenderer(MTMapController controller) {
        this.mapController = controller;
    }

    /**
     * Returns the native render status. Returns 0 without drawing, timing or counting when
     * isDestroyedAndLog reports true or the native libraries are not loaded.
     */
    public final int renderFrame(FirstFrameTimeRecord firstFrameTimeRecord) {
        // 地图不可用或 so 未加载时不渲染
        if (!mapController.isDestroyedAndLog("MapRenderer.onDrawFrame") && MTMapInitializer.isLoaded()) {
            long prevRenderTimeStamp = SystemClock.elapsedRealtime();
            int renderStatus = 0;
            // The fast path returns the engine's status as it is; the interruptable path maps true
            // to 1 and false to 0.
            if (mapController.isFastRenderFrame()) {
                renderStatus = mapController.getNativeEngine().renderFrameWithStatus();
            } else {
                boolean b = mapController.getNativeEngine().interruptableRender();
                renderStatus = b ? 1 : 0;
            }
            long renderTimeStamp = SystemClock.elapsedRealtime();
            long renderDuration = renderTimeStamp - prevRenderTimeStamp;
            if (firstFrameTimeRecord != null) {
                firstFrameTimeRecord.recordMapRenderCost(renderDuration);
            }

            if (this.renderListener != null) {
                this.renderListener.onDrawFrame();
            }
            frameCount++;
            // Zero marks an empty window, so the first frame after a reset opens the window at the
            // time its render began.
            if (frameWindowStart == 0) {
                frameWindowStart = prevRenderTimeStamp;
            }
            // 每超过 1 秒回调一次窗口内的帧数
            if (frameCountListener != null) {
                // The report fires on the first frame that ends more than 1000 ms after the window
                // opened. For example, with a window starting at 5000, a frame ending at 6001
                // reports and resets both fields. With no listener set, the count and window are
                // never reset.
                if (renderTimeStamp - frameWindowStart > 1000) {
                    frameCountListener.onFpsUpdate(frameCount);
                    frameCount = 0;
                    frameWindowStart = 0;
                }
            }
            return renderStatus;
        }
        return 0;
    }

    public final void setFrameCountListener(GLThread.RenderCallback.FrameCountListener listener) {
        frameCountListener = listener;
    }

    public final void setRenderListener(DrawFrameCostListener listener) {
        renderListener = listener;
    }
}
