package com.meituan.android.sakbus.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.sakbus.service.ServiceManager;

/** Helpers of the bus's Mach bridge: the UI thread, the page behind a context, and closing a service with its page. */
public final class BusUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BusUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** The activity a context is or wraps, or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Closes the service once the activity it was opened for is destroyed. */
    public static void registerActivity(final Activity activity, final String serviceId) {
        if (activity == null || serviceId == null) {
            return;
        }
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    ServiceManager.getInstance().closeService(serviceId);
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
