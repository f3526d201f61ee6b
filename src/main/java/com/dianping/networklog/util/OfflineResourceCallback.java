/*
 * Serves one shared instance for two callback roles: as a result listener it checks whether
 * offline resources exist for one app id and publish id pair and passes the outcome to a
 * registered handler, and as a value supplier it returns the string unknown. Two static helpers
 * read the region id and name, falling back to an empty string.
 */
package com.dianping.networklog.util;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.mercury.msc.adaptor.bean.CacheKeyBuilder;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.android.mercury.msc.adaptor.callback.OfflineResourceListener;
import com.meituan.android.mercury.msc.adaptor.core.MSCAdaptorCore;
import com.meituan.android.mercury.msc.adaptor.core.MSCResourceManager;
import com.meituan.android.regioninfo.serviceinterface.RegionInfoService;
import com.meituan.met.mercury.load.core.ResultListener2;
import com.meituan.msc.extern.MSCEnvHelper;

import java.util.Collections;
import java.util.List;

public final class OfflineResourceCallback implements ValueSupplier, ResultListener2 {
    public static final OfflineResourceCallback instance = new OfflineResourceCallback();

    @Override
    public void onResult(String comId, String versionId, String mscFileDownloadType) {
        // The second and third arguments serve as app id and publish id, both in the logged cache
        // key and in the one-entry list given to the resource check; the handler is called only
        // when a listener is registered.
        final CacheKeyBuilder builder = new CacheKeyBuilder("offlineResource");
        builder.addParam("appId", versionId);
        builder.addParam("publisId", mscFileDownloadType);
        PayUtils.printAndLog(builder);
        List<MSCAppIdPublishId> ms = Collections.singletonList(new MSCAppIdPublishId(versionId, mscFileDownloadType));
        boolean ret = MSCResourceManager.getInstance().checkResources(ms);
        OfflineResourceListener listener = MSCAdaptorCore.offlineResourceListener;
        if (listener != null) {
            ((MSCEnvHelper.OfflineResourceHandler) listener).onResourceChecked(versionId, mscFileDownloadType, ret);
        }
    }

    public static String getRegionId() {
        RegionInfoService regionInfoService;
        try {
            // A null service or any exception while fetching it yields an empty string.
            regionInfoService = com.alipay.sdk.m.c.c_2.S();
            if (regionInfoService == null) {
                return "";
            }
        } catch (Exception e) {
            e.getMessage();
            return "";
        }
        return regionInfoService.getRegionId();
    }

    public static String getRegionName() {
        RegionInfoService regionInfoService;
        try {
            regionInfoService = com.alipay.sdk.m.c.c_2.S();
            if (regionInfoService == null) {
                return "";
            }
        } catch (Exception e) {
            e.getMessage();
            return "";
        }
        return regionInfoService.getRegionName();
    }

    @Override
    public Object get() {
        return "unknown";
    }
}
