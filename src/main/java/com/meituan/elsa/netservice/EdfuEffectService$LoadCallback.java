package com.meituan.elsa.netservice;

import com.meituan.android.edfu.resource.DDLoaderWrapper;

/**
 * Told where an effect resource that the edfu loader fetched lies, or that it failed.
 */
public interface EdfuEffectService$LoadCallback extends DDLoaderWrapper.ResultListener2 {
    void onLoadSucceeded(String resourceName, String localPath);

    void onLoadFailed(String resourceName);
}
