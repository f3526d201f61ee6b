package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.dianping.networklog.a_2;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import dianping.com.nvlinker.d_2;

public final class LoganTask extends MainAuroraTask {

    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_logan";
    }

    @Override
    public final void init(Application application) {
        // Set before Logan.init so that the controller is already in place when initialization
        // runs.
        Logan.setGrayController(new LoganGrayController());
        Logan.init(AppInitManager.getContext(), AppInitManager.getAppInfo().getPlatformType(), AppInfoUtils.getChannel(),
                AppInitManager.getAppInfo().getVersionName(), new LoganOneIdProvider());
    }

    @Override
    public final int getPriority() {
        return -1;
    }

    /**
     * Supplies the locally stored one id. It is looked up from OneIdHandler on each call to a(),
     * not cached here.
     */
    public static final class LoganOneIdProvider implements d_2.b_2 {

        @NonNull
        @Override
        public final String a() {
            return OneIdHandler.getInstance(AppInitManager.getContext()).getOneIdThroughLocal();
        }
    }

    /**
     * Overrides nothing, so all of its behavior comes from the interface it implements.
     */
    public static final class LoganGrayController implements a_2 {
    }
}
