package com.meituan.msi.api.preload;

/** A container that can preload a business bundle (registered in the ServiceLoader by container name). */
public interface IContainerPreloadBizProvider {
    void preloadBiz(PreloadBizParam param, PreloadBizCallback callback);
}
