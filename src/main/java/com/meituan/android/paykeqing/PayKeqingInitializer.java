/*
 * Turns on config reporting around one activity when KQHornManager reports test mode. init runs
 * once: it records the pay SDK version in ProjectCache and registers lifecycle callbacks. Each
 * time the matched activity is created, the callbacks report the cached config as a sync result,
 * start an async fetch whose outcome SyncTimestamp reports, and raise a refresh counter stored in
 * ProjectCache. PayKeqingEnv.init must run first, because the provider and context come from it.
 */
package com.meituan.android.paykeqing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.paykeqing.core.action.KQPullResult;
import com.meituan.android.paykeqing.core.data.ProjectCache;
import com.meituan.android.paykeqing.horn.KQHornManager;
import com.meituan.android.paykeqing.utils.KqParamsFactory;

import java.util.HashMap;
import java.util.Map;

public final class PayKeqingInitializer {

    public static volatile boolean initialized;

    public static void init() {
        if (KQHornManager.isTestMode() && !initialized) {
            // Set before the work so a later call skips it; volatile makes the write visible to
            // other threads.
            initialized = true;
            Map<String, String> projectInfo = new HashMap<>();
            projectInfo.put("pay_sdk_version", PayKeqingEnv.getProvider().getPaySDKVersion());
            ProjectCache.saveProjectInfo(projectInfo);
            Application application = (Application) PayKeqingEnv.getContext().getApplicationContext();
            KqActivityLifecycleCallbacks callbacks = KqActivityLifecycleCallbacks.SingletonHolder.INSTANCE;
            // Unregistering first means the callbacks are held once even if they were already
            // registered.
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static final class KqActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Counts matching activity creations for the life of the process; the first one stores
         * "1".
         */
        public static int refreshCount;

        public static final class SingletonHolder {
            public static final KqActivityLifecycleCallbacks INSTANCE = new KqActivityLifecycleCallbacks();
        }

        /** The async config pull's outcome, reported with the time the pull started. */
        public static final class SyncTimestamp extends KQPullSubscriber {
            public final long startTime;

            public SyncTimestamp(long startTime) {
                this.startTime = startTime;
            }

            @Override
            public void onResult(KQPullResult result) {
                // A null or unsuccessful result is logged as a failure, and that includes the
                // error result KQPullSubscriber makes from onError.
                if (result != null && result.isSuccess()) {
                    KqAnalytics.logConfigSuccess("wkUYdvGSD_RF3c1d", result.getContent(), startTime, "async");
                } else {
                    KqAnalytics.logConfigFail("wkUYdvGSD_RF3c1d", startTime, "async");
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Matches the exact class name, so subclasses and other activities are ignored, and
            // test mode is checked again on every creation, not only at init.
            if (activity != null && "com.meituan.android.cashier.activity.MTCashierActivity".equals(activity.getClass().getName())) {
                if (KQHornManager.isTestMode()) {
                    KqAnalytics.logConfigStart("sync");
                    // The sync check only reads what is cached, and empty content counts as a
                    // failure; its start time is the current moment.
                    String wkContent = ProjectCache.getWkContent();
                    if (TextUtils.isEmpty(wkContent)) {
                        KqAnalytics.logConfigFail("wkUYdvGSD_RF3c1d", System.currentTimeMillis(), "sync");
                    } else {
                        KqAnalytics.logConfigSuccess("wkUYdvGSD_RF3c1d", wkContent, System.currentTimeMillis(), "sync");
                    }
                    KqAnalytics.logConfigStart("async");
                    // The start time is taken before the fetch, so the async duration covers the
                    // whole pull.
                    SyncTimestamp syncTimestamp = new SyncTimestamp(System.currentTimeMillis());
                    KqParamsFactory.ParamsBuilder<Object> builder = KqParamsFactory.newBuilder();
                    builder.put("source", "refresh");
                    builder.put("platform", "portm");
                    ProjectCache.fetchProject(syncTimestamp, builder.build());
                    // Pre-increment: the counter rises before it becomes the string passed to
                    // KqParamsFactory.create.
                    ProjectCache.updateProjectInfo(KqParamsFactory.create(String.valueOf(++refreshCount)).build());
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
