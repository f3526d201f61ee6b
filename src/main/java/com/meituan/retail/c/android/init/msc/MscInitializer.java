/*
 * Startup task that brings up the MSC runtime once, names the crash reporter task in its
 * before-task list and reports priority 5. Before it calls MSCEnvHelper.init, it registers an init
 * hook that sets the network factory, city controller, user center and permission deny limit. The
 * user center is a static instance created lazily and shared across calls.
 */
package com.meituan.retail.c.android.init.msc;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.NetworkClientFactory;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.RetrofitClients;
import com.meituan.msc.extern.HostUserCenter;
import com.meituan.msc.modules.api.msi.permission.PermissionModule;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;

import java.util.Collections;
import java.util.List;

public final class MscInitializer extends NonUpgradeAuroraTask {

    public static MscUserCenter mscUserCenter;

    @Override
    public String getModuleName() {
        return "retail_v_MSC";
    }

    @Override
    public List<String> getBeforeTaskNames() {
        return Collections.singletonList("retail_v_crash_reporter");
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public void init(@NonNull Application application) {
        // Returns early if MSC is already initialized, so a second run neither registers the hook
        // again nor re-runs init.
        if (MSCEnvHelper.isInited()) {
            return;
        }

        MSCEnvHelper.initHooks.register(new Runnable() {
            @Override
            public void run() {
                RetrofitClients.setRawCallFactory(NetworkClientFactory.createFactory(new MscNetConfig()));
                MSCEnvHelper.setCityController(new MscLocationProvider());
                // MSC 服务中用户信息抽离到外部模块去处理
                MSCEnvHelper.setMSCUserCenter(getMscUserCenter());
                PermissionModule.setDefaultMaxDenyCount(MSCConfig.getPermissionMaxDenyCount());
            }
        });

        MSCEnvHelper.init(new MscEnvInfo(application));
    }

    /**
     * Creates the shared MscUserCenter on the first call and returns that same instance afterward.
     */
    private static HostUserCenter getMscUserCenter() {
        if (mscUserCenter == null) {
            mscUserCenter = new MscUserCenter();
        }
        return mscUserCenter;
    }
}
