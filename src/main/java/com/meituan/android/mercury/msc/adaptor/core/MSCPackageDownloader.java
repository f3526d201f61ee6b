package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.mercury.msc.adaptor.bean.CacheFileInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCPackageInfo;
import com.meituan.android.mercury.msc.adaptor.callback.ResourceCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;

/** Downloads one package of a mini-program through the "msc" business loader. */
public final class MSCPackageDownloader {

    private MSCPackageDownloader() {
    }

    /**
     * MscMetaInfoCallback hands its forceCheck in the info's valid flag: a forced check asks the
     * net only, otherwise a kept package is answered. A null callback drops the result.
     */
    public static void download(MSCPackageInfo packageInfo, CacheFileInfo cacheFileInfo, ResourceCallback callback) {
        boolean forceCheck = cacheFileInfo != null && cacheFileInfo.isValid();
        DDLoaderFactory.getLoader("msc").load(packageInfo.getName(),
                forceCheck ? DDLoadStrategy.NET_ONLY : DDLoadStrategy.LOCAL_DOWNLOAD, new ResourceLoadCallbackAdapter(callback));
    }
}
