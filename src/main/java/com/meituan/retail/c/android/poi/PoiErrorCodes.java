package com.meituan.retail.c.android.poi;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.c.android.utils.NumberUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** Why the last store request failed, as the store request saved it (PoiErrorStorage); 0 while none is saved. */
public final class PoiErrorCodes {

    private PoiErrorCodes() {
    }

    public static int getLocatingErrorCode() {
        return NumberUtils.parseInt(StorageUtil.getSharedValue(AppInitManager.getAppContext(),
                "com.meituan.retail.c.mrn.POI_LOCATING_ERROR_CODE"), 0);
    }
}
