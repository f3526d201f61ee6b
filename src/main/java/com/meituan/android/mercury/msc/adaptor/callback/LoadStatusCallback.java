package com.meituan.android.mercury.msc.adaptor.callback;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * What a background pre-download of an app's main package hears. A failure names its stage: 1 while
 * the meta info is fetched or read, 2 while the main package is downloaded.
 */
public interface LoadStatusCallback {
    void onPreDownloadSuccess(@Nullable MSCMetaInfo metaInfo, @Nullable DDResource resource);

    void onPreDownloadFail(int stage, @Nullable MSCLoadExeption exception);
}
