/*
 * Shows a full-screen screenshot overlay on top of the Activity's DecorView, counts touches on it,
 * and removes it on request, on timeout or on clear. showSnapshot takes ownership of the Bitmap,
 * builds the overlay on the UI thread through attachOverlay, sets showStatus to SHOWING and posts
 * a SnapshotTimeoutTask on the main Handler. hideSnapshot and clear cancel that task, detach the
 * overlay on the UI thread, report the dismissal, then call reset and recycleBitmap. The report
 * must come before reset, because reset zeroes the timing and touch fields that the report reads.
 */
package com.meituan.retail.android.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.android.splash.HomeSnapshotReporter;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * 在 DecorView 最前展示首页截图覆盖层，并统计覆盖层上的触摸。
 *
 * <p>职责：
 * <ol>
 *   <li>持有当前 Activity 的弱引用。</li>
 *   <li>收到 {@code showSnapshot(bitmap, dismissTimeoutMs)} 后把截图 Bitmap 用 ImageView 铺满
 *       DecorView；首次触摸时展示加载态。</li>
 *   <li>超过 {@code dismissTimeoutMs} 后自动隐藏快照。</li>
 *   <li>{@link #hideSnapshot(String)} / {@link #clear()} 方法内部自行切主线程，避免调用方遗漏。</li>
 * </ol>
 *
 * <p>生命周期：init → showSnapshot（闪屏结束后）→ hideSnapshot / 超时隐藏 → clear。
 */
public final class HomeSnapshotManager implements PluginObserver {

    /**
     * Checked by the PatchProxy.isSupport call at the top of most methods; when it reports
     * support, the call goes to PatchProxy.accessDispatch and the local body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * NONE holds only until the first show; SHOWING is set once the overlay is attached; DISMISSED
     * is set by reset, so a dismissed manager passes the duplicate-show check again, though reset
     * has also dropped activityRef.
     */
    static final int SHOW_STATUS_NONE = 0;
    static final int SHOW_STATUS_SHOWING = 1;
    static final int SHOW_STATUS_DISMISSED = 2;

    /** 宿主 Activity 弱引用。 */
    public WeakReference<Activity> activityRef;

    /**
     * DecorView 顶层快照 overlay 容器。
     * <p>FrameLayout(full-screen, clickable=true) 内含 ImageView 截图内容 + loading view。
     * FrameLayout 用于拦截触摸，用户首次触摸时显示 loading。
     */
    public FrameLayout overlayLayout;

    /**
     * 截图展示用 ImageView（FrameLayout 的子 View）。
     */
    public ImageView snapshotImage;

    /**
     * 加载中 view，首次触摸时显示。
     */
    public View loadingView;

    /**
     * 截图 Bitmap 持有引用，hide / clear 时主动 recycle 避免内存泄漏。
     */
    public Bitmap snapshotBitmap;

    /**
     * 快照超时隐藏任务。
     */
    public SnapshotTimeoutTask timeoutTask;

    /** showSnapshot 时记录的 SystemClock.elapsedRealtime()，用于首次触摸计算用户等待时长。 */
    public long showStartTime;

    /** 展示期间累计触摸次数，dismiss 时上报。 */
    public int touchCount;

    /**
     * ElapsedRealtime of the first ACTION_DOWN, written by SnapshotTouchListener; zero until then
     * and after reset.
     */
    public long firstTouchTime;

    /**
     * 主线程 Handler。
     */
    public Handler handler;

    /**
     * 展示状态：SHOW_STATUS_NONE / SHOW_STATUS_SHOWING / SHOW_STATUS_DISMISSED。
     */
    public int showStatus;

    /**
     * The Handler is bound to the main Looper, so the timeout task runs on the main thread
     * whichever thread builds the manager.
     */
    public HomeSnapshotManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6420526)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6420526);
        } else {
            handler = new Handler(Looper.getMainLooper());
            showStatus = SHOW_STATUS_NONE;
        }
    }

    /**
     * 把截图覆盖层（截图 + 隐藏的 loading view）加到 DecorView 上。
     */
    public static void attachOverlay(HomeSnapshotManager manager, Activity activity, ViewGroup parent, Bitmap bitmap) {
        // Children are added image first and loading view second, so the loading view draws above
        // the screenshot; the overlay is added to parent last, above the existing children. Must
        // run on the UI thread.
        Object[] args = {activity, parent, bitmap};
        if (PatchProxy.isSupport(args, manager, changeQuickRedirect, 8248999)) {
            PatchProxy.accessDispatch(args, manager, changeQuickRedirect, 8248999);
        } else {
            manager.overlayLayout = new FrameLayout(activity);
            manager.overlayLayout.setClickable(true);
            manager.snapshotImage = new ImageView(activity);
            manager.snapshotImage.setScaleType(ImageView.ScaleType.FIT_XY);
            manager.snapshotImage.setImageBitmap(bitmap);
            manager.overlayLayout.addView(manager.snapshotImage, matchParentParams());
            // Inflated without attaching; the match-parent params passed to addView below replace
            // whatever params inflation produced.
            manager.loadingView = LayoutInflater.from(activity)
                    .inflate(R.layout.maicai_controls_view_loading, manager.overlayLayout, false);
            manager.loadingView.setVisibility(View.GONE);
            manager.overlayLayout.addView(manager.loadingView, matchParentParams());
            manager.overlayLayout.setOnTouchListener(new SnapshotTouchListener(manager));
            parent.addView(manager.overlayLayout, matchParentParams());
        }
    }

    /**
     * 从 DecorView 上移除截图覆盖层。
     */
    public static void detachOverlay(HomeSnapshotManager manager, Activity activity) {
        // Removes overlayLayout, or the bare snapshotImage if no layout is held. It reads the
        // fields, so callers run it before reset, which nulls them.
        Object[] args = {activity};
        if (PatchProxy.isSupport(args, manager, changeQuickRedirect, 14452753)) {
            PatchProxy.accessDispatch(args, manager, changeQuickRedirect, 14452753);
        } else {
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) decorView;
                FrameLayout layout = manager.overlayLayout;
                if (layout != null) {
                    parent.removeView(layout);
                } else {
                    ImageView image = manager.snapshotImage;
                    if (image != null) {
                        parent.removeView(image);
                    }
                }
            }
        }
    }

    /**
     * 仅缓存 Activity 弱引用，不做截图。
     *
     * @param activity 宿主 Activity
     */
    @Override
    public void init(Activity activity) {
        // Only stores a weak reference. Because reset and clear null activityRef, a later
        // showSnapshot aborts and hideSnapshot skips the UI work unless init runs again.
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 7520755)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 7520755);
        } else if (activity == null) {
            Logger2.logError("HomeSnapshot", "[Plugin] init: Activity 为空");
        } else {
            activityRef = new WeakReference<>(activity);
            Logger2.logDebug("HomeSnapshot", "[Plugin] init OK");
        }
    }

    /**
     * 展示首页快照 overlay。
     *
     * @param bitmap                    截图 Bitmap
     * @param dismissTimeoutMs          快照展示超时时间（毫秒），&lt;= 0 时取 5000
     */
    public void showSnapshot(Bitmap bitmap, long dismissTimeoutMs) {
        // Ownership of bitmap passes to this method: each early exit with a usable bitmap recycles
        // it, and the accepted one is stored in snapshotBitmap for recycleBitmap.
        if (PatchProxy.isSupport(new Object[]{bitmap, Long.valueOf(dismissTimeoutMs)}, this, changeQuickRedirect, 6030724)) {
            PatchProxy.accessDispatch(new Object[]{bitmap, Long.valueOf(dismissTimeoutMs)}, this, changeQuickRedirect, 6030724);
        } else if (bitmap == null || bitmap.isRecycled()) {
            Logger2.logWarn("HomeSnapshot", "[Plugin] showSnapshot: bitmap 为空或已回收，跳过");
        } else if (showStatus == SHOW_STATUS_SHOWING) {
            Logger2.logWarn("HomeSnapshot", "[Plugin] showSnapshot: 已在展示中，重复调用，跳过 mShowStatus=" + showStatus);
            // A second show while SHOWING keeps the current overlay and frees the new bitmap.
            bitmap.recycle();
        } else {
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null && !activity.isFinishing()) {
                Logger2.logDebug("HomeSnapshot", "[Plugin] showSnapshot: 开始展示 dismissTimeoutMs=" + dismissTimeoutMs);
                // A zero or negative timeout falls back to 5000, so 0 or -1 become 5000 ms and
                // 3000 stays 3000 ms.
                long timeoutMs = dismissTimeoutMs <= 0 ? 5000L : dismissTimeoutMs;
                // Stored before the UI task is posted, so recycleBitmap reaches it on every later
                // path, including the failure paths inside the task.
                snapshotBitmap = bitmap;
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise; showStatus does not change until the task has attached the overlay.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            View decor = activity.getWindow().getDecorView();
                            // Without a ViewGroup there is nothing to attach to, so state is reset
                            // and the bitmap freed without any dismiss report.
                            if (!(decor instanceof ViewGroup)) {
                                Logger2.logError("HomeSnapshot", "showSnapshot 失败: DecorView 不是 ViewGroup");
                                reset();
                                recycleBitmap();
                            } else {
                                HomeSnapshotManager.attachOverlay(HomeSnapshotManager.this, activity, (ViewGroup) decor, bitmap);

                                // Taken after attaching. reportDismiss treats a value of zero or
                                // less as never shown, and SnapshotTouchListener measures the
                                // first-touch delay from it.
                                showStartTime = SystemClock.elapsedRealtime();
                                touchCount = 0;
                                showStatus = SHOW_STATUS_SHOWING;

                                // 安排超时隐藏任务
                                HomeSnapshotManager manager = HomeSnapshotManager.this;
                                Object[] timeoutArgs = {Long.valueOf(timeoutMs)};
                                ChangeQuickRedirect redirect = HomeSnapshotManager.changeQuickRedirect;
                                if (PatchProxy.isSupport(timeoutArgs, manager, redirect, 10912826)) {
                                    PatchProxy.accessDispatch(timeoutArgs, manager, redirect, 10912826);
                                } else {
                                    // Any earlier task is removed first, so only one timeout is
                                    // pending; the new task calls hideSnapshot("timeout") after
                                    // timeoutMs.
                                    manager.cancelTimeout();
                                    SnapshotTimeoutTask task = manager.timeoutTask = new SnapshotTimeoutTask(manager, timeoutMs);
                                    manager.handler.postDelayed(task, timeoutMs);
                                }

                                HomeSnapshotReporter.reportShow();

                                Logger2.logInfo("HomeSnapshot", "[Plugin] showSnapshot: 展示成功 dismissTimeoutMs=" + timeoutMs);
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HomeSnapshot", "[Plugin] showSnapshot UI 异常", e);
                            // The overlay may already be attached when the exception is thrown, so
                            // it is detached while its fields are still set, before reset clears
                            // them.
                            HomeSnapshotManager.detachOverlay(HomeSnapshotManager.this, activity);
                            reset();
                            recycleBitmap();
                        }
                    }
                });
            } else {
                Logger2.logError("HomeSnapshot", "[Plugin] showSnapshot 中止: Activity 为空或 isFinishing");
                bitmap.recycle();
            }
        }
    }

    /**
     * 隐藏首页快照 overlay，释放相关资源。
     * 支持重复调用（幂等），方法内部自行切换主线程。
     */
    public void hideSnapshot(final String reason) {
        // Repeat calls are harmless: after the first run the overlay fields are null and
        // showStartTime is zero, so later calls detach nothing and report nothing.
        if (PatchProxy.isSupport(new Object[]{reason}, this, changeQuickRedirect, 4265269)) {
            PatchProxy.accessDispatch(new Object[]{reason}, this, changeQuickRedirect, 4265269);
        } else {
            Logger2.logDebug("HomeSnapshot", "[Plugin] hideSnapshot: reason=" + reason + " mShowStatus=" + showStatus);

            // Cancelled on the calling thread, even when the timeout task itself is the caller, so
            // a hide never leaves a timeout queued.
            cancelTimeout();

            final Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                Logger2.logWarn("HomeSnapshot", "[Plugin] hideSnapshot: Activity 为空");
                // With no Activity the overlay cannot be removed, and the dismissal is reported as
                // "error" instead of with the given reason.
                reportDismiss("error");
                reset();
                recycleBitmap();
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            // True when any overlay view is still held; only then is a dismiss
                            // reported with the caller's reason.
                            boolean detached = (overlayLayout != null || snapshotImage != null);
                            if (detached) {
                                HomeSnapshotManager.detachOverlay(HomeSnapshotManager.this, activity);
                                // Reported before reset, which zeroes showStartTime, touchCount
                                // and firstTouchTime; swapping the two would suppress the report.
                                reportDismiss(reason);
                            }
                            reset();
                            recycleBitmap();
                            if (detached) {
                                Logger2.logInfo("HomeSnapshot", "[Plugin] hideSnapshot: 成功移除覆盖层 reason=" + reason);
                            } else {
                                Logger2.logDebug("HomeSnapshot", "[Plugin] hideSnapshot: 无覆盖层可隐藏 reason=" + reason);
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HomeSnapshot", "[Plugin] hideSnapshot UI 异常", e);
                            reset();
                            recycleBitmap();
                        }
                    }
                });
            }
        }
    }

    /**
     * Final teardown: activityRef is dropped at once, so this manager cannot show again without a
     * fresh init; any overlay still held is detached and reported with reason "error".
     */
    public void clear() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10428788)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10428788);
        } else {
            Logger2.logDebug("HomeSnapshot", "[Plugin] clear: mShowStatus=" + showStatus);

            cancelTimeout();

            Activity activity = activityRef != null ? activityRef.get() : null;
            activityRef = null;

            if (activity == null) {
                reportDismiss("error");
                reset();
                recycleBitmap();
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            if (overlayLayout != null || snapshotImage != null) {
                                detachOverlay(HomeSnapshotManager.this, activity);
                                reportDismiss("error");
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HomeSnapshot", "[Plugin] clear UI 异常", e);
                        } finally {
                            // Runs in finally so state and bitmap are released even if detaching
                            // throws.
                            reset();
                            recycleBitmap();
                        }
                    }
                });
            }
        }
    }

    public int getShowStatus() {
        return showStatus;
    }

    /**
     * Removes the pending timeout from the main Handler so it cannot fire; does nothing when none
     * is pending.
     */
    public void cancelTimeout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5851643)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5851643);
        } else if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Clears view references, activityRef and touch timing and marks DISMISSED. It leaves
     * snapshotBitmap and timeoutTask alone, so callers pair it with recycleBitmap and
     * cancelTimeout.
     */
    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6391351)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6391351);
        } else {
            overlayLayout = null;
            snapshotImage = null;
            loadingView = null;
            activityRef = null;
            showStatus = SHOW_STATUS_DISMISSED;
            showStartTime = 0L;
            touchCount = 0;
            firstTouchTime = 0L;
        }
    }

    public void recycleBitmap() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1392351)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1392351);
        } else {
            // Skips an already recycled bitmap and nulls the field either way, so repeated calls
            // do nothing further.
            if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
                snapshotBitmap.recycle();
            }
            snapshotBitmap = null;
        }
    }

    /**
     * Example: showStartTime 10000, now 12500, touchCount 2 and firstTouchTime 11200 give
     * reportInteract(2, 1200), then reportDismiss(reason, 2500, true); with no touches only
     * reportDismiss(reason, 2500, false) is sent.
     */
    public void reportDismiss(String reason) {
        if (PatchProxy.isSupport(new Object[]{reason}, this, changeQuickRedirect, 9802795)) {
            PatchProxy.accessDispatch(new Object[]{reason}, this, changeQuickRedirect, 9802795);
        } else if (showStartTime <= 0L) {
            // 未展示过，不上报
        } else {
            long displayMs = Math.max(0L, SystemClock.elapsedRealtime() - showStartTime);
            int i = this.touchCount;
            if (i > 0) {
                HomeSnapshotReporter.reportInteract(i, Math.max(0L, this.firstTouchTime - this.showStartTime));
            }
            HomeSnapshotReporter.reportDismiss(reason, displayMs, i > 0);
        }
    }

    /**
     * Returns a new LayoutParams on each call, since each addView in attachOverlay takes its own
     * instance.
     */
    public static FrameLayout.LayoutParams matchParentParams() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 434501)) {
            return (FrameLayout.LayoutParams) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 434501);
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
