/*
 * Registers a Horn callback for a caller-supplied key and attaches the app's display version as an
 * extra parameter. The class's one static method does nothing beyond wrapping Horn.register with
 * that fixed parameter.
 */
package com.meituan.retail.c.android.app;

import android.util.ArrayMap;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ActionButtonDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 注册Horn监听器
     * */
    public static void registerHorn(String key, HornCallback callback) {
        // When PatchProxy reports support for this method, it hands the call to accessDispatch and
        // skips the registration below.
        if (PatchProxy.isSupport(new Object[]{key, callback}, null, changeQuickRedirect, 15165743)) {
            PatchProxy.accessDispatch(new Object[]{key, callback}, null, changeQuickRedirect, 15165743);
            return;
        }
        // The map is sized for its single entry, the version under "maicaiBusinessVersion".
        ArrayMap<String, Object> arrayMap = new ArrayMap<>(1);

        final String version = AppInitManager.getInstance().getDisplayVersion();
        arrayMap.put("maicaiBusinessVersion", version);
        Horn.register(key, callback, arrayMap);

    }
}
