/*
 * Takes one screenshot of the home screen at a time, working on the main thread. start increments
 * a request counter, waits for the decor view's next draw or 200 ms, then asks HomeSnapshotManager
 * for a window capture whose result arrives in PixelCopyListener. requestId is the shared token:
 * start, cancel and finish all increment it, and deferred steps compare the id they captured
 * against it so stale work stops. hasUserInteracted stops the run at several checkpoints, and
 * scheduleRetry allows up to two retries 40 ms apart. Results end through abandon, which posts
 * finish, and finish runs the one-shot pendingCallback.
 */
package com.meituan.retail.android.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Objects;

public final class HomeSnapshotPipeline {
    /**
     * Patch hook consulted at the top of most methods here: when PatchProxy.isSupport reports a
     * patch for the method's numeric key, accessDispatch runs that patch and the method's own body
     * is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Bound to the main looper, so the draw timeout, retries and the finish posted by abandon all
     * run on the main thread.
     */
    public Handler handler;

    @Nullable
    public Runnable pendingCallback;
    /**
     * Volatile so capture callbacks see the latest value. Only cancel clears it and start does
     * not, so once set it makes every later start finish at once until cancel runs.
     */
    public volatile boolean hasUserInteracted = false;
    /**
     * Generation counter: any step holding an older value treats its work as stale and drops it.
     */
    public volatile int requestId = 0;

    // Waits for the next draw of the view (or a timeout), then hands over to a frame callback.
    public final class DrawWaiter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Makes onDrawOrTimeout act only once, whichever of the draw or the timeout reaches it
         * first.
         */
        public boolean finished;

        /**
         * Stays null until start registers it; onDrawOrTimeout skips the removal when it is null.
         */
        public PipelineDrawListener drawListener;

        public Runnable timeoutRunnable;

        public View view;

        public Runnable onReady;

