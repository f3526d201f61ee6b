package com.meituan.android.mercury.msc.adaptor.callback;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;

/** What a request for an app's meta info hears: the meta info (null when none came), or why it failed. */
public interface MSCMetaInfoCallback {
    void onSuccess(@Nullable MSCMetaInfo metaInfo);

    void onFailure(MSCLoadExeption exception);
}
