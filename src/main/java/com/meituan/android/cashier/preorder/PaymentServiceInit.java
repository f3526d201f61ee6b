/*
 * When the SDK is initialised with an Application, registers an activity-created hook that
 * preloads payment components according to the remote config. The hook runs two independent
 * checks. One preloads the preposition component when the activity's page key is in the preload
 * page list. The other preloads a second component when the activity's class name is in the mach
 * page list, deferring the work to a main-thread post. Exceptions are caught so that activity
 * creation continues.
 */
package com.meituan.android.cashier.preorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.sakbus.utils.TimestampRecorder;

public class PaymentServiceInit implements IInitSDK {

    @Override
    public void init(@NonNull Context context) {
        // A non-Application context registers nothing, so neither preload ever happens.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        PaymentServiceHornConfig config = HornConfigManager.getInstance().getConfig();
                        if (config != null && config.isEnablePreloadComponent()) {
                            String preloadChannel = PaymentPreloader.getPageKey(activity);
                            // A null page key or a missing page list skips this preload without an
                            // error.
                            if (preloadChannel != null && config.getPreloadPages() != null && config.getPreloadPages().contains(preloadChannel)) {
                                PaymentPreloader.preload(activity, "wasai_preposition_payment_component");
                            }
                        }
                        // mach 组件预加载
                        if (null != config && config.isEnableMachPreloadComponent()) {
                            // This check matches the activity's fully qualified class name, not
                            // the page key used above.
                            if (null != config.getMachPreloadPages() && config.getMachPreloadPages().contains(activity.getClass().getName())) {
                                TimestampRecorder.record("neo_container_total_create_timestamp");
                                // The timestamp is taken before posting, and the preload runs only
                                // after the current onActivityCreated callback has returned.
                                new Handler(Looper.getMainLooper()).post(() -> preloadPaymentComponent(activity));
                            }
                        }
                    } catch (Exception e) {
                        // A failure in config reading or preloading is printed rather than
                        // rethrown, so it cannot break activity creation.
                        e.printStackTrace();
                    }
                }

                private static void preloadPaymentComponent(Activity activity) {
                    PaymentPreloader.preload(activity, "wasai_pre_payment_component");
                }
            });
        }
    }
}