        public DrawWaiter(View view, Runnable onReady) {
            Object[] args = {HomeSnapshotPipeline.this, view, onReady};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(args, this, redirect, 12007009)) {
                PatchProxy.accessDispatch(args, this, redirect, 12007009);
                return;
            }
            // start posts this with a 200 ms delay as the fallback in case no draw arrives.
            this.timeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    DrawWaiter.onDrawOrTimeout(DrawWaiter.this);
                }
            };
            this.view = view;
            this.onReady = onReady;
        }

        /**
         * A later call returns at once because finished is already set. The first call cancels the
         * pending timeout so it cannot fire later, and unregisters the draw listener only while
         * the observer is alive, because a dead ViewTreeObserver throws IllegalStateException. It
         * then posts a FrameCountdownCallback on the Choreographer.
         */
        public static void onDrawOrTimeout(DrawWaiter waiter) {
            Objects.requireNonNull(waiter);
            Object[] args = new Object[0];
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(args, waiter, redirect, 6971706)) {
                PatchProxy.accessDispatch(args, waiter, redirect, 6971706);
            } else if (!waiter.finished) {
                waiter.finished = true;
                waiter.pipeline().handler.removeCallbacks(waiter.timeoutRunnable);
                ViewTreeObserver viewTreeObserver = waiter.view.getViewTreeObserver();
                if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    PipelineDrawListener pipelineDrawListener = waiter.drawListener;
                    if (pipelineDrawListener != null) {
                        viewTreeObserver.removeOnDrawListener(pipelineDrawListener);
                    }
                }
                Choreographer.getInstance().postFrameCallback(new FrameCountdownCallback(waiter));
            }
        }

        /**
         * Lets the static onDrawOrTimeout reach the enclosing pipeline's handler.
         */
        private HomeSnapshotPipeline pipeline() {
            return HomeSnapshotPipeline.this;
        }
    }

    public HomeSnapshotPipeline() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 1035918)) {
            PatchProxy.accessDispatch(args, this, redirect, 1035918);
        } else {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Static, with the pipeline passed explicitly. attempt and the original startTime ride along
     * in the listener, so elapsed times after a retry still count from start.
     */
    public static void requestCapture(HomeSnapshotPipeline pipeline, Activity activity, int requestId, int attempt, long startTime) {
        Objects.requireNonNull(pipeline);
        Object[] args = {activity, new Integer(requestId), new Integer(attempt), new Long(startTime)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, pipeline, redirect, 9385440)) {
            PatchProxy.accessDispatch(args, pipeline, redirect, 9385440);
            return;
        }
        HomeSnapshotManager.getInstance().captureWindow(activity, new PixelCopyListener(pipeline, requestId, activity, startTime, attempt));
    }

    @Nullable
    public final View getDecorView2(Activity activity) {
        Object[] args = {activity};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 7805214)) {
            return (View) PatchProxy.accessDispatch(args, this, redirect, 7805214);
        }
        // A window can be absent, for example once the activity is torn down; callers then fall
        // back to running without a draw wait.
        if (activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

    public final boolean isRequestValid(int id, Activity activity) {
        Object[] args = {new Integer(id), activity};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Example: start sets requestId to 5 and a capture runs with id 5; if cancel raises it to
        // 6, this returns false for id 5. A null or finishing activity also fails.
        return PatchProxy.isSupport(args, this, redirect, 3775201) ? ((Boolean) PatchProxy.accessDispatch(args, this, redirect, 3775201)).booleanValue() : id == this.requestId && activity != null && !activity.isFinishing();
    }

    /**
     * The bitmap is recycled first, on every path, so the caller hands over ownership of it. The
     * order of checks after that is: stale request, then user interaction, then the retry budget.
     */
    public static void scheduleRetry(final HomeSnapshotPipeline pipeline, final Activity activity, final int requestId, final int attempt, Bitmap bitmap, String reason, String skipReason, final long startTime) {
        Objects.requireNonNull(pipeline);
        Object[] args = {activity, new Integer(requestId), new Integer(attempt), bitmap, reason, skipReason, new Long(startTime)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, pipeline, redirect, 11732432)) {
            PatchProxy.accessDispatch(args, pipeline, redirect, 11732432);
            return;
        }
        HomeSnapshotManager.getInstance().recycleBitmap(bitmap);
        if (!pipeline.isRequestValid(requestId, activity)) {
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] scheduleRetry: requestId 已失效，放弃 requestId=" + requestId);
            return;
        }
        // An interaction already seen means a retry would capture a screen the user is changing,
        // so the run is abandoned with the interaction code instead.
        if (pipeline.hasUserInteracted) {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 检测不合格且已有用户交互，放弃重试: " + reason + " elapsed=" + elapsed + "ms requestId=" + requestId);
            HomeSnapshotReporter.reportSkipReason("9", elapsed);
            pipeline.abandon(activity, reason + "；用户交互，废弃本次快照，不重试");
            return;
        }
        // Attempts count from 0: a failure at 0 schedules 1, a failure at 1 schedules 2, and a
        // failure at 2 falls through, so there are at most three captures.
        if (attempt < 2) {
            int nextAttempt = attempt + 1;
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 检测不合格，40ms 后重试 attempt=" + nextAttempt + " reason=" + reason + " requestId=" + requestId);
            pipeline.handler.postDelayed(new SnapshotRetryTask(pipeline, requestId, activity, startTime, nextAttempt), 40L);
            return;
        }
        // When retries are used up, the caller's skipReason is reported rather than a fixed code.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        LogUtils3.logWarn("HomeSnapshot", "[Pipeline] 重试耗尽，废弃本次快照 reason=" + reason + " elapsed=" + elapsed + "ms requestId=" + requestId);
        HomeSnapshotReporter.reportSkipReason(skipReason, elapsed);
        pipeline.abandon(activity, reason + "，重试耗尽，废弃本次快照，旧快照保留");
    }

    public final void abandon(final Activity activity, final String message) {
        Object[] args = {activity, message};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 9473789)) {
            PatchProxy.accessDispatch(args, this, redirect, 9473789);
        } else {
            // The id is read when abandon is called. If start, cancel or finish increments
            // requestId before the posted runnable runs, finish is skipped, so an old result
            // cannot trigger the pendingCallback of a newer run.
            final int id = this.requestId;
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (id == HomeSnapshotPipeline.this.requestId) {
                        HomeSnapshotPipeline.this.finish(message);
                    }
                }
            });
        }
    }

    public final void cancel() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 16686096)) {
            PatchProxy.accessDispatch(args, this, redirect, 16686096);
            return;
        }
        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] cancel requestId=" + this.requestId);
        // Incrementing the id invalidates every outstanding step of the current run. Clearing the
        // flag lets the next start capture again.
        this.requestId = this.requestId + 1;
        this.hasUserInteracted = false;
        this.pendingCallback = null;
    }

    public final void finish(String message) {
        Object[] args = {message};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 15158601)) {
            PatchProxy.accessDispatch(args, this, redirect, 15158601);
            return;
        }
        LogUtils3.logInfo("HomeSnapshot", "[Pipeline] 结束: " + message);
        // The id is incremented before the callback runs. The field is cleared first, so a finish
        // or setPendingCallback made from inside the callback is neither run twice nor
        // overwritten.
        this.requestId = this.requestId + 1;
        Runnable runnable = this.pendingCallback;
        this.pendingCallback = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    public final void markUserInteraction(@Nullable Activity activity) {
        Object[] args = {activity};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 9771553)) {
            PatchProxy.accessDispatch(args, this, redirect, 9771553);
            return;
        }
        // Only the first interaction of a run is logged; later calls just set the flag again.
        if (!this.hasUserInteracted) {
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 首次用户交互(ACTION_DOWN)，标记本轮 requestId=" + this.requestId);
        }
        this.hasUserInteracted = true;
    }

    public final void setPendingCallback(@Nullable Runnable runnable) {
        this.pendingCallback = runnable;
    }

    public final void start(final Activity activity) {
        Object[] args = {activity};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 13167482)) {
            PatchProxy.accessDispatch(args, this, redirect, 13167482);
            return;
        }
        // This new id is captured by the runnable below and used for every validity check in this
        // run.
        final int id = this.requestId + 1;
        this.requestId = id;
        final long startTime = SystemClock.elapsedRealtime();
        LogUtils3.logInfo("HomeSnapshot", "[Pipeline] start requestId=" + id);
        // A flag left from earlier interaction ends the run before any waiting, with an elapsed
        // time of 0.
        if (this.hasUserInteracted) {
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] start: 已有用户交互，跳过截图 requestId=" + id);
            HomeSnapshotReporter.reportSkipReason("9", 0L);
            finish("用户交互，截图启动前废弃本次快照");
            return;
        }
        View decorView = getDecorView2(activity);
        if (decorView != null) {
            // Schedules a redraw on the next animation frame, so the draw wait below has a draw to
            // observe even on an otherwise idle screen.
            decorView.postInvalidateOnAnimation();
        }
        final Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // Checked again after the wait, because a cancel, a finish or the activity
                // finishing may have happened during it.
                if (!HomeSnapshotPipeline.this.isRequestValid(id, activity)) {
                    LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 等 draw+帧后 requestId 已失效，取消截图");
                    return;
                }
                if (HomeSnapshotPipeline.this.hasUserInteracted) {
                    long elapsed = SystemClock.elapsedRealtime() - startTime;
                    LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 等 draw+帧后检测到用户交互，跳过 PixelCopy elapsed=" + elapsed + "ms requestId=" + id);
                    HomeSnapshotReporter.reportSkipReason("9", elapsed);
                    HomeSnapshotPipeline.this.finish("用户交互，发起 PixelCopy 前废弃本次快照");
                    return;
                }
                LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 开始 PixelCopy requestId=" + id);
                // The first capture starts at attempt 0, which leaves scheduleRetry two retries.
                HomeSnapshotPipeline.requestCapture(HomeSnapshotPipeline.this, activity, id, 0, startTime);
            }
        };
        // A separate patch hook for the draw-wait step, keyed with the 200 ms timeout and the
        // runnable; if it dispatches, none of the waiting below runs.
        Object[] drawArgs = {activity, new Long(200L), runnable};
        ChangeQuickRedirect drawRedirect = changeQuickRedirect;
        if (PatchProxy.isSupport(drawArgs, this, drawRedirect, 15519230)) {
            PatchProxy.accessDispatch(drawArgs, this, drawRedirect, 15519230);
            return;
        }
        View drawTarget = getDecorView2(activity);
        // With no decor view, there is nothing to observe, so the runnable is posted straight away
        // without waiting.
        if (drawTarget == null) {
            this.handler.post(runnable);
            return;
        }
        ViewTreeObserver viewTreeObserver = drawTarget.getViewTreeObserver();
        // A dead observer cannot take listeners, so this falls back to posting the runnable
        // directly.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            this.handler.post(runnable);
            return;
        }
        DrawWaiter drawWaiter = new DrawWaiter(drawTarget, runnable);
        Object[] waitArgs = {new Long(200L)};
        ChangeQuickRedirect waitRedirect = DrawWaiter.changeQuickRedirect;
        if (PatchProxy.isSupport(waitArgs, drawWaiter, waitRedirect, 4529996)) {
            PatchProxy.accessDispatch(waitArgs, drawWaiter, waitRedirect, 4529996);
            return;
        }
        // The listener is registered and the timeout armed together. timeoutRunnable reaches
        // onDrawOrTimeout after 200 ms, and the finished flag keeps a later arrival from repeating
        // the handoff.
        drawWaiter.drawListener = new PipelineDrawListener(drawWaiter);
        drawWaiter.view.getViewTreeObserver().addOnDrawListener(drawWaiter.drawListener);
        this.handler.postDelayed(drawWaiter.timeoutRunnable, 200L);
    }
}
