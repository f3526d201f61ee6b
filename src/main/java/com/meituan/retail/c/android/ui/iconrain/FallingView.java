/*
 * Plays an icon rain on a transparent SurfaceView drawn from a background thread. startRain passes
 * the rain and its bitmaps to an IconRainRenderer, starts a countdown of rain.totalLifeTime
 * seconds that feeds the renderer every 200 ms, shows the view and starts the draw thread. Each
 * frame the renderer draws into an off-screen bitmap that is then copied onto the surface. Once
 * the countdown has ended and the renderer stops animating, the draw thread posts a main-thread
 * task that sets the view GONE, and GONE releases the timer and renderer. The running,
 * timerFinished and handlerPosted flags are shared by both threads.
 */
package com.meituan.retail.c.android.ui.iconrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.meituan.retail.c.android.model.iconrain.IconRain;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public class FallingView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Methods that check this redirect pass the call to PatchProxy.accessDispatch and skip their
     * own body when PatchProxy.isSupport accepts it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private SurfaceHolder surfaceHolder;
    /**
     * Cleared by stopRain, surfaceDestroyed and onDetachedFromWindow; volatile so the draw thread
     * sees the change.
     */
    private volatile boolean running;//线程开启或关闭标志
    /**
     * Only the thread stored here keeps looping, so starting a new loop makes an earlier draw
     * thread leave run on its next check.
     */
    private volatile Thread drawThread;
    /**
     * Milliseconds the previous frame took, from lockCanvas to the bitmap copy; passed to
     * renderer.draw, and 0 before the first frame.
     */
    private float frameTime = 0;
    private Canvas surfaceCanvas;
    private Canvas cacheCanvas;
    /**
     * Off-screen frame buffer, created once from the first locked canvas's size and reused for
     * later frames; cacheCanvas draws into it.
     */
    private Bitmap cacheBitmap;

    private IconRainRenderer renderer;//图标渲染器

    private CountDownTimer countDownTimer;//倒计时器
    /**
     * Set by onFinish or stopRain and reset by startCountdown; frames keep being drawn while it is
     * false.
     */
    private boolean timerFinished;// 是否计时器结束

    /**
     * Set once the hide task is posted, after which drawFrame returns at once; setupSurface clears
     * it so a later rain can draw again.
     */
    private boolean handlerPosted;// 是否handler 去执行清理任务了

    static {
        com.meituan.android.paladin.PaladinEntry.record("170fbc585a363d80881463d11f7a9a4b");
    }

    public FallingView(Context context) {
        super(context);
        Object[] objects = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "f4918bfe55ee5dd57073b0e53b4d8469", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "f4918bfe55ee5dd57073b0e53b4d8469");
            return;
        }
        handlerPosted = false;
        initView(context);
    }

    public FallingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Object[] objects = {context, attrs};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "f45d16c4015ab3b86161bbc083aae2d8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "f45d16c4015ab3b86161bbc083aae2d8");
            return;
        }
        handlerPosted = false;
        initView(context);
    }

    private void initView(Context context) {
        Object[] objects = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "975d99cdf972eab26bc3bc23e4984c96", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "975d99cdf972eab26bc3bc23e4984c96");
            return;
        }
        renderer = new IconRainRenderer(context);
        setupSurface();
    }

    public void stopRain() {
        ChangeQuickRedirect changeQuickRedirect = FallingView.changeQuickRedirect;
        Object[] objArr = new Object[0];
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "149664991ba32dba29f7915b4fd0581c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "149664991ba32dba29f7915b4fd0581c");
        } else {
            timerFinished = true;
            running = false;
            // GONE goes through the overridden setVisibility, which cancels the countdown and
            // clears the renderer, and running false ends the draw loop.
            setVisibility(View.GONE);
        }
    }

    public void startRain(@NonNull IconRain rain, @NonNull Map<String, Bitmap> iconBitmaps) {
        Object[] objects = {rain, iconBitmaps};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "b424e3807906b6195b0c455d7007ecb5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "b424e3807906b6195b0c455d7007ecb5");
            return;
        }
        // The renderer gets its data before the countdown can tick into it, and setupSurface
        // clears handlerPosted before the new draw thread checks it.
        renderer.setup(rain, iconBitmaps);
        setupSurface();
        startCountdown(rain.totalLifeTime);
        setVisibility(View.VISIBLE);
        startDrawLoop();
    }

    private void startCountdown(int totalTime) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Object[] objects = {totalTime};
        if (PatchProxy.isSupport(objects, this, redirect, false, "0d423b0382b39b40b06d11e9066decca", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "0d423b0382b39b40b06d11e9066decca");
            return;
        }
        // Seconds are turned into milliseconds; with ticks every 200 ms, a 5-second rain gets
        // about 25 ticks.
        final int durationMillis = totalTime * 1000;
        countDownTimer = new CountDownTimer(durationMillis, 200) {

            // The anonymous timer's own redirect field; inside onTick and onFinish this name
            // refers to it, not to the outer one.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTick(long millisUntilFinished) {
                Object[] objects = {millisUntilFinished};
                ChangeQuickRedirect redirect = changeQuickRedirect;
                if (PatchProxy.isSupport(objects, this, redirect, false, "2675a226d226d56f20f8876521269fc2", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(objects, this, redirect, false, "2675a226d226d56f20f8876521269fc2");
                    return;
                }
                // After stopRain the timer cancels itself on its next tick, but the rest of that
                // tick still runs.
                if (timerFinished && countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // Ticks within the first 200 ms of the countdown, such as one right at start, are
                // skipped.
                if (durationMillis - millisUntilFinished < 200) {
                    return;
                }

                // Local value shadowing the field: elapsed milliseconds within the current second,
                // divided by 200 and rounded, so 0 to 5. Example: 1400 ms elapsed gives 400 / 200
                // = 2; 1990 ms gives 4.95, rounded to 5.
                final int frameTime = Math.round(((durationMillis - millisUntilFinished) % 1000) * 1.0F / 200);
                renderer.onTimerTick(frameTime);
            }

            @Override
            public void onFinish() {
                Object[] objects = {};
                ChangeQuickRedirect redirect = changeQuickRedirect;
                if (PatchProxy.isSupport(objects, this, redirect, false, "f270e9ec010fa20788ba71a69ff853a1", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(objects, this, redirect, false, "f270e9ec010fa20788ba71a69ff853a1");
                } else {
                    // Frames keep being drawn after this until renderer.isAnimating returns false.
                    timerFinished = true;
                }
            }
        };
        timerFinished = false;
        countDownTimer.start();
    }

    private void startDrawLoop() {
        Object[] objects = {};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "d3129e72573e9b71035fa7c80aa9c1be", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "d3129e72573e9b71035fa7c80aa9c1be");
            return;
        }
        // Set before the thread starts, otherwise run could read false and exit at once.
        running = true;
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends the draw loop once the surface is gone, so no new frames start on it.
        this.running = false;
    }

    @Override
    public void onDetachedFromWindow() {
        Object[] objects = {};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "20a178f98cbd22238b46a5f19d733080", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "20a178f98cbd22238b46a5f19d733080");
            return;
        }
        super.onDetachedFromWindow();

        this.running = false;
    }

    @Override
    public void run() {
        ChangeQuickRedirect changeQuickRedirect = FallingView.changeQuickRedirect;
        Object[] objArr = new Object[0];
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "72860e9218bd947266370b67c18ad7ec", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "72860e9218bd947266370b67c18ad7ec");
            return;
        }
        while (this.running && Thread.currentThread() == drawThread) {   //如果线程没有关闭的话一直循环
            drawFrame();
        }
    }

    /**
     * Synchronized on the view, so at most one frame is drawn at a time if an old and a new draw
     * thread overlap.
     */
    private synchronized void drawFrame() {
        Object[] objects = {};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "70b950c217ec8c3298e4b435a5c28d38", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "70b950c217ec8c3298e4b435a5c28d38");
            return;
        }
        // 已经post过隐藏任务时不再绘制，避免重复post
        if (handlerPosted) {
            return;
        }

        // 计时器结束且渲染器动画结束时 停止Surface绘制
        if (renderer.isAnimating() || !timerFinished) {
            // A frame is drawn while the countdown runs and afterwards while the renderer still
            // animates; only when both have ended does control reach the hide code below.
            try {
                long drawStart = System.currentTimeMillis();
                //取得更新后的canvas
                this.surfaceCanvas = this.surfaceHolder.lockCanvas();

                // lockCanvas returns null when the surface is not ready; getWidth then throws, the
                // catch returns, and finally skips the unlock because the canvas is null.
                if (cacheBitmap == null) {
                    //新建可变Bitmap， 系统默认的Bitmap不可变
                    cacheBitmap = Bitmap.createBitmap(surfaceCanvas.getWidth(),
                            surfaceCanvas.getHeight(),
                            Bitmap.Config.ARGB_8888);
                }

                // The canvas is kept and only rebound to the bitmap, which is the same object on
                // each frame.
                if (cacheCanvas == null) {
                    cacheCanvas = new Canvas(cacheBitmap);
                } else {
                    cacheCanvas.setBitmap(cacheBitmap);
                }

                renderIcons();

                //将cacheCanvas画到底层canvas上
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                surfaceCanvas.drawBitmap(cacheBitmap, 0f, 0f, null);
                // Measured after the copy, so renderer.draw on the next frame gets this frame's
                // cost.
                frameTime = System.currentTimeMillis() - drawStart;
            } catch (Exception e) {
                //不抛出异常，由finally解锁并Post
                return;
            } finally {
                if (surfaceCanvas != null) {
                    //解锁canvas并显示
                    surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
                }
            }
            // Returns after every frame, drawn or failed, so the hide code runs only when nothing
            // is left to draw.
            return;
        }

        // 使用handler 在主线程隐藏 View
        Handler handler = this.getHandler();
        // Views must be changed on the main thread, so the hide is posted; getHandler is null
        // while detached, hence the main Looper fallback.
        Runnable runnable = () -> hideView(this);
        if (handler != null) {
            handler.post(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
        // Prevents posting the hide again: later drawFrame calls return at the top until
        // setupSurface clears the flag.
        handlerPosted = true;
    }

    public static void hideView(FallingView fallingView) {
        Object[] objects = {fallingView};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, null, redirect, true, "dc5597c39ffab99fd496d372e93c95f0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, null, redirect, true, "dc5597c39ffab99fd496d372e93c95f0");
        } else {
            // GONE triggers release through the overridden setVisibility.
            fallingView.setVisibility(GONE);
        }
    }

    /**
     * 渲染Icon的逻辑统一在这里处理
     */
    private void renderIcons() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Object[] objects = {};
        if (PatchProxy.isSupport(objects, this, redirect, false, "40364c6ead54906fce3804ab6b54d64d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "40364c6ead54906fce3804ab6b54d64d");
            return;
        }
        // Clears the whole buffer first, so pixels from the previous frame do not stay in it.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //更新所有图标
        renderer.draw(cacheCanvas, frameTime);
    }

    private void setupSurface() {
        Object[] objects = {};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "40dacf674bae7d81e8a3ca3e0b418807", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "40dacf674bae7d81e8a3ca3e0b418807");
            return;
        }
        //设置画面置顶
        setZOrderOnTop(true);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this); // 设置生命周期回调接口的实现者
        // With the surface placed above the window by setZOrderOnTop, the transparent format keeps
        // undrawn pixels see-through, so the rain overlays other content.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);

        // Cleared here as well as in the constructors, so each startRain can draw and post its own
        // hide.
        handlerPosted = false;
    }

    private void release() {
        Object[] objects = {};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "c28c754bd7de7fa52069002493dee2b8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "c28c754bd7de7fa52069002493dee2b8");
            return;
        }
        // Drops the reference to the last locked canvas, while cacheBitmap and cacheCanvas are
        // kept.
        surfaceCanvas = null;

        // Cancelling stops further onTick and onFinish calls; a later startRain creates a new
        // timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (renderer != null) {
            renderer.clear();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        Object[] objects = {visibility};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "c1888dd49d5ef66bf66cf6687ee7e246", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "c1888dd49d5ef66bf66cf6687ee7e246");
            return;
        }
        super.setVisibility(visibility);
        // Every GONE, whether from stopRain, hideView or an outside caller, releases the timer and
        // renderer; other visibilities only pass through to super.
        if (visibility == GONE) {
            release();
        }
    }
}
