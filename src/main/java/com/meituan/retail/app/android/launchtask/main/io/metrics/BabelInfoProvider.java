/*
 * Supplies the host details that the Babel logging library asks for: channel and channel hash, app
 * key, version name, two UUIDs and a one-entry extra environment. Each getter delegates to an
 * app-wide helper on every call and keeps no state of its own. BabelTask creates one instance and
 * hands it to BabelLog.init.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import androidx.annotation.Nullable;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.common.android.utils.MetricsUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.Map;

public final class BabelInfoProvider extends com.meituan.android.common.babel.BabelHostInfo {
    @Override
    public final String getChannelHash() {
        return AppInfoUtils.getChannelHash();
    }

    @Override
    @Nullable
    public final Map<String, Object> getExtraEnv() {
        // singletonMap gives an immutable one-entry map, so callers cannot add keys to it. The
        // value is the boxed Boolean from ProcessUtils.is64Bit.
        return Collections.singletonMap("is64", ProcessUtils.is64Bit());
    }

    @Override
    public final String getAppVersion() {
        return AppInitManager.getInstance().getVersionName();
    }

    @Override
    public final String getDeviceUuid() {
        // This is the UUID held by AppInitManager, while getBabelId returns the one from
        // UuidProvider.
        return AppInitManager.getInstance().getUuid();
    }

    @Override
    public final String getChannel() {
        return AppInfoUtils.getChannel();
    }

    @Override
    public final String getAppKey() {
        return MetricsUtils.getAppKey();
    }

    @Override
    public final String getBabelId() {
        return UuidProvider.getUuid();
    }
}
