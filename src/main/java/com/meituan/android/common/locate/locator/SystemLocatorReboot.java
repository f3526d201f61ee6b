/*
 * Restarts a SystemLocator's GPS on a timer through a handler bound to FakeMainThread's looper. A
 * schedule message picks a delay from GpsRebootConfig, using the first-reboot settings until one
 * timed reboot has happened and the regular settings after that, then posts a reboot message. That
 * reboot message stops and starts the locator only while GPS is running and reboots are allowed. A
 * separate force check restarts the locator when more than a configured duration has passed since
 * lastRebootTime. Each instance registers itself with SystemLocatorOutReboot when constructed.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.platform.logs.SystemRebootDataWrapper;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.GpsRebootConfig;
import com.meituan.android.common.locate.strategy.GpsMinDataStrategy;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;

import java.lang.ref.WeakReference;

public final class SystemLocatorReboot {
    public RebootHandler rebootHandler;
    /**
     * Stays true until the first timed reboot and selects getFirstRebootDelay over getRebootDelay.
     */
    public boolean firstStrategy = true;
    public boolean initialPhase = true;
    public SystemLocator locator;
    public Context context;
    /**
     * Compared against SystemClock.elapsedRealtime, so it must hold a time on that clock in
     * milliseconds.
     */
    public long lastRebootTime;//上次GPS重启时间

    public SystemLocatorReboot(SystemLocator locator, Context context) {
        this.locator = locator;
        this.context = context;
        // All messages are handled on FakeMainThread's looper, and the handler keeps only a weak
        // reference back to this object.
        this.rebootHandler = new RebootHandler(FakeMainThread.getInstance().getLooper(), this);
        SystemLocatorOutReboot.getInstance().setSystemLocatorReboot(this);
    }

    /**
     * Removes only the pending reboot message; a force check already queued still runs.
     */
    public final void cancelReboot() {
        if (rebootHandler.hasMessages(RebootHandler.MSG_TYPE_REBOOT_DO)) {
            rebootHandler.removeMessages(RebootHandler.MSG_TYPE_REBOOT_DO);
        }
    }

    /**
     * Strategy 1 yields max(gpsMinTime × first multiple, first minimum); strategy 0 and any
     * unknown value use the fixed reboot time. Example: min time 1000, multiple 3 and minimum 5000
     * give max(3000, 5000) = 5000, used as milliseconds by sendEmptyMessageDelayed.
     */
    public final long getFirstRebootDelay() {
        long delay;
        int firstRebootStrategy = GpsRebootConfig.getInstance(context).getGpsRebootStrategy();
        switch (firstRebootStrategy) {
            case 0:
                delay = GpsRebootConfig.getInstance(context).getGpsRebootTime();
                break;

            case 1:
                long fixMinTime = GpsMinDataStrategy.getInstance().getGpsMinTime();
                long multiply = GpsRebootConfig.getInstance(context).getGpsFirstRebootMultiple();
                delay = Math.max(fixMinTime * multiply, GpsRebootConfig.getInstance(context).getGpsFirstRebootMinTime());
                break;

            default:
                delay = GpsRebootConfig.getInstance(context).getGpsRebootTime();
                break;
        }

        return delay;
    }

    /**
     * Same rule as getFirstRebootDelay but with the regular multiple and minimum. Example: min
     * time 2000, multiple 4 and minimum 5000 give 8000.
     */
    public final long getRebootDelay() {
        long delay;
        int rebootStrategy = GpsRebootConfig.getInstance(context).getGpsRebootStrategy();
        switch (rebootStrategy) {
            case 0:
                delay = GpsRebootConfig.getInstance(context).getGpsRebootTime();
                break;

            case 1:
                long fixMinTime = GpsMinDataStrategy.getInstance().getGpsMinTime();
                long multiply = GpsRebootConfig.getInstance(context).getGpsRebootMultiple();
                delay = Math.max(fixMinTime * multiply, GpsRebootConfig.getInstance(context).getGpsRebootMinTime());
                break;

            default:
                delay = GpsRebootConfig.getInstance(context).getGpsRebootTime();
                break;
        }

        return delay;
    }

    /**
     * A null locator means no reboot. The allow flag is read with ContextProvider's context, not
     * the stored one.
     */
    public final boolean isRebootNeeded() {
        if (null == locator) {
            return false;
        }
        return locator.isGpsRunning() && GpsRebootConfig.getInstance(ContextProvider.getContext()).isAllowGpsReboot();
    }

    /**
     * The check runs later on the handler's thread, not inside this call.
     */
    public final void scheduleForceCheck() {
        rebootHandler.sendEmptyMessage(RebootHandler.MSG_TYPE_FORCE_REBOOT_CHECK);
    }

    public static final class RebootHandler extends Handler {
        private static final int MSG_TYPE_REBOOT_DO = 0;
        private static final int MSG_TYPE_REBOOT_SCHEDULE = 1;
        private static final int MSG_TYPE_FORCE_REBOOT_CHECK = 2;

        /**
         * If the owner has been collected, every message is dropped (see the null check below).
         */
        public final WeakReference<SystemLocatorReboot> owner;

        public RebootHandler(@NonNull Looper mainLooper, SystemLocatorReboot systemLocatorReboot) {
            super(mainLooper);
            owner = new WeakReference<>(systemLocatorReboot);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            try {
                SystemLocatorReboot reboot = this.owner.get();
                if (reboot == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_TYPE_REBOOT_SCHEDULE:
                        long delay;
                        if (reboot.firstStrategy) {
                            delay = reboot.getFirstRebootDelay();
                        } else {
                            delay = reboot.getRebootDelay();
                        }
                        // The delay is fixed when the schedule message is handled, so later config
                        // changes do not affect a reboot already posted.
                        sendEmptyMessageDelayed(MSG_TYPE_REBOOT_DO, delay);
                        break;

                    case MSG_TYPE_REBOOT_DO:
                        if (reboot.isRebootNeeded()) {
                            LocateLogUtil.log2Logan("SystemLocator::reboot", 2);
                            SystemRebootDataWrapper.getInstance().startReboot();
                            reboot.locator.stop();
                            // Both flags are cleared before start() so any schedule that follows
                            // uses the regular delay settings.
                            reboot.initialPhase = false;
                            reboot.firstStrategy = false;
                            reboot.locator.start();
                            SystemRebootDataWrapper.getInstance().rebootNum();
                        } else {
                            // When a reboot is not needed, any other queued reboot message is
                            // removed as well.
                            reboot.cancelReboot();
                        }
                        break;

                    case MSG_TYPE_FORCE_REBOOT_CHECK:
                        if (reboot.isRebootNeeded()) {
                            // Example: elapsed time 120000, lastRebootTime 60000 and force
                            // duration 30000 give 60000 > 30000, so the locator restarts. This
                            // path leaves both flags and the SystemRebootDataWrapper counters
                            // untouched.
                            long deltaTime = SystemClock.elapsedRealtime() - reboot.lastRebootTime;
                            if (deltaTime > GpsRebootConfig.getInstance(reboot.context).getGpsForceRebootDuration()) {
                                LocateLogUtil.log2Logan("SystemLocator::reboot", 2);
                                reboot.locator.stop();
                                reboot.locator.start();
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.d("SystemLocatorRebootHandler handleMessage error: " + e.getLocalizedMessage());
            }
        }
    }
}
