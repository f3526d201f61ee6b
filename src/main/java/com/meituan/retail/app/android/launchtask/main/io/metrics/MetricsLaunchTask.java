package com.meituan.retail.app.android.launchtask.main.io.metrics;

import com.meituan.metrics.config.MetricsTaskBase;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * The app's metrics config: the values metrics tags its reports with are read from AppInitManager
 * on each call.
 */
public final class MetricsLaunchTask {

    private MetricsLaunchTask() {
    }

    public static class MetricsConfigImpl extends MetricsTaskBase {

        @Override
        public boolean isTracked() {
            return true;
        }

        @Override
        public String getAppVersion() {
            return AppInitManager.getInstance().getVersionName();
        }

        @Override
        public String getUuid() {
            return AppInitManager.getInstance().getUuid();
        }

        @Override
        public String getCity() {
            return String.valueOf(AppInitManager.getInstance().getCityId());
        }
    }
}
