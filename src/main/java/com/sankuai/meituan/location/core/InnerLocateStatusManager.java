/*
 * Tracks whether location results are currently judged spoofed, reports every status update, and
 * notifies listeners on the main thread when the spoof flag flips. setLocationStatus is the single
 * input. It records the network-location flag, cancels any pending reset, reschedules the reset if
 * the new status is spoofed, reports, and notifies only on a change. When the delayed message
 * fires on the main looper, the handler notifies false and reports a reset. Listeners receive the
 * current state as soon as they are added.
 */
package com.sankuai.meituan.location.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.sankuai.meituan.location.api.MTLocationStatusListener;
import com.sankuai.meituan.location.core.report.MTLocationReport;
import com.sankuai.meituan.location.core.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InnerLocateStatusManager {
    /**
     * 定位不可信状态的有效时长，超过该时长后，回归可信状态（单位：ms）
     */
    private static final long STATUS_VALID_TIME = 5 * 60 * 1000; // 5 min

    /**
     * 可信状态（真实定位，结果准确）
     */
    private static final int STATUS_AUTHENTIC = 0;

    /**
     * 不可信状态（虚假定位，结果不准）
     */
    private static final int STATUS_SPOOF = 1;

    /**
     * 恢复可信状态（真实定位，结果由不准变为准确）
     */
    private static final int STATUS_RESET = 2;

    /**
     * 定位状态监听
     */
    private final Set<MTLocationStatusListener> mLocationStatusListeners = new CopyOnWriteArraySet<>();

    /**
     * 定位状态监控 - 是否虚假定位状态
     */
    private final AtomicBoolean mIsSpoof = new AtomicBoolean(false);

    /**
     * 网络位置监控 - 是否虚假定位状态
     */
    private final AtomicBoolean mIsNetLocSpoof = new AtomicBoolean(false);

    private static volatile InnerLocateStatusManager mInstance;

    /**
     * Delay before an unanswered spoof status is cleared. It starts at five minutes and is
     * replaced by init; a new value affects only messages scheduled afterwards.
     */
    private long mStatusExpiredTime = STATUS_VALID_TIME;

    /**
     * Bound to the main looper, so the automatic reset and its listener callbacks run on the main
     * thread.
     */
    private final Handler mHandler = new LocateStatusHandler(Looper.getMainLooper());

    private InnerLocateStatusManager() {
    }

    public static InnerLocateStatusManager getInstance() {
        if (mInstance == null) {
            synchronized (InnerLocateStatusManager.class) {
                if (mInstance == null) {
                    mInstance = new InnerLocateStatusManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * The flag is updated before dispatch, so listeners that query isSpoof see the new value.
     * CopyOnWriteArraySet iteration works on a snapshot, so a listener may add or remove listeners
     * during the callback without a ConcurrentModificationException.
     */
    private void notifyLocationStatus(final boolean isSpoof) {
        mIsSpoof.set(isSpoof);
        if (ThreadUtils.isCurrentMainThread()) {
            for (final MTLocationStatusListener l : mLocationStatusListeners) {
                l.onMTLocationStatusChanged(isSpoof);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (final MTLocationStatusListener l : mLocationStatusListeners) {
                        l.onMTLocationStatusChanged(isSpoof);
                    }
                }
            });
        }
    }

    /**
     * Reset reports pass "" as reqId, because no request triggers them.
     */
    private static void reportStatus(int status, long time, String requestId) {
        final Map<String, String> statusMap = new HashMap<>();
        statusMap.put("logType", "SPOOF-STATUS");
        statusMap.put("status", String.valueOf(status));
        statusMap.put("time", String.valueOf(time));
        statusMap.put("reqId", requestId);
        MTLocationReport.reportToBabelRT("maplocatesdksnapshot",
                "maplocatesdksnapshot", statusMap);
    }

    /**
     * Add a MTLocationStatusListener to get its status
     */
    public void addMTLocationStatusListener(final MTLocationStatusListener locationStatusListener) {
        if (locationStatusListener == null) {
            return;
        }

        // The listener is told the current state immediately, on the main thread, even if that
        // state is the default false.
        if (ThreadUtils.isCurrentMainThread()) {
            locationStatusListener.onMTLocationStatusChanged(mIsSpoof.get());
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    locationStatusListener.onMTLocationStatusChanged(mIsSpoof.get());
                }
            });
        }

        // The set ignores duplicates. Adding the same listener again still triggers the immediate
        // callback but does not cause double notifications later.
        mLocationStatusListeners.add(locationStatusListener);
    }

    public void setLocationStatus(LocateStatus status) {
        final long currentTime = System.currentTimeMillis();
        mIsNetLocSpoof.set(status.netLocSpoof);

        // Remove any pending reset before rescheduling
        mHandler.removeMessages(LocateStatusHandler.MSG_CLEAR_SPOOF_STATUS);

        // Example with the default delay: a spoof update at t=0 schedules a reset for 5 min.
        // Another spoof update at t=2 min cancels it and reschedules for 7 min. An authentic
        // update only cancels the pending reset.
        if (status.spoof) {
            mHandler.sendEmptyMessageDelayed(LocateStatusHandler.MSG_CLEAR_SPOOF_STATUS, mStatusExpiredTime);
        }

        // Reported on every update, whether or not the state changed.
        reportStatus(status.spoof ? STATUS_SPOOF : STATUS_AUTHENTIC,
                currentTime,
                status.requestId);

        // Listeners hear only transitions, so two spoof updates in a row produce one notification.
        if (mIsSpoof.get() != status.spoof) {
            notifyLocationStatus(status.spoof);
        }
    }

    /**
     * Value in milliseconds; for example, 60000 makes a spoof state expire one minute after the
     * last spoof update.
     */
    public void init(long statusExpiredTime) {
        this.mStatusExpiredTime = statusExpiredTime;
    }

    public boolean isNetLocSpoof() {
        return mIsNetLocSpoof.get();
    }

    public boolean isSpoof() {
        return mIsSpoof.get();
    }

    /**
     * Remove a MTLocationStatusListener not to get its status anymore
     */
    public void removeMTLocationStatusListener(final MTLocationStatusListener locationStatusListener) {
        if (locationStatusListener == null) {
            return;
        }

        mLocationStatusListeners.remove(locationStatusListener);
    }

    /**
     * Immutable snapshot of one location check passed to setLocationStatus. Only netLocSpoof,
     * spoof and requestId are read here.
     */
    public static final class LocateStatus {
        public final boolean netLocSpoof;
        public final boolean gnssSpoof;
        public final boolean spoof;
        public final String requestId;

        public LocateStatus(boolean netLocSpoof, boolean gnssSpoof, boolean spoof, String requestId) {
            this.netLocSpoof = netLocSpoof;
            this.gnssSpoof = gnssSpoof;
            this.spoof = spoof;
            this.requestId = requestId;
        }
    }

    public static class LocateStatusHandler extends Handler {
        private static final int MSG_CLEAR_SPOOF_STATUS = 0;

        public LocateStatusHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The message is pending only after a spoof update that no later update has cancelled,
            // so in this flow the flag goes from true to false.
            if (msg.what ==  MSG_CLEAR_SPOOF_STATUS) {
                InnerLocateStatusManager.getInstance().notifyLocationStatus(false);
                InnerLocateStatusManager.reportStatus(STATUS_RESET,
                        System.currentTimeMillis(),
                        "");
            }
        }
    }
}
