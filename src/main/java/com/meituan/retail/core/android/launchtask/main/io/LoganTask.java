/*
 * Sets up the Logan logging library at launch. It installs a gray controller first, then
 * initialises Logan with the app context, platform type, channel, version name and a provider that
 * returns the locally stored one id.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LogGrayController;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import dianping.com.nvlinker.AppContextProvider;

public final class LoganTask extends MainAuroraTask {

    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_logan";
    }

    @Override
    public final void init(Application application) {
        Logan.setGrayController(new LoganGrayController());
        Logan.init(AppInitManager.getAppContext(), AppInitManager.getAppInfo().getPlatformType(), AppInfoUtils.getChannel(),
                AppInitManager.getAppInfo().getVersionName(), new LoganOneIdProvider());
    }

    @Override
    public final int getPriority() {
        // Returns -1, while NvLinkerTask returns 5. How this number orders tasks is decided by the
        // task framework.
        return -1;
    }

    /**
     * Supplies the locally stored one id. It is looked up from OneIdHandler on each call to getUnionId(),
     * not cached here.
     */
    public static final class LoganOneIdProvider implements AppContextProvider.NvLinkerCallback {

        @NonNull
        @Override
        public final String getUnionId() {
            return OneIdHandler.getInstance(AppInitManager.getAppContext()).getOneIdThroughLocal();
        }
    }

    /**
     * Declares no members, so it compiles only because every LogGrayController method has a
     * default, and it uses those defaults.
     */
    public static final class LoganGrayController implements LogGrayController {
    }
}
