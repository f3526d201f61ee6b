package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.msc.modules.update.PackagePreDownloader;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/** What a caller of a main-package pre-download hears: the meta info and package, or the failure. */
public interface PreDownloadMetaInfoCallback extends PackagePreDownloader.PreDownloadCallback {
    void onPreDownloadSuccess(AppMetaInfo metaInfo, PackageInfoWrapper packageInfo);

    void onPreDownloadFail(@Nullable MSCLoadExeption exception);
}
