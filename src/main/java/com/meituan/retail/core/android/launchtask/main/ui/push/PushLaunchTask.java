/*
 * Starts the push service at launch. On Android 8.0 and later it first switches PushEntry to
 * notification channels, then initialises PushEntry with a PushConfig and a key chosen by login
 * state, starts registration, and binds the current user if logged in. It names
 * "retail_v_nv_linker" through getBeforeTaskNames so the launch framework can order the two tasks.
 */
package com.meituan.retail.core.android.launchtask.main.ui.push;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.PushEntry;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.app.android.init.AppKeys;
import com.meituan.retail.android.init.push.PushConfig;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.StringUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.List;

public final class PushLaunchTask extends NonUpgradeAuroraTask {

    @Override
    public String getName() {
        return "retail_v_push";
    }

    @Override
    public List<String> getBeforeTaskNames() {
        // The list holds exactly one task name and cannot be modified.
        return Collections.singletonList("retail_v_nv_linker");
    }

    @Override
    public void init(@NonNull Application app) {
        // PushEntry.useNotificationChannel() runs only on Android 8.0 (API 26) and above; initPush runs
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushEntry.useNotificationChannel();
        }
        initPush(app);
    }

    private void initPush(Application app) {
        // Login state is read once, so the key passed to PushEntry.init and the PushEntry.bindToUser
        // call both follow this one snapshot.
        boolean isLogin = AppInitManager.getInstance().isLoggedIn();
        // The process name and pid feed only the log line below, which shows which process ran
        // this init.
        String currentProcessName = StringUtils.nullToEmpty(ProcessUtils.getCurrentProcessName(app));
        LogUtils3.logInfo(getName(), "Push init in process " + currentProcessName +
                ": pid:" + android.os.Process.myPid());
        // The third argument is AppKeys.getDebugPassword() when logged in and
        // AppKeys.getSignSalt() otherwise.
        PushEntry.init(app,
                new PushConfig(app),
                isLogin ? AppKeys.getDebugPassword() : AppKeys.getSignSalt());
        // Registration starts only after init has received the config and key, and user binding
        // comes after registration.
        PushEntry.startRegistration();
        if (isLogin) {
            PushEntry.bindToUser(app);
        }
    }
}
