package com.meituan.msc.modules.preload;

/** Starts the preload of an app that waited its turn. */
public interface AppPreloader {

    /** Preloads the app through PreloadManager, as the scheduler's task for it. */
    AppPreloader DEFAULT = new AppPreloader() {
        @Override
        public void preload(String appId) {
            PreloadScheduler.getInstance().schedule(appId, new Runnable() {
                @Override
                public void run() {
                    PreloadManager.getInstance().preload(appId, null, false, null, "bizPreload", null);
                }
            });
        }
    };

    void preload(String appId);
}
