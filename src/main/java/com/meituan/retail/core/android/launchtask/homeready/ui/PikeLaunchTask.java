package com.meituan.retail.core.android.launchtask.homeready.ui;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.base.push.medusa.MedusaPushManager;
import com.dianping.sdk.pike.PikeEnvironment;
import com.dianping.sdk.pike.PikeRuntime;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.android.init.push.MedusaPushConfig;
import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Startup task that logs, hands PikeRuntime the negated isBaseUrl result, starts PikeRuntime
 * through PikeRuntime.init with the platform type, and then starts MedusaPushManager.
 */
public final class PikeLaunchTask extends NonUpgradeAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When the redirect supports this method, it supplies the task name. Otherwise the name is
        // "retail_v_pike".
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2497563) ? (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2497563) : "retail_v_pike";
    }

    @Override
    public boolean isAnchors() {
        return false;
    }

    /**
     * Reads the OneId through getOneIdThroughLocal; the redirect can take over the call.
     */
    public static String getOneId(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 14342431) ? (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 14342431) : OneIdHandler.getInstance(context).getOneIdThroughLocal();
    }

    @Override
    public void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // If the redirect handles init, nothing below runs, including the MedusaPushManager setup on the last
        // line.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5708248)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5708248);
            return;
        }
        Object[] objArr2 = {application};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // This inner redirect skips only the PikeRuntime setup. The MedusaPushManager call after the if/else runs either
        // way.
        if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 3701644)) {
            PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 3701644);
        } else {
            LogUtils3.logInfo("PikeCreator", "start init pike");
            // PikeRuntime.setTestEnv receives the inverse of isBaseUrl and is called before
            // PikeRuntime.init.
            PikeRuntime.setTestEnv(!HostUtils2.isBaseUrl());
            PikeRuntime.init(application, AppInitManager.getInstance().getPlatformType(), (PikeEnvironment.ValueProvider) () -> getOneId(application));
        }
        MedusaPushManager.getInstance().init(application, new MedusaPushConfig(application));
    }
}
