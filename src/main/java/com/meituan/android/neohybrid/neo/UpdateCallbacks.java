/*
 * One stateless type shared through three static instances. It acts as a plugin action that calls
 * onBackPressed on each plugin, a logger that passes text to LogUtils.log, and an update listener.
 */
package com.meituan.android.neohybrid.neo;

import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.NewestVersionListener;
import com.meituan.retail.common.android.update.UpdateCallback;
import com.sankuai.meituan.retrofit2.LogUtils;

public final class UpdateCallbacks implements PluginManager.PluginAction, UpdateCallback.UpdateListener, LogUtils.Logger {

    public static final UpdateCallbacks UPDATE_ACTION = new UpdateCallbacks();
    public static final UpdateCallbacks LOG_ACTION = new UpdateCallbacks();
    public static final UpdateCallbacks CHECK_ACTION = new UpdateCallbacks();

    @Override
    public final void apply(NeoPlugin2 plugin) {

        plugin.onBackPressed();
    }

    @Override
    public final void print(String log) {

        LogUtils.log(log);
    }

    /**
     * Only hasNewVersion is published to NewestVersionListener; versionInfo is never read.
     */
    public final void onVersionChecked(boolean hasNewVersion, VersionInfo versionInfo) {

        NewestVersionListener.publishNewestVersion(hasNewVersion);
    }
}
