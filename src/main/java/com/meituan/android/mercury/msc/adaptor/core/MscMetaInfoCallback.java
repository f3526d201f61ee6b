/*
 * Runs the background pre-download that follows a metadata fetch: onSuccess checks the
 * MSCMetaInfo, takes the first app, starts an unreported download of its config package, then
 * downloads its main package. Only the main download reports back, calling onPreDownloadSuccess
 * and saving the metadata to MetaInfoCache, optionally with extra parameters under paramKey.
 * Metadata-level failures reach the LoadStatusCallback with first argument 1, and main-package
 * failures with 2.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.CacheFileInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCPackageInfo;
import com.meituan.android.mercury.msc.adaptor.callback.LoadStatusCallback;
import com.meituan.android.mercury.msc.adaptor.callback.PackageLoader;
import com.meituan.android.mercury.msc.adaptor.callback.ResourceCallback;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 收到metaInfo后下载config包和主包
 */
public final class MscMetaInfoCallback implements PackageLoader {

    /**
     * May be null; then nothing is reported, and because the cache save sits inside the callback
     * check, the metadata is not cached either.
     */
    public final LoadStatusCallback callback;
    public final boolean loadConfigPackage;
    public final boolean forceCheck;
    public final List extraParams;
    public final String paramKey;

    public final String scene;
    public final String tag;
    /**
     * loadConfigPackage and scene are fixed here, so every instance downloads the config package
     * and tags its downloads with the backgroundPreDownload scene.
     */
    public MscMetaInfoCallback(LoadStatusCallback callback, boolean forceCheck, String tag, List extraParams, String paramKey) {
        this.callback = callback;
        // 预下载时需要下载这个config包
        this.loadConfigPackage = true;
        // 区分请求的场景
        this.scene = "backgroundPreDownload";
        this.forceCheck = forceCheck;
        this.tag = tag;
        this.extraParams = extraParams;
        this.paramKey = paramKey;
    }

    @Override
    public void onFailure(MSCLoadExeption e) {
        if (callback != null) {
            callback.onPreDownloadFail(1, e);
        }
    }

    @Override
    public void onSuccess(MSCMetaInfo metaInfo) {
        if (metaInfo == null) {
            if (callback != null) {
                callback.onPreDownloadFail(1, new MSCLoadExeption((short) 5, "callback with success but no metaInfo"));
            }
            return;
        }
        List<MSCAppMetaInfo> mscApps = metaInfo.getMscApps();
        if (BundleLoadUtils.isListEmpty(mscApps)) {
            if (callback != null) {
                callback.onPreDownloadFail(1, new MSCLoadExeption((short) 5, "callback with success but no mscApps"));
            }
            return;
        }
        // Only the first app is pre-downloaded; any further entries in mscApps are ignored.
        MSCAppMetaInfo mscAppMetaInfo = mscApps.get(0);
        if (mscAppMetaInfo != null) {
            if (loadConfigPackage) {
                // 需要预先下载config包
                MSCPackageInfo configPackageInfo = mscAppMetaInfo.getConfigPackage();
                if (configPackageInfo != null) {
                    // 下载config包
                    CacheFileInfo configCacheFileInfo = new CacheFileInfo(mscAppMetaInfo.getAppId(),
                                                                                mscAppMetaInfo.getPublishId(),
                                                                                scene,
                                                                                forceCheck,
                                                                                tag);
                    // With a null callback, the config download reports to no one, and its result
                    // has no effect on the main download or on the callback.
                    MSCPackageDownloader.download(configPackageInfo, configCacheFileInfo, null);
                }
            }

            MSCPackageInfo mainPackageInfo = mscAppMetaInfo.getMainPackage();
            if (mainPackageInfo != null) {
                ResourceCallback resourceCallback = new ResourceCallback() {
                    @Override
                    public void onFail(MSCLoadExeption e) {
                        if (callback != null) {
                            callback.onPreDownloadFail(2, e);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable DDResource resource) {
                        if (callback != null) {
                            if (resource == null) {
                                // A success that carries no resource is still reported as a
                                // failure, with first argument 2.
                                callback.onPreDownloadFail(2, new MSCLoadExeption((short) 7, "callback with success but no resource"));
                            } else {
                                // Success is reported before the cache save, so the callback has
                                // already run if saving throws.
                                callback.onPreDownloadSuccess(metaInfo, resource);
                                HashMap<String, List<ExtraParamsBean>> extras = null;
                                // With the flag on, extras are attached only when extraParams is
                                // non-empty: paramKey "k" and two params give a one-entry map from
                                // k to both params, while an empty list saves null extras, as when
                                // the flag is off.
                                if (MscAdaptorConfig.isEnablePkgExtraParamWhenCache()) {
                                    if (extraParams != null && !extraParams.isEmpty()) {
                                        extras = new HashMap<>();
                                        extras.put(paramKey, extraParams);
                                    }
                                    MetaInfoCache.save(metaInfo, extras);
                                } else {
                                    MetaInfoCache.save(metaInfo, null);
                                }
                            }
                        }
                    }};
                // 下载主包
                CacheFileInfo cacheFileInfo = new CacheFileInfo(mscAppMetaInfo.getAppId(),
                                                                     mscAppMetaInfo.getPublishId(),
                                                                     scene,
                                                                     forceCheck,
                                                                     tag);
                MSCPackageDownloader.download(mainPackageInfo, cacheFileInfo, resourceCallback);
                // Returning here stops the no-mainPackage failure below from firing once a
                // download has started.
                return;
            }
        }
        // Reached when the first app entry is null or has no main package.
        if (callback != null) {
            callback.onPreDownloadFail(1, new MSCLoadExeption((short) 5, "callback with success but no mainPackage"));
        }
    }

}
