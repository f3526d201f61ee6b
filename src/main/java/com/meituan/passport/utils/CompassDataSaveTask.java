/*
 * Writes one compass data object to app storage under a fixed key, as a Runnable so the write can
 * happen on a worker thread.
 */
package com.meituan.passport.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.pojo.CompassData;
import com.meituan.passport.sso.SsoHelper;

public final class CompassDataSaveTask implements Runnable {

    public final CompassData.Data data;

    public CompassDataSaveTask(CompassData.Data data) {
        this.data = data;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void run() {
        final Context context = PageRenderUtils.getAppContext();
        final CIPStorageCenter storage = SsoHelper.getCipStorage(context);
        // This is the same key that LoginDynamicConfigUtil.loadCompassData reads with the Data
        // CREATOR, so the key and the type must change together.
        storage.setParcelable("KEY_COMPASS_DATA", data);
    }
}
