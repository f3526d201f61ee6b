/*
 * Persists a locating error code as a string shared value under a fixed key, unless a registered
 * dispatch takes over the call.
 */
package com.meituan.retail.android.poi;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiErrorStorage {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void saveErrorCode(int errorCode) {
        Object[] objArr = {new Integer(errorCode)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2239838)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2239838);
            return;
        }
        // Each call overwrites the earlier value, so only the latest code is kept; for example, -1
        // is stored as "-1".
        StorageUtil.putSharedValue(AppInitManager.getAppContext(), "com.meituan.retail.c.mrn.POI_LOCATING_ERROR_CODE", String.valueOf(errorCode), 0);
    }
}
