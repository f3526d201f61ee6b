package com.meituan.msi.api.preload;

/** The app's own preload SDK ("mt_preload"), used before the named container when it is available. */
public interface MtPreloadProvider extends IContainerPreloadBizProvider {
    boolean isAvailable();
}
