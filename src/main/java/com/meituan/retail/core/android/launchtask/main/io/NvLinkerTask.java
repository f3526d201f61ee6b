/*
 * Initialises AppContextProvider with the app context, platform type, version name and a callback
 * that returns the locally stored one id. The one id is looked up through OneIdHandler on each
 * getUnionId call.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import dianping.com.nvlinker.AppContextProvider;

public final class NvLinkerTask extends MainAuroraTask {

    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_nv_linker";
    }

    @Override
    public final int getPriority() {
        // Returns 5, while LoganTask returns -1. The task framework decides what the value means
        // for ordering.
        return 5;
    }

    @Override
    public final void init(Application application) {
        // The context comes from AppInitManager rather than from the application argument.
        Context context = AppInitManager.getAppContext();
        int platformType = AppInitManager.getAppInfo().getPlatformType();
        AppInfoUtils.getChannel();
        AppContextProvider.init(context, platformType, AppInitManager.getAppInfo().getVersionName(), new NvLinkerOneIdProvider());
    }

    public static final class NvLinkerOneIdProvider implements AppContextProvider.NvLinkerCallback {

        @NonNull
        @Override
        public final String getUnionId() {
            return OneIdHandler.getInstance(AppInitManager.getAppContext()).getOneIdThroughLocal();
        }
    }
}
