package com.meituan.android.mercury.msc.adaptor.callback;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;

/** What the mini-program container hears of a package load. */
public interface ResourceCallback {
    void onSuccess(@Nullable DDResource resource);

    void onFail(MSCLoadExeption e);
}
