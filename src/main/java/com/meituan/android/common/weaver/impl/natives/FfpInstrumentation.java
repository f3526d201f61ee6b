/*
 * Hooks the activity lifecycle and the startActivity paths through MTInstrumentation so page-load
 * monitoring can follow each page from launch to destroy. Each execStartActivity overload records
 * an "nr:start" event and starts the FFP clock before delegating. callActivityOnCreate then
 * reports an "nr:create" event and registers the page with PageTracker. Depending on RemoteConfig,
 * it also hands an FFPStartEvent to the monitor and the EventDispatcher before the activity's own
 * onCreate runs. Resume, stop and destroy notify EventDispatcher and PageTracker, and create,
 * start and resume report their wall-clock durations to the FFP monitor.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.FfpTracker;
import com.meituan.android.common.weaver.impl.PageTracker;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.WatermarkMonitor;
import com.meituan.android.common.weaver.impl.web.WebLogEventDispatcher;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

import java.util.HashSet;

public final class FfpInstrumentation extends MTInstrumentation {
    /**
     * Fully qualified activity class names, filled once in the static block.
     */
    public static final HashSet ignoredActivities;
    /**
     * Receives each Throwable caught in this class's hooks.
     */
    public final FfpTracker tracker = new FfpTracker("ffpinstrument", 1);

    static {
        HashSet hashSet = new HashSet();
        ignoredActivities = hashSet;
        hashSet.add("com.sankuai.waimai.foundation.core.base.activity.transfer.TransferActivity");
        ignoredActivities.add("com.sankuai.meituan.mbc.dsp.DspActivity");
        ignoredActivities.add("com.sankuai.meituan.mbc.dsp.TransitActivity");
        ignoredActivities.add("com.sankuai.meituan.router.ArbiterLoadingActivity");
        ignoredActivities.add("com.meituan.android.pt.homepage.activity.GuideLineActivity");
    }

    /**
     * Returns null for a null or empty page name, so callers skip the event. A name starting with
     * "rn" is typed "mrn" and any other name "native"; for example "rn-home" gives "mrn" and
     * "home" gives "native".
     */
    public static FFPStartEvent createHandle(Activity activity, String pageName, long time) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        return new FFPStartEvent(activity, pageName.startsWith("rn") ? "mrn" : "native", pageName, time, null, "native");
    }

    public final void finishCreate(@NonNull Activity activity) {
        try {
            EventDispatcher.getInstance().onActivityCreated(activity);
        } catch (Throwable th) {
            this.tracker.reportError(th);
        } finally {
            EventDispatcher.getInstance().onCreateFinished();
        }
    }

    /**
     * Runs before the activity's onCreate. The page name comes from PageTracker, tied to the
     * create event's timestamp, and the same timestamp becomes the FFPStartEvent's start time.
     */
    public final void startCreate(@NonNull Activity activity) {
        NativeCrashEvent event = NativeCrashEvent.create("nr:create", activity, activity.getIntent());
        Weaver.getEventReporter().report(event);
        String pageName = PageTracker.getInstance().onActivityCreated(activity, event.getTimestamp());
        long timestamp = event.getTimestamp();
        RemoteConfig remoteConfig = RemoteConfig.instance;
        FFPStartEvent fFPStartEvent = null;
        // Reporting and dispatching are separate flags. When both are on, one event object goes to
        // both the monitor and the dispatcher. When only dispatching is on, the event is built
        // just below.
        if (remoteConfig.isReportPageStart()) {
            FFPStartEvent created = createHandle(activity, pageName, timestamp);
            if (created != null) {
                created.toString();
                Weaver.getFfpMonitor().onStartEvent(created);
                fFPStartEvent = created;
            }
        }
        if (remoteConfig.isDispatchPageStart()) {
            if (fFPStartEvent == null) {
                fFPStartEvent = createHandle(activity, pageName, event.getTimestamp());
            }
            if (fFPStartEvent != null) {
                EventDispatcher.getInstance().setStartEvent(fFPStartEvent);
            }
        }
        // The watermark is filled only for pages the config does not exclude. recordStart fills it
        // without this check.
        if (!remoteConfig.isPageExcluded(pageName)) {
            WatermarkMonitor.getInstance().fillWatermark(event);
        }
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnCreate(Activity activity, Bundle bundle) {
        // The timing covers the monitoring work on both sides of super, not only the activity's
        // onCreate. startCreate catches nothing, so a throw from it leaves this method before
        // super runs.
        long currentTimeMillis = System.currentTimeMillis();
        startCreate(activity);
        super.callActivityOnCreate(activity, bundle);
        finishCreate(activity);
        Weaver.getFfpMonitor().reportDuration(null, null, "ffp_lifecycle_create", System.currentTimeMillis() - currentTimeMillis);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnDestroy(Activity activity) {
        // Listeners hear of the destroy before the activity's own onDestroy. A failure among them
        // is reported and does not stop the destroy.
        try {
            Weaver.getEventReporter().report(NativeCrashEvent.create("nr:destroy", activity, null));
            EventDispatcher.getInstance().onActivityDestroyed(activity);
            PageTracker.getInstance().onActivityDestroyed(activity);
            WebLogEventDispatcher.getInstance().releaseEventsForActivity(activity);
        } catch (Throwable th) {
            this.tracker.reportError(th);
        }
        super.callActivityOnDestroy(activity);
        if (activity != null) {
            try {
                // Done only after super, so the activity's own onDestroy still runs with its
                // window callback in place.
                if (RemoteConfig.instance.isRemoveWindowCallback()) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        window.setCallback(null);
                    }
                }
            } catch (Throwable th) {
                this.tracker.reportError(th);
            }
        }
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnPostCreate(Activity activity, Bundle bundle) {
        super.callActivityOnPostCreate(activity, bundle);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnResume(Activity activity) {
        // The measured time includes PageTracker's work and super, but not the first-frame
        // dispatch that follows.
        long currentTimeMillis = System.currentTimeMillis();
        PageTracker.getInstance().onActivityResumed(activity);
        super.callActivityOnResume(activity);
        Weaver.getFfpMonitor().reportDuration(null, null, "ffp_lifecycle_resume", System.currentTimeMillis() - currentTimeMillis);
        try {
            // The dispatcher hears of the resume only after the activity's onResume has run, and
            // only when the first-frame flag is on.
            if (RemoteConfig.instance.isFirstFrame()) {
                EventDispatcher.getInstance().onActivityResumed(activity);
            }
        } catch (Throwable th) {
            this.tracker.reportError(th);
        }
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnStart(Activity activity) {
        // Only super is timed here; start triggers no other monitoring.
        long currentTimeMillis = System.currentTimeMillis();
        super.callActivityOnStart(activity);
        Weaver.getFfpMonitor().reportDuration(null, null, "ffp_lifecycle_start", System.currentTimeMillis() - currentTimeMillis);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnStop(Activity activity) {
        // Trackers are told before super, so they see the stop before the activity's own onStop.
        try {
            EventDispatcher.getInstance().onActivityStopped(activity);
            PageTracker.getInstance().onActivityStopped(activity);
        } catch (Throwable th) {
            this.tracker.reportError(th);
        }
        super.callActivityOnStop(activity);
    }

    /**
     * Runs before the real start, while there is no activity yet, so the event carries only the
     * intent. Nothing here is caught, so a throw reaches the caller of startActivity.
     */
    public final void recordStart(@Nullable Intent intent) {
        NativeCrashEvent event = NativeCrashEvent.create("nr:start", null, intent);
        Weaver.getEventReporter().report(event);
        Weaver.getFfpMonitor().ffpStart(event.getTimestamp());
        WatermarkMonitor.getInstance().fillWatermark(event);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity activity, Intent intent, int requestCode) {
        recordStart(intent);
        return super.execStartActivity(context, contextThread, token, activity, intent, requestCode);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnPostCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        super.callActivityOnPostCreate(activity, bundle, persistableBundle);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode) {
        recordStart(intent);
        return super.execStartActivity(context, contextThread, token, fragment, intent, requestCode);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity activity, Intent intent, int requestCode, Bundle bundle) {
        recordStart(intent);
        return super.execStartActivity(context, contextThread, token, activity, intent, requestCode, bundle);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final void callActivityOnCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        // Same sequence and timing as the two-argument callActivityOnCreate, for activities
        // created with a PersistableBundle.
        long currentTimeMillis = System.currentTimeMillis();
        startCreate(activity);
        super.callActivityOnCreate(activity, bundle, persistableBundle);
        finishCreate(activity);
        Weaver.getFfpMonitor().reportDuration(null, null, "ffp_lifecycle_create", System.currentTimeMillis() - currentTimeMillis);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode, Bundle bundle) {
        recordStart(intent);
        return super.execStartActivity(context, contextThread, token, fragment, intent, requestCode, bundle);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity activity, Intent intent, int requestCode, Bundle bundle, UserHandle userHandle) {
        recordStart(intent);
        return super.execStartActivity(context, contextThread, token, activity, intent, requestCode, bundle, userHandle);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle bundle, UserHandle userHandle) {
        recordStart(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, bundle, userHandle);
    }

    @Override // com.sankuai.meituan.arbiter.hook.MTInstrumentation
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle bundle) {
        recordStart(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, bundle);
    }
}
