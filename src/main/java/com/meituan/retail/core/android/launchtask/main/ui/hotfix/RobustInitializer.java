/*
 * Sets up the Robust hotfix library at launch unless AppInitManager reports a debug build. It
 * hands Robust a provider whose callbacks read the device id, user id, channel and version name
 * from app-wide singletons each time Robust asks for them.
 */
package com.meituan.retail.core.android.launchtask.main.ui.hotfix;

import android.content.Context;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.assistant.report.Robust;
import com.meituan.robust.assistant.report.RobustParamsProvider;

public final class RobustInitializer {

    public static void initRobust(Context context) {
        AppInitManager.getInstance().isDebug();
        // Hotfix patches are not loaded in debug builds
        if (AppInitManager.getInstance().isDebug()) {
            return ;
        }
        // The provider calls its getters on every request instead of storing values, so a login or
        // logout after init shows up in later user id reports.
        Robust.init(context, new RobustParamsProvider() {
            @Override
            public String getUUID(Context context) {
                return UuidProvider.getUuid();
            }

            @Override
            public long getUserID(Context context) {
                // A logged-out user is reported as 0L, and getUserId is called only after isLogin
                // has returned true.
                return AppInitManager.requireAccountManager().isLogin()
                    ? AppInitManager.requireAccountManager().getUserId() : 0L;
            }

            @Override
            public String getChannel(Context context) {
                return AppInfoUtils.getChannel();
            }

            @Override
            public String getVersionName(Context context) {
                return AppInitManager.getInstance().getVersionName();
            }
        });
    }

}
