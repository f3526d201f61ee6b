package com.meituan.android.mercury.msc.adaptor.core;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.callback.LoadStatusCallback;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Background pre-download of an app's main package: its meta info from the package service, then
 * its config and main packages through the "msc" business loader (MscMetaInfoCallback).
 */
public final class MSCLoadManager {

    /** Whether pre-downloads send the app's extra parameters; once set by the container, it stays. */
    public static volatile boolean extraParamEnabled;

    private MSCLoadManager() {
    }

    public static void setExtraParamEnabled(boolean enabled) {
        extraParamEnabled = enabled;
    }

    /**
     * forceCheck downloads even a package kept on the device again; extraParams (may be null) are
     * sent only while extra parameters are enabled; a non-empty productType asks for that build.
     */
    public static void preDownloadMainPackage(final String appId, final boolean forceCheck, List extraParams,
                                              String productType, final LoadStatusCallback callback) {
        List<ExtraParamsBean> params = new ArrayList<>();
        if (extraParamEnabled && extraParams != null) {
            for (Object param : extraParams) {
                if (param instanceof ExtraParamsBean) {
                    params.add((ExtraParamsBean) param);
                }
            }
        }
        if (!TextUtils.isEmpty(productType)) {
            params.add(new ExtraParamsBean("productType", productType));
        }
        // The meta info's first app has its config and main packages downloaded; the extras are
        // cached under the app's id.
        MSCMetaLoader.fetchMetaInfo(appId, params, new MscMetaInfoCallback(callback, forceCheck, null, params, appId));
    }
}
