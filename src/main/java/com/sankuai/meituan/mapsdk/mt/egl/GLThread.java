/*
 * Runs a dedicated render thread that owns one EGL display and context and draws map frames into
 * one or more native windows, each keyed by the caller's window object. Other threads change
 * shared flags and surface sets while holding the lock object, then wake the thread with
 * notifyAll. guardedRun waits on that lock until an event, a size change or a render request makes
 * work possible, then leaves the lock to create surfaces, render a frame and swap buffers. A
 * window key moves through EglHelper in stages: nextSurfacesToCreate, surfacesToCreate, surfaceMap
 * once it has a live EGL surface, and surfacesToDestroy. onPause, onResume, surfaceDestroyed,
 * onWindowResize and requestExitAndWait block their caller until the loop reports the matching
 * state or the thread has exited.
 */
package com.sankuai.meituan.mapsdk.mt.egl;

import android.graphics.SurfaceTexture;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.sankuai.meituan.mapsdk.core.render.egl.EGLConfigChooser;
import com.sankuai.meituan.mapsdk.core.render.egl.EGLErrorUtils;
import com.sankuai.meituan.mapsdk.core.utils.GLVersionUtils;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.MTMapInitializer;
import com.sankuai.meituan.mapsdk.mt.MTMapView;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class GLThread extends Thread {
    /**
     * Monitor for every shared field below. Callers and the render loop wait and notify on it, and
     * onThreadExit synchronizes on it as well.
     */
    public final GLThreadManager lock = new GLThreadManager();
    public MTMapController mapController;
    public RenderCallback renderer;
    /**
     * Runnables added by queueEvent. The loop takes them from the front one per pass, in FIFO
     * order, and runs them outside the lock.
     */
    public final ArrayList eventQueue = new ArrayList();
    public final EglHelper eglHelper = new EglHelper();
    public RenderSchedule renderSchedule;
    public FirstFrameTimeRecord firstFrameRecord;
    public Surface backgroundSurface;
    public SurfaceTexture backgroundSurfaceTexture;
    /**
     * threadCount goes up in the constructor and down in requestExitAndWait. nextThreadId only
     * numbers thread names.
     */
    public static final AtomicInteger threadCount = new AtomicInteger(0);
    public static int nextThreadId = 0;
    public boolean shouldExit;// 是否需要退出
    public boolean exited, haveEglContext, paused;// GLThread线程状态描述变量
    /**
     * Callers write these flags under the lock, and the loop turns each one into a local decision
     * on its next locked pass.
     */
    public boolean wantRenderNotification, renderComplete, renderRequested, reuseMapFirstRenderNotification, requestPaused, swapTimeRequested, firstFrameRecordRequested, firstFrameRecordFromPause;// 与渲染状态相关的标志位
    /**
     * With renderMode 1, readyToDraw stays true whenever a window is pending or current, so the
     * loop redraws without explicit requests. With 0, a render request or infinityRender is
     * needed.
     */
    public int width, height, renderMode;// Surface的宽高，和渲染策略变量
    /**
     * Set by onWindowResize and consumed once by the loop, which copies width and height into its
     * own locals at that moment.
     */
    public boolean sizeChanged;
    /**
     * Handed over by requestRenderAndNotify. The loop moves it into a local and clears the field,
     * so each runnable runs at most once.
     */
    public Runnable finishDrawingRunnable;

    /**
     * While true, readyToDraw ignores renderRequested. The loop turns it off once 60000 ms have
     * passed since infinityRenderStartTime, which is set only while it is still zero.
     */
    public boolean infinityRender;
    public long infinityRenderStartTime;
    /**
     * Starts at 1. decrementRenderCount stops it at zero. Nothing in this class reads or writes it
     * without the lock being absent.
     */
    public int renderCount;

    /**
     * Read once per thread for this map key. When it is on, surfaceDestroyed also drops the key
     * from the pending-create set.
     */
    public final boolean surfaceDestroyAnrFixOn;

    public GLThread(MTMapController mtMapController, RenderCallback renderCallback) {
        super("mtmap_gl#" + nextThreadId++);
        finishDrawingRunnable = null;
        infinityRender = false;
        infinityRenderStartTime = 0;
        renderCount = 1;
        renderSchedule = new RenderSchedule(this);
        mapController = mtMapController;
        renderer = renderCallback;
        width = 0;
        height = 0;
        // renderRequested and sizeChanged start true so that the first loop pass draws as soon as
        // a window and a positive size arrive.
        renderRequested = true;
        renderMode = 1;
        wantRenderNotification = false;
        sizeChanged = true;
        // The running count is only logged here. requestExitAndWait decrements it.
        int threadCountNow = threadCount.addAndGet(1);
        surfaceDestroyAnrFixOn = MapConfig.isSurfaceDestroyAnrFixOn(mtMapController.getMapKey());
        logInfo("[lifecycle] GLThread create, glThreadCount=" + threadCountNow + ", surfaceDestroyAnrFixOn=" + surfaceDestroyAnrFixOn);
    }

    /**
     * Builds a log-only view of the keys as hex hash codes, each followed by a comma. Two keys
     * with hash codes 0x1a and 0x2b give "{1a,2b,}", an empty set gives "{}", and null gives
     * "null".
     */
    public static String setToString(Set<Object> set) {
        if (set == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        Iterator<Object> it = set.iterator();
        while (it.hasNext()) {
            sb.append(hashCodeHex(it.next()));
            sb.append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * A null controller is ignored. Otherwise the controller and its frame renderer are swapped as
     * a pair under the lock, and a waiting loop is woken to re-check its state.
     */
    public final void updateMapController(MTMapController mtMapController) {
        if (mtMapController == null) {
            return;
        }
        synchronized (this.lock) {
            mapController = mtMapController;
            renderer = mtMapController.getFrameRenderer();
            this.lock.notifyAll();
            logInfo("[lifecycle] update map controller, and notifyAll");
        }
    }

    public final void resetRenderMode() {
        synchronized (this.lock) {
            // Switches to request-driven drawing. readyToDraw then needs renderRequested or
            // infinityRender before the loop draws again.
            this.renderMode = 0;
            this.lock.notifyAll();
            logInfo("[GLThread] set renderMode=0, and notifyAll");
        }
    }

    // 根据条件决定是否需要开启 setupRender 优化
    public final void setupRenderInvoker() {
        // Runs on the render thread with the lock held, once each time the outer loop re-enters
        // the lock. It returns early when the controller is null or destroyed, when the native
        // library is not loaded, or when the render switch is off.
        MTMapController controller = this.mapController;
        if (controller == null) {
            return;
        }
        if (!controller.isDestroyedAndLog("MapRenderer.setupRenderInvoker") && MTMapInitializer.isLoaded()) {
            if (!MapConfig.getIsFirstRenderBlockOpt(this.mapController.getRenderFunSwitch())) {
                return;
            }
            LogUtil.logInfo("[MapRenderer] (新自研) setupRenderInvoker");
            renderSchedule.onRenderThreadStart();
            this.mapController.getNativeEngine().setupRenderInvoker();
        }
    }

    /**
     * The caller must hold the lock, because notifyAll needs the monitor. The context is destroyed
     * before the display is terminated. Callers in this class destroy the surfaces first. When
     * haveEglContext is false, nothing is done.
     */
    public final void stopEglContextLocked() {
        if (this.haveEglContext) {
            logInfo("[GLThread] stopEglContextLocked, set mHaveEglContext = false");
            EglHelper helper = this.eglHelper;
            EGLContext context = helper.eglContext;
            if (context != null) {
                helper.egl.eglDestroyContext(helper.eglDisplay, context);
                helper.eglContext = null;
                helper.logInfo("[GLThread] eglHelper finish, set mEglContext=null");
            }
            EGLDisplay display = helper.eglDisplay;
            if (display != null) {
                helper.egl.eglTerminate(display);
                helper.eglDisplay = null;
                helper.logInfo("[GLThread] eglHelper finish, set mEglDisplay=null");
            }
            this.haveEglContext = false;
            this.lock.notifyAll();
            logInfo("[GLThreadManager] releaseEglContextLocked notifyAll");
        }
    }

    /**
     * Destroys every live EGL surface but keeps the context. Keys are copied first because
     * destroySurface removes entries from surfaceMap, and removing while iterating the live key
     * set would throw ConcurrentModificationException.
     */
    public final void stopEglSurfaceLocked() {
        if (!this.eglHelper.surfaceMap.isEmpty()) {
            long times = System.currentTimeMillis();
            EglHelper helper = this.eglHelper;
            helper.logInfo("[EglHelper] destroySurface, set mCurrentSurface = null, , mSurfaceMap.keySet=" + setToString(helper.surfaceMap.keySet()));
            for (Object surfaceKey : new HashSet<>(helper.surfaceMap.keySet())) {
                helper.destroySurface(surfaceKey);
            }
            // With every surface gone, no key is left to make current, so makeCurrent fails until
            // createSurfaces sets a new key.
            helper.currentSurfaceKey = null;
            logInfo("[GLThread] stopEglSurfaceLocked, destroy mSurfaceMap, timeCost=" + (System.currentTimeMillis() - times)
                    + ", mEglHelper.mSurfaceMap.keySet()=" + setToString(this.eglHelper.surfaceMap.keySet()));
        }
    }

    /**
     * Used as the wait condition in onWindowResize. It is true only with a context, at least one
     * live EGL surface and readyToDraw() true, and it logs on every call.
     */
    public final boolean ableToDraw() {
        boolean empty = EglHelper.getSurfaceMap(eglHelper).isEmpty();
        boolean result = this.haveEglContext && !empty && readyToDraw();
        logInfo("[lifecycle] ableToDraw result=" + result + ", mHaveEglContext=" + this.haveEglContext + ", mEglHelper.mSurfaceMap.isEmpty=" + empty);
        return result;
    }

    /**
     * A 256x256 offscreen SurfaceTexture registered through the same path as a real window, so
     * rendering can go on without one. reuseMap=false sends no what=1000 message.
     */
    public final void createBackgroundSurface() {
        synchronized (this.lock) {
            LogUtil.logInfo("[GLThread] background surfaceCreated");
            // The offscreen window is registered under the Surface object as its key.
            // releaseBackgroundSurface later destroys it under the same key.
            this.backgroundSurfaceTexture = new SurfaceTexture(0);
            this.backgroundSurfaceTexture.setDefaultBufferSize(256, 256);
            this.backgroundSurface = new Surface(this.backgroundSurfaceTexture);
            surfaceCreated(this.backgroundSurface, false);
            // The lock is reentrant, so the nested synchronized blocks are fine. Off the render
            // thread, onWindowResize may wait here, and that wait releases the monitor fully.
            onWindowResize(this.backgroundSurface, 256, 256);
        }
    }

    public final void decrementRenderCount() {
        // Stops at zero. For example, at 0 it stays 0 instead of going to -1.
        if (renderCount > 0) {
            renderCount--;
        }
    }

    /**
     * Called holding the lock. Keeps the current key if it still has an EGL surface, otherwise
     * picks any remaining one, or null when none is left.
     */
    private void selectCurrentSurfaceLocked() {
        Map map = EglHelper.getSurfaceMap(eglHelper);
        if (!map.containsKey(EglHelper.getCurrentSurfaceKey(eglHelper))) {
            // surfaceMap is a HashMap, so "any remaining" means whichever key its iteration yields
            // first, not the oldest one.
            eglHelper.currentSurfaceKey = map.isEmpty() ? null : map.keySet().iterator().next();
        }
    }

    /**
     * The read happens under the lock so the value matches the pair last set by
     * updateMapController.
     */
    public final MTMapController getMapController() {
        MTMapController controller;
        synchronized (this.lock) {
            controller = this.mapController;
        }
        return controller;
    }

    public final RenderCallback getRenderer() {
        RenderCallback callback;
        synchronized (this.lock) {
            callback = this.renderer;
        }
        return callback;
    }

    /**
     * The inner loop runs under the lock and ends in one of three ways: it takes one event, it
     * decides to draw, or it returns on exit. The outer part then does EGL and rendering work
     * without the lock, so callers can change state in the meantime. The locals below carry
     * decisions from the locked part to the unlocked part across passes.
     */
    public final void guardedRun() throws InterruptedException {
        this.haveEglContext = false;
        this.wantRenderNotification = false;
        // w and h are a snapshot of width and height taken when sizeChanged is consumed. They are
        // passed to createSurfaces and logged.
        int w = 0;
        int h = 0;
        // Set when a swap reports EGL_CONTEXT_LOST. The next locked pass destroys the surfaces and
        // the context, and readyToDraw then triggers a fresh EglHelper.start().
        boolean lostEglContext = false;
        Runnable finishDrawingRunnableLocal = null;
        boolean doRenderNotification = false;
        boolean createEglContext = false;
        boolean createEglSurface = false;
        boolean createGlInterface = false;
        boolean surfaceSizeChanged = false;
        boolean swapTimeRequestedLocal = false;
        boolean shouldReuseMapFirstRenderNotification = false;
        Runnable event = null;
        boolean wantRenderNotificationLocal = false;
        // Limits the swap-error report to the first failure during one run of this loop.
        boolean hasReportedSwapError = false;
        try {
            while (true) {
                synchronized (this.lock) {
                    setupRenderInvoker();
                    // Every wakeup re-evaluates the conditions below from the top. The loop blocks
                    // in lock.wait() at the bottom until one of the setters calls notifyAll.
                    while (true) {
                        // 是否请求了退出
                        if (shouldExit) {
                            // Exit is checked before the event queue, so events still queued at
                            // exit never run. The finally block below still releases the EGL
                            // objects.
                            logInfo("[Inner] glThread exit, mShouldExit=true");
                            return;
                        }
                        if (firstFrameRecordRequested) {
                            // A new first-frame record starts for each surfaceCreated request. The
                            // fromPause flag that onPause set is passed along and then cleared.
                            FirstFrameTimeRecord record = firstFrameRecord = new FirstFrameTimeRecord(firstFrameRecordFromPause);
                            firstFrameRecordRequested = false;
                            firstFrameRecordFromPause = false;
                            record.setChildThreadStartTime(System.currentTimeMillis());
                        }
                        if (swapTimeRequested) {
                            swapTimeRequested = false;
                            swapTimeRequestedLocal = true;
                        }
                        // Events are taken before pause state or drawing is considered, so queued
                        // work still runs while the thread is paused.
                        if (!this.eventQueue.isEmpty()) {
                            event = (Runnable) this.eventQueue.remove(0);// 存在需要处理的事件
                            break;
                        }
                        // pausing is true only on the pass where paused switches from false to
                        // true. onPause waits for this notifyAll.
                        boolean pausing;
                        // 状态更新
                        if (this.paused != this.requestPaused) {
                            if (this.requestPaused) {
                                logInfo("[Inner] mPaused =" + this.paused);
                            }
                            pausing = this.requestPaused;
                            this.paused = pausing;
                            this.lock.notifyAll();// 唤醒正在等待的线程
                            logInfo("[Inner] update the pause state, and notifyAll, mRequestPaused=" + this.requestPaused);
                        } else {
                            pausing = false;
                        }
                        // 如果 GL 环境出错，释放 GL 对象
                        if (lostEglContext) {
                            // Surfaces are destroyed before the context. haveEglContext then
                            // becomes false, which forces a restart when the thread can draw
                            // again.
                            long times = System.currentTimeMillis();
                            stopEglSurfaceLocked();
                            stopEglContextLocked();
                            logInfo("[Inner] lost the EglContext, destroy EGLSurface and EGLContext, timeCost=" + (System.currentTimeMillis() - times));
                            lostEglContext = false;
                        }
                        // Pausing releases the window surfaces but keeps the EGL context, so
                        // resuming only has to recreate surfaces.
                        if (pausing && !EglHelper.getSurfaceMap(eglHelper).isEmpty()) {
                            long times = System.currentTimeMillis();
                            stopEglSurfaceLocked();
                            logInfo("[Inner] when pausing, release the EGL surface, timeCost=" + (System.currentTimeMillis() - times));
                        }
                        // Destroys each key queued by surfaceDestroyed, re-picks the current key,
                        // then wakes surfaceDestroyed, which waits until its key leaves
                        // surfaceMap. A key with no live surface only logs an error in
                        // destroySurface. The destroy queue is handled before pending keys are
                        // moved to creation further down.
                        if (!EglHelper.getSurfacesToDestroy(this.eglHelper).isEmpty()) {
                            long times = System.currentTimeMillis();
                            for (Object surfaceKey : EglHelper.getSurfacesToDestroy(this.eglHelper)) {
                                EglHelper.destroySurfaceOf(eglHelper, surfaceKey);
                            }
                            EglHelper.getSurfacesToDestroy(this.eglHelper).clear();
                            selectCurrentSurfaceLocked();
                            this.lock.notifyAll();
                            logInfo("[Inner] destroy EGLSurfaces in the surfacesToDestroy, and notifyAll, timeCost=" + (System.currentTimeMillis() - times));
                        }
                        // 渲染完成后的下一次循环时，将 renderComplete 置为 true，并唤醒正在等待的线程
                        if (doRenderNotification) {
                            // doRenderNotification was set after a swapped frame on the previous
                            // pass, so renderComplete becomes true only after that frame reached
                            // the window. This ends the waits in onResume and onWindowResize.
                            this.wantRenderNotification = false;
                            this.renderComplete = true; // 表示渲染完成
                            this.lock.notifyAll();
                            logInfo("[Inner] need to do render notification, and notifyAll");
                            doRenderNotification = false;
                        }
                        if (reuseMapFirstRenderNotification) {
                            // Moves the shared flag into a local, so the next successful swap
                            // sends what=1000 instead of the first-frame report.
                            reuseMapFirstRenderNotification = false;
                            logInfo("[Inner] set isReuseMapFirstRenderNotification=true and mReuseMapFirstRenderNotification=false");
                            shouldReuseMapFirstRenderNotification = true;
                        }
                        Runnable pendingFinishDrawingRunnable = this.finishDrawingRunnable;
                        if (pendingFinishDrawingRunnable != null) {
                            this.finishDrawingRunnable = null;
                            // Taking the runnable into a local and clearing the field means a
                            // later requestRenderAndNotify can store a new one without losing this
                            // one.
                            logInfo("[Inner] give mFinishDrawingRunnable to finishDrawingRunnable");
                            finishDrawingRunnableLocal = pendingFinishDrawingRunnable;
                        }
                        // readyToDraw is true when the thread is not paused, both sizes are
                        // positive, and either infinityRender is on, a render was requested, or
                        // renderMode is 1 with a window pending or current. Otherwise the loop
                        // runs the pending finish runnable, if any, and waits.
                        if (readyToDraw()) {
                            if (!this.haveEglContext) {
                                try {
                                    long startTime = System.currentTimeMillis();
                                    // The EGL context is created lazily, on the first pass that
                                    // can draw. If start throws, waiters are woken and the
                                    // exception leaves this method through the catch block below,
                                    // which reports it and lets finally release what exists.
                                    eglHelper.start();
                                    logInfo("[Inner] EglHelper is started, timeCost=" + (System.currentTimeMillis() - startTime));
                                } catch (RuntimeException e) {
                                    this.lock.onReleaseEglContext(this);
                                    logError("[Inner] RuntimeException occurs, and notifyAll, exception=" + e.getMessage());
                                    throw e;
                                }
                                this.haveEglContext = true;
                                this.lock.notifyAll();// 唤醒正在等待的线程。
                                logInfo("[Inner] notifyAll, set mHaveEglContext=true, createEglContext=true, createGlInterface=true");
                                createEglContext = true;
                                createGlInterface = true;
                            }
                            // 只有在EglHelper准备好之后才创建EGLSurface
                            if (this.haveEglContext && !EglHelper.getNextSurfaces(eglHelper).isEmpty()) {
                                // Any key still pending while a context exists means surfaces must
                                // be created outside the lock.
                                logInfo("[Inner] set createEglSurface=true and sizeChanged=true");
                                createEglSurface = true;
                                surfaceSizeChanged = true;
                            }
                            if (sizeChanged) {
                                // The size is copied exactly once per resize.
                                // wantRenderNotification is raised so the first frame at the new
                                // size completes the onWindowResize wait.
                                w = width;
                                h = height;
                                this.wantRenderNotification = true;
                                if (!EglHelper.getNextSurfaces(eglHelper).isEmpty()) {
                                    createEglSurface = true;
                                }
                                sizeChanged = false;
                                logInfo("[Inner] set sizeChanged=false, w=" + w + ", h=" + h + ", mWantRenderNotification=true, mNextSurfacesToCreate=" + setToString(EglHelper.getNextSurfaces(eglHelper)));
                                surfaceSizeChanged = true;
                            }
                            // The loop leaves to draw only when at least one window is live or
                            // pending. Pending keys are moved into surfacesToCreate under the
                            // lock, so keys added later start a new batch. renderRequested is
                            // cleared here, so a request made while this frame draws causes
                            // another pass.
                            if (!EglHelper.getSurfaceMap(eglHelper).isEmpty() || !EglHelper.getNextSurfaces(eglHelper).isEmpty()) {
                                this.renderRequested = false;
                                this.lock.notifyAll();// 唤醒正在等待的线程。
                                EglHelper.getSurfacesToCreate(this.eglHelper).addAll(EglHelper.getNextSurfaces(eglHelper));
                                EglHelper.getNextSurfaces(this.eglHelper).clear();
                                if (this.wantRenderNotification) {
                                    wantRenderNotificationLocal = true;
                                }
                                break;
                            }
                        } else if (finishDrawingRunnableLocal != null) {
                            // When nothing can be drawn, the finish runnable runs right away, so
                            // whoever waits on it is not held until a frame that may never come.
                            long times = System.currentTimeMillis();
                            LogUtil.warn("[[Inner]] Warning, !readyToDraw() but waiting for draw finished! Early reporting draw finished.");
                            finishDrawingRunnableLocal.run();
                            logInfo("[Inner] run the finishDrawingRunnable, timeCost=" + (System.currentTimeMillis() - times));
                            finishDrawingRunnableLocal = null;
                        }
                        // 等待 onPause、onResume、onWindowResize 等方法改变状态后唤醒
                        this.lock.wait();
                    }
                }
                if (event != null) {
                    // Events run without the lock. continue sends the loop back into the locked
                    // section, so no drawing happens in the same pass as an event.
                    event.run();
                    event = null;
                    continue;
                }
                if (createEglSurface) {
                    long times = System.currentTimeMillis();
                    // createSurfaces makes each new surface current as it goes. It leaves
                    // currentSurfaceKey on the last key it created successfully.
                    eglHelper.createSurfaces(w, h);
                    if (firstFrameRecord != null) {
                        firstFrameRecord.recordEglCreateSurface(times);
                    }
                    logInfo("[Outer] create EGLSurface, timeCost=" + (System.currentTimeMillis() - times));
                    createEglSurface = false;
                }
                if (createGlInterface) {
                    long startTime = System.currentTimeMillis();
                    GL10 gl = (GL10) this.eglHelper.getGL();
                    logInfo("[Outer] create GlInterface, timeCost=" + (System.currentTimeMillis() - startTime));
                    createGlInterface = false;
                }
                if (createEglContext) {
                    long times = System.currentTimeMillis();
                    // The render schedule starts once per new EGL context, after the surfaces for
                    // that context have been created.
                    renderSchedule.onRenderThreadStart();
                    if (this.firstFrameRecord != null) {
                        this.firstFrameRecord.recordCreateEglContext(times);
                    }
                    logInfo("[Outer] create GlInterface, timeCost=" + (System.currentTimeMillis() - times));
                    createEglContext = false;
                }
                if (surfaceSizeChanged) {
                    long times3 = System.currentTimeMillis();
                    logInfo("[Outer] sizeChanged: w=" + w + ", h=" + h + ", timeCost=" + (System.currentTimeMillis() - times3));
                    surfaceSizeChanged = false;
                }
                // makeCurrent fails when there is no current key, when the key has no holder, or
                // when eglMakeCurrent fails. Another key is then picked, and renderRequested is
                // raised so the next pass tries again even with renderMode 0.
                if (!EglHelper.makeCurrent(eglHelper)) {
                    synchronized (this.lock) {
                        selectCurrentSurfaceLocked();
                    }
                    renderRequested = true;
                } else {
                    long currentTime = System.currentTimeMillis();

                    // The one-minute infinity-render window is measured from the first frame drawn
                    // with a current surface.
                    if (infinityRenderStartTime == 0) {
                        infinityRenderStartTime = currentTime;
                    }

                    // one minute
                    if (currentTime - infinityRenderStartTime >= 60000) {
                        setInfinityRender(false);
                    }
                    // renderer must be a FrameRenderer. A result of 0 means no frame to show, so
                    // there is no swap and the invalid count goes up. A result of 2 also asks for
                    // another pass. Any nonzero result is swapped.
                    int renderResult = ((FrameRenderer) renderer).renderFrame(firstFrameRecord);
                    if (renderResult == 2) {
                        renderRequested = true;
                    }
                    if (renderResult != 0) {
                        // The finish runnable runs on this thread after the frame is rendered but
                        // before its buffers are swapped.
                        if (finishDrawingRunnableLocal != null) {
                            long times = System.currentTimeMillis();
                            finishDrawingRunnableLocal.run();
                            logInfo("[Outer] frame valid, and run finishDrawingRunnable, timeCost=" + (System.currentTimeMillis() - times));
                            finishDrawingRunnableLocal = null;
                        }
                        long swapStartTime = System.currentTimeMillis();
                        int swapResult = this.eglHelper.swapBuffers();// 将后台缓冲区的内容显示到屏幕上
                        // Records the swap end time only once per requestSwapTimeRecord, because
                        // the local flag is cleared after use.
                        if (swapTimeRequestedLocal && this.mapController.getMTMapView() != null) {
                            MTMapView renderInfo = this.mapController.getMTMapView();
                            renderInfo.recordTime("MTMAP_MapSDK_eglSwapBuffer_endTime", System.currentTimeMillis());
                            swapTimeRequestedLocal = false;
                        }

                        if (firstFrameRecord != null) {
                            firstFrameRecord.recordEglSwapCost(swapStartTime);
                        }

                        // Any error other than a lost context drops only the current window's
                        // surface and clears the key. The next pass then fails makeCurrent and
                        // selects another live key, if one exists. notifyAll lets surfaceDestroyed
                        // waiters re-check surfaceMap.
                        if (swapResult != EGL10.EGL_SUCCESS) {
                            if (swapResult != EGL11.EGL_CONTEXT_LOST) {
                                this.eglHelper.logSwapError(swapResult);
                                logError("[Outer] swap error, code=" + EGLErrorUtils.getErrorString(swapResult));
                                synchronized (this.lock) {
                                    long times4 = System.currentTimeMillis();
                                    EglHelper.destroySurfaceOf(eglHelper, EglHelper.getCurrentSurfaceKey(eglHelper));
                                    EglHelper.clearCurrentSurface(eglHelper);
                                    this.lock.notifyAll();
                                    logError("[Outer] destroy mCurrentSurface, and notifyAll, timeCost=" + (System.currentTimeMillis() - times4));
                                }
                            } else {
                                logError("[Outer] swap error, code=EGL_CONTEXT_LOST");
                                // The context itself is gone, so cleanup is left to the next
                                // locked pass, which rebuilds everything.
                                lostEglContext = true;
                            }
                        } else {
                            if (shouldReuseMapFirstRenderNotification) {
                                // On the reuse path, the handler gets what=1000 with a
                                // WeakReference to the key, so the message does not keep the
                                // window object strongly reachable.
                                Message myMessage1 = Message.obtain();
                                if (this.firstFrameRecord != null) {
                                    this.firstFrameRecord.attachTo(myMessage1);
                                }
                                myMessage1.what = 1000;
                                myMessage1.obj = new WeakReference(EglHelper.getCurrentSurfaceKey(eglHelper));
                                mapController.getMessageHandler().sendMessage(myMessage1);

                                shouldReuseMapFirstRenderNotification = false;
                            } else {
                                // Outside the reuse path, every successful swap sends what=1001.
                                // First-frame timings are logged only while a record is open.
                                if (mapController != null) {
                                    if (this.firstFrameRecord != null) {
                                        this.firstFrameRecord.setOnResumeStartTime(this.mapController.getMTMapView().getOnResumeTime());
                                        this.firstFrameRecord.computeTotalConsumeTime();
                                        this.firstFrameRecord.logRecord(this.mapController.getContext(), this.mapController.getMTMapView().getRenderType(), this.mapController.isReuseEngineMode(),
                                            this.mapController.isReusedOnSameView(), this.mapController.getPlatform(), this.mapController.getMapKey(),
                                            this.mapController.getReuseCount());
                                    }
                                    mapController.getMTMapView().onFirstFrameTimeReported();
                                    Message myMessage = Message.obtain();
                                    myMessage.what = 1001;
                                    myMessage.obj = new WeakReference(EglHelper.getCurrentSurfaceKey(eglHelper));
                                    mapController.getMessageHandler().sendMessage(myMessage);
                                }
                            }
                            if (this.mapController != null) {
                                this.mapController.setGlVersion(this.eglHelper.getGlVersion());
                            }
                            // Closing the record after the first good swap means timings cover
                            // surface creation up to the first visible frame only.
                            this.firstFrameRecord = null;
                        }
                        if (swapResult != EGL10.EGL_SUCCESS) {
                            if (!hasReportedSwapError) { // 首次错误上报
                                // Only the first swap failure in this run is reported. Later codes
                                // go only into the open first-frame record, if there is one.
                                ReportManager.report(6, mapController.getContext(), 3, mapController.getMapKey(), "guardedRun", 3004, String.format(Locale.getDefault(), "swapError=%x", Integer.valueOf(swapResult)));
                                hasReportedSwapError = true;
                            }
                            if (this.firstFrameRecord != null) {
                                this.firstFrameRecord.addEglSwapErrorCode(swapResult);
                            }
                        }
                        if (wantRenderNotificationLocal) {
                            logInfo("[Outer] set doRenderNotification=true and wantRenderNotification=false");
                            // The notification is finished on the next locked pass, because
                            // renderComplete must be written and announced while holding the lock.
                            doRenderNotification = true;
                            wantRenderNotificationLocal = false;
                        }
                    } else if (this.firstFrameRecord != null) {
                        // With renderResult 0 nothing is swapped, and the record counts the frame
                        // as invalid.
                        this.firstFrameRecord.incrementInvalidFrameCount();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop here, including InterruptedException from lock.wait()
            // and the RuntimeException from EGL start. It is logged and reported once, and then
            // finally runs.
            String message = "[GLThread] guardedRun: exception " + e.getMessage();
            logError(message);
            ReportManager.report(6, mapController.getContext(), 3, mapController.getMapKey(), "guardedRun", 3102, message);
            TextUtils.isEmpty("mtLite");
        } finally {
            // finally also runs on the shouldExit return, so surfaces and then the context are
            // always released on this thread before run marks the thread as exited.
            synchronized (this.lock) {
                // 停止使用EGLSurface和EGLContext，并释放资源
                stopEglSurfaceLocked();
                stopEglContextLocked();
                logInfo("[lifecycle] stopEglSurfaceLocked and stopEglContextLocked");
            }
        }
    }

    public final void onPause() {
        logInfo("[lifecycle] onPause");
        // Blocks the caller until the loop sets paused, or the thread has exited. The loop holds
        // the lock through the whole pass that sets paused, so on return that pass has also
        // released every EGL surface. An interrupt restores the interrupt status and the wait
        // continues.
        synchronized (this.lock) {
            long startTime = System.currentTimeMillis();
            this.requestPaused = true;
            // Marks the next first-frame record, which is created on surfaceCreated, as one that
            // follows a pause.
            this.firstFrameRecordFromPause = true;
            this.lock.notifyAll();
            logInfo("[lifecycle] onPause, set mRequestPaused=true, and notifyAll");
            while (!this.exited && !this.paused) {
                logInfo("[lifecycle] onPause waiting mExited:" + this.exited + " mPaused:" + this.paused);
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logInfo("[lifecycle] onPause, waiting exception=" + e.getMessage());
                }
            }
            logInfo("[lifecycle] onPause finished, timeCost=" + (System.currentTimeMillis() - startTime));
        }
    }

    public final void onResume(int state, boolean notifyRender) {
        logInfo("[lifecycle] onResume");
        synchronized (this.lock) {
            long startTime = System.currentTimeMillis();
            // Clears the pause request and forces a redraw. With state 0 and notifyRender set, the
            // first frame after resuming will also set renderComplete.
            this.requestPaused = false;
            this.renderRequested = true;
            this.renderComplete = false;
            if (state == 0 && notifyRender) {
                this.wantRenderNotification = true;
            }
            this.lock.notifyAll();
            logInfo("[lifecycle] onResume set mRequestPaused=false, mRequestRender=true, mRenderComplete=false, mWantRenderNotification=" + this.wantRenderNotification + ", and notifyAll");
            // The wait ends once the loop clears paused, once the thread exits, or once a frame
            // completes. It does not wait for a frame after the pause state has flipped. For
            // example, a paused loop sets paused=false on its next pass, and this caller returns.
            while (!this.exited && this.paused && !this.renderComplete) {
                try {
                    logInfo("[lifecycle] onResume waiting mExited:" + this.exited + " mPaused:" + this.paused + " mRenderComplete:" + this.renderComplete);
                    // 检查是否启用了中断渲染
                    if (this.mapController.isInterruptRenderingEnabled() && !this.renderComplete && !this.mapController.getMTMapView().getIsResumedFromPause()) {
                        // On each wait round, when interrupt rendering is enabled and the view was
                        // not resumed from a pause, the native engine is asked to interrupt
                        // rendering.
                        logInfo("[lifecycle] mapController.getNativeEngine().setInterruptRendering(true)");
                        this.mapController.getNativeEngine().setInterruptRendering(true);
                    }

                    this.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logInfo("[lifecycle] onResume, waiting exception=" + e.getMessage());
                }
            }
            logInfo("[lifecycle] onResume finished, timeCost=" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * The native window object is the surface key; adding the same object twice leaves the set
     * unchanged. With reuseMap, the reused map is told after 300 ms through what=1000, and the next
     * successful swap also sends what=1000 instead of the first-frame path.
     */
    public final void surfaceCreated(Object surfaceKey, boolean reuseMap) {
        synchronized (this.lock) {
            // The loop creates a new first-frame record on its next pass.
            this.firstFrameRecordRequested = true;
            boolean added = this.eglHelper.nextSurfacesToCreate.add(surfaceKey);
            logInfo("[lifecycle] surfaceCreated, mNextSurfacesToCreate=" + setToString(this.eglHelper.nextSurfacesToCreate) + ", isAdd=" + added);
            if (reuseMap) {
                this.reuseMapFirstRenderNotification = true;
                Message firstRenderMessage = Message.obtain();
                firstRenderMessage.what = 1000;
                firstRenderMessage.obj = new WeakReference(surfaceKey);
                // The delayed what=1000 message is sent whether or not a frame is ever drawn to
                // this window. It holds only a weak reference to the key.
                this.mapController.getMessageHandler().sendMessageDelayed(firstRenderMessage, 300L);
            }
            this.lock.notifyAll();
            logInfo("[lifecycle] surfaceCreated and notifyAll, surface hashCode=" + hashCodeHex(surfaceKey));
        }
    }

    /**
     * Queues the key for destruction and blocks until the render loop removes it from surfaceMap,
     * or the thread exits. On a normal return, no EGL surface exists for that window. A key that
     * never got a surface returns right away.
     */
    public final void surfaceDestroyed(Object surfaceKey) {
        synchronized (this.lock) {
            long startTime = System.currentTimeMillis();
            if (surfaceDestroyAnrFixOn) {
                // With the switch on, a window destroyed before the loop turned it into a surface
                // is dropped from the pending set, so no EGL surface is created for it.
                boolean removed = this.eglHelper.nextSurfacesToCreate.remove(surfaceKey);
                logInfo("[lifecycle] surfaceDestroyed, mNextSurfacesToCreate=" + setToString(this.eglHelper.nextSurfacesToCreate) + ", isRemove=" + removed);
            }
            // The key also stays queued when it has no live surface. In that case the loop's
            // destroySurface call only logs an error.
            boolean added = this.eglHelper.surfacesToDestroy.add(surfaceKey);
            logInfo("[lifecycle] surfaceDestroyed, mSurfacesToDestroy=" + setToString(this.eglHelper.surfacesToDestroy) + ", isAdd=" + added);
            this.lock.notifyAll();
            logInfo("[lifecycle] surfaceDestroyed, and notifyAll, surface hashCode=" + hashCodeHex(surfaceKey));
            while (this.eglHelper.surfaceMap.containsKey(surfaceKey) && !this.exited) {
                try {
                    logInfo("[lifecycle] surfaceDestroyed, waiting, mSurfaceMap.keySet=" + setToString(this.eglHelper.surfaceMap.keySet()));
                    this.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logInfo("[lifecycle] surfaceDestroyed, waiting exception=" + e.getMessage());
                }
            }
            logInfo("[lifecycle] surfaceDestroyed finished, timeCost=" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Non-positive sizes are ignored completely, including the key.
     */
    public final void onWindowResize(Object surfaceKey, int newWidth, int newHeight) {
        logInfo("[lifecycle] onWindowResize");
        synchronized (this.lock) {
            if (newWidth > 0 && newHeight > 0) {
                long jCurrentTimeMillis = System.currentTimeMillis();
                this.width = newWidth;
                this.height = newHeight;
                // The key is queued even if it already has a live surface. createSurfaces then
                // destroys that surface and creates a new one at the new size.
                boolean added = this.eglHelper.nextSurfacesToCreate.add(surfaceKey);
                this.sizeChanged = true;
                this.renderRequested = true;
                this.renderComplete = false;
                logInfo("[lifecycle] onWindowResize, surface hashCode=" + hashCodeHex(surfaceKey) + ", width=" + newWidth + ", height=" + newHeight + ", mNextSurfacesToCreate=" + setToString(this.eglHelper.nextSurfacesToCreate) + ", isAdd=" + added);
                // On the render thread itself, the flags are read on the next locked pass, and
                // waiting here would block the only thread that can finish the frame.
                if (Thread.currentThread() == this) {
                    return;
                }
                this.lock.notifyAll();
                logInfo("[lifecycle] onWindowResize: notifyAll");
                // The caller waits until the first frame at the new size is swapped and announced
                // through renderComplete. ableToDraw needs a live EGL surface, so on the very
                // first window the wait is skipped and the call returns at once. Example: resizing
                // to 1080x1920 lets the loop copy the size, recreate the surface, swap, and on the
                // next pass set renderComplete, which releases this caller.
                while (!this.exited && !this.paused && !this.renderComplete && ableToDraw()) {
                    try {
                        logInfo("[lifecycle] onWindowResize waiting mExited" + this.exited + " mPaused:" + this.paused + " mRenderComplete:" + this.renderComplete + " ableToDraw:" + ableToDraw());
                        // 检查是否启用了中断渲染
                        if (this.mapController.isInterruptRenderingEnabled() && !this.renderComplete && ableToDraw()) {
                            // On each wait round with interrupt rendering enabled, the native
                            // engine is asked to interrupt its current rendering.
                            logInfo("[lifecycle] mapController.getNativeEngine().setInterruptRendering(true)");
                            this.mapController.getNativeEngine().setInterruptRendering(true);
                        }
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        logInfo("[lifecycle] onWindowResize, waiting exception=" + e.getMessage());
                    }
                    logInfo("[lifecycle] onWindowResize finished, timeCost=" + (System.currentTimeMillis() - jCurrentTimeMillis));
                }
            }
        }
    }

    public final void queueEvent(Runnable runnable) {
        // A null runnable is reported and dropped instead of being queued.
        if (runnable == null) {
            ReportManager.report(5, this.mapController.getContext(), 3, this.mapController.getMapKey(), "GLThread#queueEvent", 3102, "GLThread#queueEvent: Runnable must not be null");
            return;
        }
        synchronized (this.lock) {
            // Accepted events run on the render thread ahead of any drawing, even while paused.
            // Any still queued when the thread exits never run.
            this.eventQueue.add(runnable);
            this.lock.notifyAll();
        }
    }

    public final boolean readyToDraw() {
        if (paused) {
            LogUtil.logInfo("[GLThread] readyToDraw() tobe false");
        }
        // Example: with renderMode 0, no request and infinityRender off, this returns false and
        // the loop waits. With renderMode 1 and a current key, it stays true, and the loop keeps
        // drawing frames back to back.
        return !paused && width > 0 && height > 0 && (infinityRender || renderRequested || (renderMode == 1 && (!EglHelper.getNextSurfaces(eglHelper).isEmpty() || EglHelper.getCurrentSurfaceKey(eglHelper) != null)));
    }

    @Override
    public final void run() {
        // InterruptedException is discarded. onThreadExit always runs, and it sets exited, which
        // every blocking caller checks.
        try {
            guardedRun();
        } catch (InterruptedException e) {
        } finally {
            this.lock.onThreadExit(this);
            logInfo("[lifecycle] threadExiting");
        }
    }

    public final void requestSwapTimeRecord() {
        synchronized (this.lock) {
            // The next successful swap writes its end time to the map view once, then the request
            // is consumed.
            this.swapTimeRequested = true;
        }
    }

    public final void releaseBackgroundSurface() {
        // Runs on the calling thread and destroys the EGL surface of the background window through
        // the shared helper, but only while the Surface is still valid. Both the Surface and its
        // SurfaceTexture are then released.
        synchronized (this.lock) {
            LogUtil.logInfo("[GLThread] background surfaceReleased");
            Surface surface = this.backgroundSurface;
            if (surface != null) {
                if (surface.isValid()) {
                    this.eglHelper.destroySurface(this.backgroundSurface);
                }
                this.backgroundSurface.release();
            }
            SurfaceTexture surfaceTexture = this.backgroundSurfaceTexture;
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        }
    }

    public final void logError(String s) {
        LogUtil.logError("[GLThread](" + getName() + "), content=" + s);
    }

    public final void logInfo(String s) {
        LogUtil.logInfo("[GLThread](" + getName() + "), content=" + s);
    }

    public final void requestExitAndWait() {
        // The render schedule is stopped and the background window is released first. Only then is
        // exit requested and the caller blocked until exited is set.
        long startTime = System.currentTimeMillis();
        logInfo("[lifecycle] requestExitAndWait, glThreadCount=" + threadCount.decrementAndGet());
        this.renderSchedule.onRenderThreadStop();
        this.renderSchedule.destroy();
        releaseBackgroundSurface();
        synchronized (this.lock) {
            this.shouldExit = true;
            this.lock.notifyAll();
            logInfo("[lifecycle] requestExitAndWait, set mShouldExit=true, and notifyAll");
            while (!this.exited) {
                try {
                    logInfo("[lifecycle] requestExitAndWait waiting");
                    this.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logInfo("[lifecycle] requestExitAndWait, waiting exception=" + e.getMessage());
                }
            }
        }
        try {
            // exited is set in run's finally just before the thread ends, so a join of at most 200
            // ms waits for the thread to finish.
            join(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        logInfo("[lifecycle] requestExitAndWait finished, timeCost=" + (System.currentTimeMillis() - startTime));
    }

    public final void requestRender() {
        synchronized (this.lock) {
            // If both sizes are positive and the thread is not paused, this makes readyToDraw true
            // on the next pass.
            this.renderRequested = true;
            this.lock.notifyAll();
        }
    }

    public final void requestRenderAndNotify(Runnable runnable) {
        synchronized (this.lock) {
            // Ignored on the render thread, where no separate caller waits on the result.
            if (Thread.currentThread() == this) {
                return;
            }
            this.wantRenderNotification = true;
            this.renderRequested = true;
            this.renderComplete = false;
            // The runnable does not block this caller. The loop runs it on the render thread after
            // the next frame with a nonzero render result, or straight away if the thread cannot
            // draw.
            this.finishDrawingRunnable = runnable;
            this.lock.notifyAll();
            logInfo("[GLThread]set mWantRenderNotification = true, mRequestRender = true, mRenderComplete = false, mFinishDrawingRunnable=" + this.finishDrawingRunnable + ", and notifyAll");
        }
    }

    public final void setInfinityRender(boolean infinityRender) {
        synchronized (this.lock) {
            if (infinityRender) {
                LogUtil.logInfo("[GLThread]: start infinity render");
            }
            // Turning this on does not reset infinityRenderStartTime, and the loop checks that
            // start time on each frame to turn the flag off after 60000 ms.
            this.infinityRender = infinityRender;
        }
    }

    public static String hashCodeHex(Object obj) {
        // Example: an object whose hashCode is 255 gives "ff". null gives "null".
        return obj == null ? "null" : Integer.toHexString(obj.hashCode());
    }

    public final int getRenderCount() {
        // renderCount is read and incremented without the lock, unlike most of the shared state.
        return this.renderCount;
    }

    public final void incrementRenderCount() {
        this.renderCount++;
    }

    public final void onStart() {
        // Only logs. Pausing and resuming go through onPause and onResume.
        logInfo("[lifecycle] onStart");
    }

    public final void onStop() {
        logInfo("[lifecycle] onStop");
    }

    /**
     * Has no methods of its own. The loop casts the renderer to FrameRenderer before calling
     * renderFrame.
     */
    public interface RenderCallback {
        /** Told the frames drawn in each window of at least a second. */
        interface FrameCountListener {
            void onFpsUpdate(int fps);
        }
    }

    /**
     * Holds the EGL objects and the window bookkeeping. It has no locking of its own, so every
     * caller in GLThread touches its collections while holding GLThread.lock, apart from the
     * render work done outside the lock. LinkedHashSet keeps keys in insertion order and ignores
     * duplicates.
     */
    public static final class EglHelper {// EGL环境相关的辅助类
        public EGL10 egl; // 系统绘图接口
        public EGLDisplay eglDisplay; // 所要绘制到的设备
        public EGLConfig eglConfig; // 渲染配置类
        public EGLContext eglContext; // 渲染上下文
        public Object currentSurfaceKey;// 当前展示的表面
        /**
         * Set when createSurfaces makes a new surface current. Cleared after the next successful
         * swap.
         */
        public boolean surfaceCurrent;
        /**
         * Window-surface attributes holding only 12344, the value the context attribute comment
         * calls EGL_NONE, so no window attribute is set.
         */
        public final int[] configAttribs = {12344};
        /**
         * Maps each window key to its live EGL surface. A key is present only after
         * eglCreateWindowSurface and eglMakeCurrent both succeed.
         */
        public final HashMap surfaceMap = new HashMap();
        public final LinkedHashSet nextSurfacesToCreate = new LinkedHashSet();
        public final LinkedHashSet surfacesToCreate = new LinkedHashSet();
        public final LinkedHashSet surfacesToDestroy = new LinkedHashSet();

        /**
         * Stays empty until start() succeeds, then holds the client version that was used, "3" or
         * "2".
         */
        public String glVersion = "";

        public static boolean makeCurrent(EglHelper eglHelper) {
            Object currentSurfaceKey = eglHelper.currentSurfaceKey;
            if (currentSurfaceKey != null) {
                EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) eglHelper.surfaceMap.get(currentSurfaceKey);
                // Binds the same surface for draw and read. It fails when there is no current key,
                // when the key has no holder, or when eglMakeCurrent returns false.
                if (eglSurfaceHolder != null && eglHelper.egl.eglMakeCurrent(eglHelper.eglDisplay, EglSurfaceHolder.getSurface(eglSurfaceHolder), EglSurfaceHolder.getSurface(eglSurfaceHolder), eglHelper.eglContext)) {
                    return true;
                }
            }
            return false;
        }

        public final boolean createSurfaces(int width, int height) {
            // Creates a window surface for each key in the batch and makes it current. It returns
            // the result for the last key only. For example, if the first of two keys succeeds and
            // the second fails, this returns false, yet the first surface is live and current.
            // width and height are only logged.
            logInfo("[EglHelper] createSurface mSurfacesToCreate=" + GLThread.setToString(surfacesToCreate));
            if (surfacesToCreate.isEmpty()) {
                return false;
            }
            Iterator iterator = surfacesToCreate.iterator();
            boolean created = false;
            while (iterator.hasNext()) {
                Object surfaceKey = iterator.next();
                // Creating a surface before start() has set up egl, the display and the config
                // throws instead of passing nulls to EGL.
                if (egl == null) {
                    logError("[EglHelper] egl not initialized");
                    throw new RuntimeException("MTMAP GLThread egl not initialized");
                }
                if (eglDisplay == null) {
                    logError("[EglHelper] eglDisplay not initialized");
                    throw new RuntimeException("MTMAP GLThread eglDisplay not initialized");
                }
                if (eglConfig == null) {
                    logError("[EglHelper] mEglConfig not initialized");
                    throw new RuntimeException("MTMAP GLThread mEglConfig not initialized");
                }
                EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) surfaceMap.get(surfaceKey);
                // A key that already has a live surface, for example one re-added by
                // onWindowResize, is destroyed first, so each key has at most one EGL surface.
                if (eglSurfaceHolder != null && EglSurfaceHolder.getSurface(eglSurfaceHolder) != null && EglSurfaceHolder.getSurface(eglSurfaceHolder) != EGL10.EGL_NO_SURFACE) {
                    destroySurface(surfaceKey);
                }
                EGLSurface eglSurface = null;
                boolean createFailed = false;
                // A null key skips creation and ends up in the invalid-surface branch with
                // created=false.
                if (surfaceKey != null) {
                    try {
                        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceKey, configAttribs);
                    } catch (Exception e) {
                        LogUtil.logError("[EglHelper] eglCreateWindowSurface failed, message=" + e.getMessage() + ", eglError=" + egl.eglGetError());
                        logError("[EglHelper] eglCreateWindowSurface failed, exception is " + Log.getStackTraceString(e) + ", eglError=" + egl.eglGetError());
                        createFailed = true;
                    }
                }
                if (createFailed) {
                    created = false;
                } else if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                    // A surface that cannot be made current is destroyed right away and never
                    // enters surfaceMap.
                    if (egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                        logInfo("[EglHelper] createSurface success, surface hashCode=" + GLThread.hashCodeHex(surfaceKey) + ", width=" + width + ", height=" + height + ", eglSurface=" + eglSurface);
                        surfaceMap.put(surfaceKey, new EglSurfaceHolder(eglSurface));
                        created = true;
                        surfaceCurrent = true;
                        currentSurfaceKey = surfaceKey;
                    } else {
                        logError("[EglHelper] eglMakeCurrent failed, error=" + egl.eglGetError());
                        egl.eglDestroySurface(eglDisplay, eglSurface);
                        created = false;
                    }
                } else {
                    int iEglGetError = egl.eglGetError();
                    if (iEglGetError == 12299) {
                        LogUtil.error("[EglHelper] createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                    }
                    logError("[EglHelper] eglSurface is invalid, error=" + iEglGetError);
                    created = false;
                }
                logInfo("[EglHelper] createSurface, surface hashCode=" + GLThread.hashCodeHex(surfaceKey) + ", result=" + created);
            }
            // The batch is cleared whatever the results, so a failed key is retried only if a
            // caller adds it again.
            surfacesToCreate.clear();
            logInfo("[EglHelper] createSurface finished");
            return created;
        }

        /**
         * A key with no holder, or with an invalid surface, only logs an error and leaves the map
         * as it is. Otherwise the surface is destroyed, and the key is removed even if
         * eglDestroySurface reports failure.
         */
        public final void destroySurface(Object surfaceKey) {
            String surfaceHash = GLThread.hashCodeHex(surfaceKey);
            EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) this.surfaceMap.get(surfaceKey);
            if (eglSurfaceHolder == null) {
                logError("[EglHelper] destroySurface fail, eglSurfaceHolder == null, surface hashCode=" + surfaceHash);
                return;
            }
            EGLSurface ms = EglSurfaceHolder.getSurface(eglSurfaceHolder);
            if (ms == null || ms == EGL10.EGL_NO_SURFACE) {
                logError("[EglHelper] destroySurface fail, eglSurface == null or eglSurface == EGL10.EGL_NO_SURFACE, surface hashCode=" + surfaceHash);
                return;
            }
            // Unbinds the current surfaces and the context on the calling thread before
            // destroying. The render loop binds again through makeCurrent before its next frame.
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (!this.egl.eglDestroySurface(this.eglDisplay, ms)) {
                logInfo("[EglHelper] could not destroy egl surface, surface hashCode=" + surfaceHash);
            }
            logInfo("[EglHelper] destroySurface with surface hashCode=" + surfaceHash);
            this.surfaceMap.remove(surfaceKey);
        }

        public final void logError(String s) {
            LogUtil.logError("[GLThread], content=" + s);
        }

        public final void logInfo(String s) {
            LogUtil.logInfo("[GLThread], content=" + s);
        }

        /**
         * Gets the default display, initializes it, chooses a config, then creates an ES 3 context
         * and falls back to ES 2. It throws a RuntimeException if the display cannot be obtained
         * or initialized, or if neither context can be created.
         */
        public final void start() {
            logInfo("[EglHelper] start");
            this.egl = (EGL10) EGLContext.getEGL();
            // 获取默认显示器
            EGLDisplay display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The display is stored before it is checked, so a failed lookup leaves EGL_NO_DISPLAY
            // in the field.
            this.eglDisplay = display;
            if (display == EGL10.EGL_NO_DISPLAY) {
                logError("[EglHelper] eglGetDisplay fail, mEglDisplay=EGL10.EGL_NO_DISPLAY");
                throw new RuntimeException("MTMAP GLThread eglGetDisplay failed");
            }
            int[] iArr = new int[2];
            if (!this.egl.eglInitialize(display, iArr)) {
                logError("[EglHelper] eglInitialize fail");
                throw new RuntimeException("MTMAP GLThread eglInitialize failed");
            }
            this.eglConfig = new EGLConfigChooser().chooseConfig(this.egl, this.eglDisplay);
            int[] glContextAttrs = new int[]{12440, 3, 12344}; // EGL_CONTEXT_CLIENT_VERSION, OpenGL ES 版本号, EGL_NONE
            try {
                // 尝试使用 OpenGL 3.0 版本创建 OpenGL Context
                long currentTime = System.currentTimeMillis();
                // glVersion is set to "3" right after this call returns, even if the call gave
                // EGL_NO_CONTEXT. The fallback below then overwrites it.
                this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, glContextAttrs);
                logInfo("[EglHelper] egl create context, timeCost=" + (System.currentTimeMillis() - currentTime));
                this.glVersion = String.valueOf(glContextAttrs[1]);
            } catch (Exception e) {
                e.printStackTrace();
                logError("[EglHelper] 使用 OpenGL 3.0 创建 openGL Context 失败：" + e.getLocalizedMessage());
                this.eglContext = null;
            }
            // 创建 OpenGL 3.0 Context 失败时，降级创建 OpenGL 2.0 Context
            if (this.eglContext == null || this.eglContext == EGL10.EGL_NO_CONTEXT) {
                // Reuses the same attribute array with only the version entry changed from 3 to 2.
                glContextAttrs[1] = 2;
                this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, glContextAttrs);
                logInfo("[EglHelper] 当前使用的 OpenGL 版本是 2.0，当前设备支持的 OpenGL 版本是：" + GLVersionUtils.getSupportedGlVersion());
                this.glVersion = String.valueOf(glContextAttrs[1]);
            }
            // When both attempts fail, the field is reset to null and the message carries the
            // readable EGL error from formatError.
            if (this.eglContext == null || this.eglContext == EGL10.EGL_NO_CONTEXT) {
                this.eglContext = null;
                String formattedError = formatError("createContext", this.egl.eglGetError());
                throw new RuntimeException(formattedError);
            }
            logInfo("[EglHelper] start finished");
        }

        /**
         * Returns an EGL code and never throws. It returns EGL_BAD_SURFACE when the current key
         * has no holder, and also clears the key in that case. It also returns EGL_BAD_SURFACE
         * when the holder's surface is invalid. If eglSwapBuffers fails, it returns eglGetError(),
         * which the loop tests for EGL_CONTEXT_LOST.
         */
        public final int swapBuffers() {
            EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) this.surfaceMap.get(this.currentSurfaceKey);
            if (eglSurfaceHolder == null) {
                this.currentSurfaceKey = null;
                return EGL10.EGL_BAD_SURFACE;
            }
            EGLSurface ms = EglSurfaceHolder.getSurface(eglSurfaceHolder);
            if (ms == null || ms == EGL10.EGL_NO_SURFACE) {
                return EGL10.EGL_BAD_SURFACE;
            }
            if (!this.egl.eglSwapBuffers(this.eglDisplay, ms)) {
                return this.egl.eglGetError();
            }
            if (surfaceCurrent) {
                surfaceCurrent = false;
            }
            return EGL10.EGL_SUCCESS;
        }

        /**
         * These static accessors return the live fields, not copies. Changes made through them
         * affect the helper directly, so callers hold GLThread.lock while using them.
         */
        public static Set getNextSurfaces(EglHelper eglHelper) {
            return eglHelper.nextSurfacesToCreate;
        }

        public static Set getSurfacesToDestroy(EglHelper eglHelper) {
            return eglHelper.surfacesToDestroy;
        }

        public static Map getSurfaceMap(EglHelper eglHelper) {
            return eglHelper.surfaceMap;
        }

        public static void destroySurfaceOf(EglHelper eglHelper, Object surfaceKey) {
            eglHelper.destroySurface(surfaceKey);
        }

        public static Set getSurfacesToCreate(EglHelper eglHelper) {
            return eglHelper.surfacesToCreate;
        }

        public static Object getCurrentSurfaceKey(EglHelper eglHelper) {
            return eglHelper.currentSurfaceKey;
        }

        public static void clearCurrentSurface(EglHelper eglHelper) {
            eglHelper.currentSurfaceKey = null;
        }

        public static EGLConfig getEglConfig(EglHelper eglHelper) {
            return eglHelper.eglConfig;
        }

        public final GL getGL() {
            // Needs a context from start(). With eglContext null this throws a
            // NullPointerException.
            return this.eglContext.getGL();
        }

        // 把系统错误code转换为可读文字
        public final String formatError(String s, int code) {
            // Example: formatError("eglSwapBuffers", code) gives "MTMap GLThread eglSwapBuffers
            // failed: " followed by the readable text that EGLErrorUtils gives for code.
            return "MTMap GLThread " + s + " failed: " + EGLErrorUtils.getErrorString(code);
        }

        public final String getGlVersion() {
            // Read after every successful swap to pass the version in use to the map controller.
            return this.glVersion;
        }

        public final void logSwapError(int code) {
            LogUtil.warn("[GLThread] " + formatError("eglSwapBuffers", code));
        }
    }

    /**
     * Immutable value stored in surfaceMap, wrapping the EGL surface created for one window key.
     */
    public static final class EglSurfaceHolder {
        public final EGLSurface surface;

        public EglSurfaceHolder(EGLSurface eGLSurface) {
            this.surface = eGLSurface;
        }

        public static EGLSurface getSurface(EglSurfaceHolder eglSurfaceHolder) {
            return eglSurfaceHolder.surface;
        }
    }

    /**
     * The object whose monitor is GLThread.lock. It has no state of its own, and its methods only
     * wake waiters on that monitor.
     */
    public static final class GLThreadManager {

        /**
         * Not synchronized, so the caller must already hold this monitor, as guardedRun does.
         * Otherwise notifyAll throws IllegalMonitorStateException.
         */
        public final void onReleaseEglContext(GLThread myGLThread) {
            notifyAll();
            myGLThread.logInfo("[GLThreadManager] releaseEglContextLocked notifyAll");
        }

        public final synchronized void onThreadExit(GLThread myGLThread) {
            // Setting exited ends the wait loops in onPause, onResume, surfaceDestroyed,
            // onWindowResize and requestExitAndWait, even if the state they waited for never
            // arrived.
            myGLThread.exited = true;
            notifyAll();
            myGLThread.logInfo("[GLThreadManager] threadExiting set mExited=true, and notifyAll");
        }
    }
}
