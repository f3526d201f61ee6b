/*
 * Sends LaunchDefender's reporter the device uuid and user id, a remotely loaded defender config,
 * and the device level. The identity step and the config step each sit in their own try block. A
 * failure in one is only logged, so the next step still runs.
 */
package com.meituan.retail.c.android.app;

import android.text.TextUtils;

import com.meituan.android.aurora.AuroraApplication;
import com.meituan.metrics.IStage;
import com.meituan.metrics.LaunchDefender;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.MallMetricsDefender;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

public final class MallGuardCreator implements Runnable {

    @Override
    public final void run() {
        try {
            // A null or empty uuid is not reported; the uuid is fetched again for the report call
            // itself.
            if (!TextUtils.isEmpty(UuidProvider.getUuid())) {
                LaunchDefender.getInstance().getReporter().reportUuid(UuidProvider.getUuid());
            }
            // The user id string is sent as extra info only when it is non-empty.
            if (!TextUtils.isEmpty(AppInitManager.requireAccountManager().getUserIdAsString())) {
                LaunchDefender.getInstance().getReporter().reportExtraInfo(String.valueOf(AppInitManager.requireAccountManager().getUserIdAsString()));
            }
        } catch (Throwable ex) {
            // Logs and moves on, so the config step below still runs after an identity failure.
            Logger2.logError("MallGuardCreator", "LaunchDefender.instance().ext().setUUid---setUserId---" + ex.getMessage());
        }

        try {
            // The config loads its remote values before being passed to reportCrash.
            MallMetricsDefender.DefenderConfig defenderConfig = new MallMetricsDefender.DefenderConfig();
            defenderConfig.loadRemoteConfig();
            LaunchDefender.getInstance().getReporter().reportCrash(defenderConfig);
        } catch (Throwable ex) {
            Logger2.logError("MallGuardCreator", "LaunchDefender.instance().ext().setHornConfig------" + ex.getMessage());
        }
        // Map the device level onto the launch defender's level
        switch (DeviceUtil.deviceLevel(AuroraApplication.getInstance().getApplicationContext())) {
            case HIGH:
                LaunchDefender.getInstance().getReporter().reportDeviceLevel(IStage.DeviceLevelEnum.HIGH);
                break;
            case MIDDLE:
                LaunchDefender.getInstance().getReporter().reportDeviceLevel(IStage.DeviceLevelEnum.MIDDLE);
                break;
            case LOW:
                LaunchDefender.getInstance().getReporter().reportDeviceLevel(IStage.DeviceLevelEnum.LOW);
                break;
            case UN_KNOW:
                LaunchDefender.getInstance().getReporter().reportDeviceLevel(IStage.DeviceLevelEnum.UNKNOWN);
                break;
            // This switch has no catch, so an exception here leaves run.
            default:
                // Any level outside the four listed reports nothing.
                break;
        }
    }

}
