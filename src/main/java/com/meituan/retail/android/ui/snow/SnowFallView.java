package com.meituan.retail.android.ui.snow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Snowflake Skin Animation
 * Implemented on the base class SurfaceView
 * Uses a dual buffer mechanism: snowflakes are drawn to a cache bitmap, which is then drawn to the screen
 */
public final class SnowFallView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "SnowFallView";

    /**
     * Robust hot-patch hook. Each method first asks PatchProxy whether a patch is registered under
     * its id. If one is, the patched code runs instead and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Flag whether the thread is running
     */
    public volatile boolean running;

    /**
     * Flag whether the duration has elapsed
     */
    public volatile boolean durationElapsed;

    /**
     * Set when the surface is destroyed while the draw loop runs, so surfaceCreated() restarts it
     */
    private boolean resumeDrawOnCreate = false;

    /**
     * SurfaceHolder
     */
    public SurfaceHolder surfaceHolder;

    /**
     * Canvas
     */
    public Canvas canvas;

    /**
     * Cache bitmap
     */
    public Bitmap cacheBitmap;

    /**
     * Cache canvas
     */
    public Canvas cacheCanvas;

    /**
     * Guards cacheBitmap and cacheCanvas between the draw thread and release()
     */
    private final Object drawLock = new Object();

    /**
     * Timer
     */
    public ScheduledExecutorService timer;

    /**
     * Start time
     */
    public long startTime;

    /**
     * Frame time
     */
    public long frameTime;

    /**
     * Fade out flag
     */
    public boolean fadingOut = false;
    /**
     * Set once by startFade(). The draw thread reads it to measure how long the fade has run.
     */
    public long fadeStartTime = 0;
    /**
     * Minimum time from startFade() to the hide posted by drawFrame(). The hide also waits until
     * the manager reports no snowflakes left.
     */
    private static final long FADE_DURATION = 800; // ms

    /**
     * Post pending flag
     */
    public volatile boolean postPending = false;

    /**
     * Main thread handler
     */
    public Handler mainHandler;

    /**
     * Animation duration (seconds)
     */
    public int durationSeconds;

    /**
     * Snowflake count
     */
    public int snowflakeCount;

    /**
     * Snowflake manager
     */
    public SnowFallManager manager;

    /**
     * Constructor
     *
     * @param context Context
     */
    public SnowFallView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, 2841282)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, 2841282);
            return;
        }
        // Default values
        durationSeconds = 30;
        // This default is passed to SnowFallManager in initView(), so it must be set before that
        // call. Later changes go through setSnowflakeCount().
        snowflakeCount = 20;

        // Initialize main thread handler
        mainHandler = new Handler(Looper.getMainLooper());

        // 初始化场景渲染
        initView(context);
    }

    /**
     * 初始化场景渲染
     *
     * @param context Context
     */
    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, 1344249)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, 1344249);
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // Failures are only logged, so manager may stay null and surfaceHolder unset. The drawing
        // and start methods check both before use.
        try {
            // Initialize snowflake manager
            manager = new SnowFallManager(context, snowflakeCount);
            // Initialize view and callback
            setupSurface();
        } catch (Exception e) {
            // Log error but don't crash
            Logger2.logError(TAG, "Error initializing SnowFallView: " + e.getMessage());
        }
    }

    /**
     * Safe drawing, ensuring resources are properly released under all paths
     */
    public final void drawFrame() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1541013)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1541013);
            return;
        }
        // 防止重复 post 任务
        if (postPending) {
            // Once a hide has been posted, every later frame returns here. This stops the draw
            // loop from queueing a second hide while the first waits on the main thread. Only
            // setupSurface() and startAnimation() clear the flag.
            return;
        }
        
        // Check if fade-out should end
        if (fadingOut && System.currentTimeMillis() - fadeStartTime >= FADE_DURATION &&
                (manager == null || !manager.hasSnowflakes())) {
            // Post to main thread  
            mainHandler.post(() -> hide(this));
            // The loop keeps ticking until hide() reaches release() through setVisibility(GONE),
            // which clears running.
            postPending = true;
            return;
        }
        
    // 时间到 & 没雪 → 直接发 GONE/release
    if ((!fadingOut && manager == null || (!manager.hasSnowflakes() && durationElapsed))) {
        // Both hide paths go through mainHandler because setVisibility() changes the view
        // hierarchy, which must happen on the main thread. drawFrame() runs on the draw thread.
        mainHandler.post(() -> stopAndHide(this));
        postPending = true;
        return;
    }

        
        // Exception protection
        try {
            // Check SurfaceHolder validity
            if (surfaceHolder == null) {
                // There is no holder if initView() failed before setupSurface() ran. The frame is
                // then skipped.
                return;
            }

            // Update frame time
            frameTime = System.currentTimeMillis();

            // Lock the canvas to draw
            canvas = surfaceHolder.lockCanvas();
            // lockCanvas() returns null when the surface is not ready or is already gone. The
            // frame is skipped and tried again on the next tick.
            if (canvas == null) {
                return;
            }

            // Every successful lockCanvas() must be paired with unlockCanvasAndPost(). The finally
            // block below also covers the early return for a zero size.
            try {
                // Get view dimensions (safe)
                int width = getWidth();
                int height = getHeight();

                // View size validation
                if (width <= 0 || height <= 0) {
                    // Size is zero before the first layout pass. The locked canvas is still posted
                    // by the finally block.
                    return;
                }

                synchronized (drawLock) {
                // Recreate cache bitmap to handle size changes
                if (cacheBitmap == null || cacheBitmap.isRecycled() ||
                        cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {

                    // Release old bitmap
                    if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                        // The old bitmap is recycled before the new one is made, so a resize does
                        // not keep two full-screen buffers alive. For example, 1080x2340 at 4
                        // bytes per pixel is about 10 MB.
                        cacheBitmap.recycle();
                        cacheBitmap = null;
                    }

                    // Create new bitmap
                    cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (cacheBitmap != null) {
                        // cacheCanvas is rebuilt only together with a new bitmap, so it always
                        // draws into the current cacheBitmap.
                        cacheCanvas = new Canvas(cacheBitmap);
                    }
                }

                // Drawing
                if (cacheBitmap != null && cacheCanvas != null) {
                    // Draw snowflakes to cache first
                    drawCache();

                    // Clear screen and draw from cache
                    // Clear screen
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Draw cache to screen
                    canvas.drawBitmap(cacheBitmap, 0, 0, null);
                }
                }
            } finally {
                // Ensure canvas is always unlocked and posted
                if (canvas != null) {
                    try {
                        // Unlock errors are only logged, so they cannot escape the finally block
                        // and replace an earlier exception.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Logger2.logError(TAG, "Error unlocking canvas: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Catch all exceptions, prevent crashes
            Logger2.logError(TAG, "Draw exception: " + e.getMessage());
        }
    }

    /**
     * Draw snowflakes to cache canvas
     */
    public final void drawCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2115063)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2115063);
            return;
        }
        if (cacheCanvas == null || manager == null) {
            // Skipped after release() has cleared the cache, or when init failed.
            return;
        }

        try {
            // Clear cache
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Call snowflake manager
            long elapsedTime = frameTime - startTime;
            // Elapsed time counts from startDrawThread(), not from the first drawn frame. For
            // example, startTime 1000 and frameTime 1033 give 33 ms.
            manager.draw(cacheCanvas, elapsedTime);
        } catch (Exception e) {
            // Catch all exceptions during drawing
            Logger2.logError(TAG, "Error drawing to cache: " + e.getMessage());
        }
    }

    /**
     * Initialize SurfaceView
     */
    public final void setupSurface() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10316779)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10316779);
            return;
        }
        try {
            // Places the surface above the window, so the snow covers the activity content.
            setZOrderOnTop(true);
            surfaceHolder = getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(this);
                // Together with the per-frame TRANSPARENT clear, this lets the content show
                // through between snowflakes.
                surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            }
            setFocusable(true);
            setKeepScreenOn(true);
            setFocusableInTouchMode(true);
            // postPending is cleared here and in startAnimation().
            postPending = false;
        } catch (Exception e) {
            Logger2.logError(TAG, "Error initializing view: " + e.getMessage());
        }
    }

    /**
     * Stop animation and release related resources
     */
    public final void release() {
        // Reached through setVisibility(GONE) and finalize(), so it can run more than once. Bitmap
        // and canvas are nulled, but manager is not, so manager.release() may be called again.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4261187)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4261187);
            return;
        }
        // Stop the thread
        running = false;

        // Release the canvas
        canvas = null;

        // Stop the timer
        stopTimer();

        // Release cache bitmap (safe)
        synchronized (drawLock) {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            try {
                cacheBitmap.recycle();
            } catch (Exception e) {
                Logger2.logError(TAG, "Error recycling bitmap cache: " + e.getMessage());
            } finally {
                // Nulled in finally so that drawFrame() builds a new cache if drawing resumes.
                cacheBitmap = null;
                cacheCanvas = null;
            }
        }
        }

        // Release snowflake manager
        if (manager != null) {
            try {
                manager.release();
            } catch (Exception e) {
                Logger2.logError(TAG, "Error releasing snow fall manager: " + e.getMessage());
            }
        }
    }

    /**
     * Finalizer, ensuring resource release when garbage collected
     */
    @Override
    public final void finalize() throws Throwable {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16330735)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16330735);
            return;
        }
        release();
        super.finalize();
    }

    /**
     * Start animation
     *
     * @param snowFlake Snowflake bitmap
     * @param duration  Animation duration (seconds)
     */
    public final void startAnimation(Bitmap snowFlake, int duration) {
        if (PatchProxy.isSupport(new Object[]{snowFlake, Integer.valueOf(duration)}, this, changeQuickRedirect, 15908500)) {
            PatchProxy.accessDispatch(new Object[]{snowFlake, Integer.valueOf(duration)}, this, changeQuickRedirect, 15908500);
            return;
        }
        // Arguments are checked before any state changes, so a rejected call leaves a running
        // animation untouched.
        if (duration <= 0) {
            Logger2.logError(TAG, "Invalid duration, must be positive: " + duration);
            return;
        }

        // The timer task reads this on every tick, so it must be set before startTimer().
        durationSeconds = duration;

        if (PatchProxy.isSupport(new Object[]{snowFlake}, this, changeQuickRedirect, 11673155)) {
            PatchProxy.accessDispatch(new Object[]{snowFlake}, this, changeQuickRedirect, 11673155);
            return;
        }
        if (snowFlake == null || snowFlake.isRecycled()) {
            Logger2.logError(TAG, "Snowflake bitmap is null or recycled");
            return;
        }

        if (manager == null) {
            Logger2.logError(TAG, "SnowFallManager is null");
            return;
        }
        
        try {
            manager.setBitmap(snowFlake);
            // Reset so that a view which faded before can animate again. Otherwise drawFrame()
            // would take the fade-end branch at once.
            fadingOut = false;
            postPending = false;
            setVisibility(View.VISIBLE);
            // The timer starts before the draw thread because startTimer() clears durationElapsed,
            // which drawFrame() reads to decide whether to stop.
            startTimer();
            startDrawThread();
        } catch (Exception e) {
            Logger2.logError(TAG, "Error starting snow animation: " + e.getMessage());
    }
    }

    /**
     * Start drawing thread
     */
    public final void startDrawThread() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 530464)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 530464);
            return;
        }
        // Prevents a second draw loop. Two loops would share canvas and the cache bitmap.
        if (running) {
            return;
        }

        running = true;
        // lastDrawTime equals startTime, so the first frame is drawn one FRAME_TIME (33 ms) after
        // start, not at once.
        lastDrawTime = startTime = System.currentTimeMillis();

        try {
            Thread drawHandler = Jarvis.newThread("retail_thread_snow_view", this);
            drawHandler.start();
        } catch (Exception e) {
            Logger2.logError(TAG, "Error starting draw thread: " + e.getMessage());
            // Cleared so that a later startDrawThread() call can try again.
            running = false;
        }
    }

    /**
     * Start timer
     */
    public final void startTimer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5621343)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5621343);
            return;
        }
        // First stop the current timer to avoid resource leaks
        stopTimer();
        
        // 重置时长完成标记
        durationElapsed = false;

        try {
            // A new executor is created on each start, because an executor that has been shut down
            // cannot be reused.
            timer = Jarvis.newScheduledThreadPool("retail_thread_snowfall", 1);
            // The first tick comes at 1 s and then one every second. With durationSeconds = 30,
            // the 30th tick, at about 30 s, ends the timer.
            timer.scheduleAtFixedRate(new Runnable() {
                // Record the time that has elapsed
                public long elapsedTime = 0;

                @Override
                public final void run() {
                    // Time is measured by counting ticks, not by reading the clock.
                    try {
                        // Cycle update
                        elapsedTime += 1000;

                        // Time's up
                        if (elapsedTime >= durationSeconds * 1000) {
                            // Stop the timer
                            stopTimer();
                            // Set after stopTimer() and before startFade(). drawFrame() stops once
                            // this is set and the manager has no snowflakes left.
                            durationElapsed = true;  // 标记时长已完成

                            // Start to fade out, do not kill at once
                            startFade();
                        }
                    } catch (Exception e) {
                        // Caught because an exception escaping a scheduleAtFixedRate task cancels
                        // all its later runs.
                        Logger2.logError(TAG, "Error in timer task: " + e.getMessage());
                    }
                }
            }, 1000L, 1000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger2.logError(TAG, "Error starting timer: " + e.getMessage());
        }
    }

    /**
     * 开启渐隐 (只触发一次)
     */
    public final void startFade() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2174866)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2174866);
            return;
        }
        // Lets the fade start only once, so a second call from stop() or the timer cannot push
        // fadeStartTime back.
        if (!fadingOut) {
            fadingOut = true;
            fadeStartTime = System.currentTimeMillis();
            if (manager != null) {
                manager.fadeOutAll();
            }
        }
    }

    /**
     * Stop the timer
     */
    public final void stopTimer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2992280)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2992280);
            return;
        }
        // shutdown() blocks future ticks but lets a running tick finish, so the timer task can
        // call this on itself.
        if (timer != null && !timer.isShutdown()) {
            try {
                timer.shutdown();
            } catch (Exception e) {
                Logger2.logError(TAG, "Error shutting down timer: " + e.getMessage());
            }
        }
    }

    /**
     * Stop animation while also stopping timer
     */
    public final void stop() {
        // Ends the animation early through the same fade path as the timer. drawFrame() hides the
        // view after the fade.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2977301)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2977301);
            return;
        }
        // Mark duration as completed
        durationElapsed = true;
        
        // Stop timer
        stopTimer();
        // Start fading out gracefully
        startFade();
    }

    /**
     * Event handler when view detaches from window
     */
    @Override
    public final void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14613625)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14613625);
            return;
        }
        super.onDetachedFromWindow();
        // Stop the thread and timer when view detaches from window
        running = false;
        // Only the loop and the timer stop here. The bitmap and manager are released only when the
        // view is set to GONE.
        stopTimer();
    }

    // Frame rate control, 30fps
    public long lastDrawTime = 0;
    private static final int TARGET_FPS = 30;
    /**
     * Integer division gives 1000 / 30 = 33 ms, or about 30.3 fps.
     */
    private static final long FRAME_TIME = 1000 / TARGET_FPS;

    /**
     * Thread main loop execution method
     */
    @Override
    public final void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11768717)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11768717);
            return;
        }
        // running is volatile, so release(), surfaceDestroyed() or onDetachedFromWindow() on the
        // main thread end this loop at the next check.
        while (running) {
            try {
                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - lastDrawTime;

                if (deltaTime >= FRAME_TIME) {
                    drawFrame();
                    // The timestamp is taken before drawing, so draw time counts toward the 33 ms
                    // interval.
                    lastDrawTime = currentTime;
                } else {
                    // Calculate exact sleep time
                    long sleepTime = FRAME_TIME - deltaTime;
                    // Ensure sleep time is at least 1ms
                    sleepTime = Math.max(1, sleepTime);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        // An interrupt does not end the loop. Only running does.
                        Logger2.logError(TAG, "Sleep interrupted: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                Logger2.logError(TAG, "Error in draw loop: " + e.getMessage());
                try {
                    // Backs off so that a frame which keeps throwing does not spin the thread.
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Touch event handler
     *
     * @param event Touch event
     * @return Whether consumed
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Never consumes touches, so they reach the views beneath the snow layer.
        return false;
    }

    /**
     * Surface created callback
     *
     * @param holder SurfaceHolder
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (resumeDrawOnCreate) {
            resumeDrawOnCreate = false;
            startDrawThread();
        }
    }

    /**
     * Surface changed callback
     *
     * @param holder SurfaceHolder
     * @param format Pixel format
     * @param width  Width
     * @param height Height
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Surface destroyed callback
     *
     * @param holder SurfaceHolder
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop once the surface is gone. After that, lockCanvas() would only return
        // null.
        resumeDrawOnCreate = running;
        running = false;
    }

    /**
     * Set snowflake count
     *
     * @param count Snowflake count
     */
    public void setSnowflakeCount(int count) {
        if (PatchProxy.isSupport(new Object[]{count}, this, changeQuickRedirect, 1437124)) {
            PatchProxy.accessDispatch(new Object[]{count}, this, changeQuickRedirect, 1437124);
            return;
        }
        if (count <= 0) {
            Logger2.logError(TAG, "Invalid snowflake count, must be positive: " + count);
            return;
        }

        this.snowflakeCount = count;
        if (manager != null) {
            // The manager was built with the previous count in initView(), so it must be told of
            // the change too.
            manager.setMaxSnowflakes(count);
        }
    }

    /**
     * Ensure resources are released when the view is set to GONE
     *
     * @param visibility Visibility
     */
    @Override
    public void setVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{visibility}, this, changeQuickRedirect, 4494288)) {
            PatchProxy.accessDispatch(new Object[]{visibility}, this, changeQuickRedirect, 4494288);
            return;
        }
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            // GONE is the release trigger. hide(), stopAndHide() and outside callers all end up
            // here.
            release();
        }
    }

    /**
     * Helper method to hide and release resources
     */
    public static void hide(SnowFallView view) {
        if (PatchProxy.isSupport(new Object[0], view, changeQuickRedirect, 11997079)) {
            PatchProxy.accessDispatch(new Object[0], view, changeQuickRedirect, 11997079);
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Stop animation and release resources (internal method)
     */
    public static void stopAndHide(SnowFallView view) {
        if (PatchProxy.isSupport(new Object[0], view, changeQuickRedirect, 6011072)) {
            PatchProxy.accessDispatch(new Object[0], view, changeQuickRedirect, 6011072);
            return;
        }
        view.setVisibility(View.GONE);
        view.running = false;
    }
}
