package com.meituan.msc.modules.preload;

/**
 * What a business preload reports on success: the app, the preload's business id and whether it
 * was a business (not base) preload, with the page and web view it prepared when there were any.
 */
public final class PreloadResultData {
    private final String appId;
    private final String bizId;
    private final boolean bizPreload;
    private String targetPath;
    private boolean preloadWebView;

    private PreloadResultData(String appId, String bizId, boolean bizPreload) {
        this.appId = appId;
        this.bizId = bizId;
        this.bizPreload = bizPreload;
    }

    public String getAppId() {
        return appId;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public boolean isPreloadWebView() {
        return preloadWebView;
    }

    public static final class PreloadResultBuilder {
        private final PreloadResultData data;

        public PreloadResultBuilder(String appId, String bizId, boolean bizPreload) {
            data = new PreloadResultData(appId, bizId, bizPreload);
        }

        public PreloadResultData build() {
            return data;
        }
    }
}
