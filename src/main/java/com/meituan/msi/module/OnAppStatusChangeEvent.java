/*
 * Turns app foreground and background switches into onAppStatusChange broadcasts, with status 0
 * for foreground and 1 for background. init registers an activity-switch callback on the
 * application when one is available, and destroy unregisters that same callback object. Each
 * switch builds a common event with the status and runs its broadcast through the async executor,
 * not on the thread that reported the switch.
 */
package com.meituan.msi.module;

import android.app.Application;
import android.content.Context;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.msi.api.appstatus.AppStatus;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.ThreadUtils2;

public class OnAppStatusChangeEvent implements ApiModule {
    /**
     * Kept so destroy can unregister the exact instance init registered; it stays null until init
     * runs.
     */
    public ActivitySwitchCallbacks activityCallbacks;

    @Override
    public final void init(Context context, EventDispatcher dispatcher) {
        // 前后台切换
        activityCallbacks = new ActivitySwitchCallbacks() {
            @Override
            public void onForeground() {
                dispatchAppStatus(dispatcher, 0);
            }

            @Override
            public void onBackground() {
                dispatchAppStatus(dispatcher, 1);
            }
        };

        // With no application, the callback is created but never registered, so no status events
        // are sent.
        Application application = AuroraApplication.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    @Override
    public final void destroy(Context context) {
        Application application = AuroraApplication.getApplication();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    @Override
    public final void setMsiContext(MsiContext msiContext) {

    }

    private void dispatchAppStatus(EventDispatcher dispatcher, int status) {
        AppStatus appStatus = new AppStatus();
        appStatus.appStatus = status;
        BroadcastEvent event = new BroadcastEvent("onAppStatusChange", null, appStatus);
        event.setEventType(EventType.COMMON_EVENT);
        ThreadUtils2.AsyncExecutor.execute(new DispatchEventTask(dispatcher, event));
    }

}
