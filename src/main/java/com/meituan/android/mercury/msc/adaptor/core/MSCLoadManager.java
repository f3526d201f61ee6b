package com.meituan.android.mercury.msc.adaptor.core;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.LoadStatusCallback;
import com.meituan.android.mercury.msc.adaptor.callback.MSCMetaInfoCallback;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Background pre-download of an app's main package: its meta info from the package service, then
 * the main package through the "msc" business loader under the app's id.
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
        MSCMetaLoader.fetchMetaInfo(appId, params, new MSCMetaInfoCallback() {
            @Override
            public void onSuccess(MSCMetaInfo metaInfo) {
                List<MSCAppMetaInfo> apps = metaInfo == null ? null : metaInfo.getMscApps();
                if (apps == null || apps.isEmpty() || apps.get(0) == null) {
                    if (callback != null) {
                        callback.onPreDownloadFail(1, new MSCLoadExeption((short) 5, "callback with success but no mscApps"));
                    }
                    return;
                }
                DDLoaderFactory.getLoader("msc").load(apps.get(0).getAppId(),
                        forceCheck ? DDLoadStrategy.NET_ONLY : DDLoadStrategy.LOCAL_DOWNLOAD, new DDLoadCallback() {
                            @Override
                            public void onSuccess(DDResource resource) {
                                if (callback != null) {
                                    callback.onPreDownloadSuccess(metaInfo, resource);
                                }
                            }

                            @Override
                            public void onFail(Exception exception) {
                                if (callback != null) {
                                    callback.onPreDownloadFail(2, exception instanceof MSCLoadExeption ? (MSCLoadExeption) exception
                                            : new MSCLoadExeption((short) 7, String.valueOf(exception.getMessage()), exception));
                                }
                            }
                        });
            }

            @Override
            public void onFailure(MSCLoadExeption exception) {
                if (callback != null) {
                    callback.onPreDownloadFail(1, exception);
                }
            }
        });
    }
}
