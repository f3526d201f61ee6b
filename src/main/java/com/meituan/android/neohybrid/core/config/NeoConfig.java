package com.meituan.android.neohybrid.core.config;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one Neo page: its URL and scene, and the groups the delegate reads (downgrade,
 * NSF request, cache, UI colours, loading). It is kept in the saved state as JSON.
 */
public class NeoConfig {
    public static final String KEY_CONFIG = "neo_config";
    public static final String KEY_URL = "url";
    public static final String KEY_SCENE = "neo_scene";

    @SerializedName("url")
    private String url;
    @SerializedName("neo_scene")
    private String scene;
    @SerializedName("neo_index_params")
    private boolean neoIndexParams;
    @SerializedName("neo_preset_bundle")
    private boolean neoPresetBundle;
    @SerializedName("neo_tunnel_params")
    private Map<String, Object> neoTunnelParams;
    @SerializedName("downgrade")
    private DowngradeConfig downgradeConfig = new DowngradeConfig();
    @SerializedName("nsf")
    private NsfConfig nsfConfig = new NsfConfig();
    @SerializedName("cache")
    private CacheConfig cacheConfig = new CacheConfig();
    @SerializedName("ui")
    private UIConfig uiConfig = new UIConfig();
    @SerializedName("loading")
    private LoadingConfig loadingConfig = new LoadingConfig();
    /** Set by a container that takes over the page with settings of its own. */
    private transient NeoConfig replacedConfig;

    /**
     * The config saved in the bundle (as JSON under neo_config), else one built from its url and
     * neo_scene entries; null when the bundle holds neither.
     */
    public static NeoConfig initNeoConfigFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String json = bundle.getString(KEY_CONFIG);
        if (!TextUtils.isEmpty(json)) {
            try {
                NeoConfig config = GsonProvider2.getGson().fromJson(json, NeoConfig.class);
                if (config != null) {
                    return config.ensureGroups();
                }
            } catch (RuntimeException ignored) {
                // a broken saved config is read from the plain entries below
            }
        }
        String url = bundle.getString(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        NeoConfig config = new NeoConfig();
        config.url = url;
        config.scene = bundle.getString(KEY_SCENE);
        return config;
    }

    /** A config from the url and neo_scene query parameters of the intent's URI; null without url. */
    public static NeoConfig initNeoConfigFromIntent(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || uri.isOpaque() || TextUtils.isEmpty(uri.getQueryParameter(KEY_URL))) {
            return null;
        }
        NeoConfig config = new NeoConfig();
        config.url = uri.getQueryParameter(KEY_URL);
        config.scene = uri.getQueryParameter(KEY_SCENE);
        return config;
    }

    public static NeoConfig initNeoConfigFromDefault() {
        return new NeoConfig();
    }

    /** Groups missing from saved JSON get their defaults. */
    private NeoConfig ensureGroups() {
        if (downgradeConfig == null) {
            downgradeConfig = new DowngradeConfig();
        }
        if (nsfConfig == null) {
            nsfConfig = new NsfConfig();
        }
        if (cacheConfig == null) {
            cacheConfig = new CacheConfig();
        }
        if (uiConfig == null) {
            uiConfig = new UIConfig();
        }
        if (loadingConfig == null) {
            loadingConfig = new LoadingConfig();
        }
        return this;
    }

    /**
     * Applies a scene's remote settings; an entry that is absent or of another type leaves the
     * setting as it is.
     */
    public void parse(Map<String, Object> sceneConfig) {
        if (sceneConfig == null || sceneConfig.isEmpty()) {
            return;
        }
        Object value = sceneConfig.get("no_response_time");
        if (value instanceof Number) {
            downgradeConfig.noResponseTime = ((Number) value).longValue();
        }
        value = sceneConfig.get("downgrade_loading_timeout");
        if (value instanceof Boolean) {
            downgradeConfig.loadingTimeout = (Boolean) value;
        }
        value = sceneConfig.get("downgrade_loading_cancel");
        if (value instanceof Boolean) {
            downgradeConfig.loadingCancel = (Boolean) value;
        }
        value = sceneConfig.get("enable_chrome_version");
        if (value instanceof String) {
            downgradeConfig.enableChromeVersion = (String) value;
        }
        value = sceneConfig.get("clear_cache");
        if (value instanceof Boolean) {
            cacheConfig.clearCache = (Boolean) value;
        }
        value = sceneConfig.get("disable_cache");
        if (value instanceof Boolean) {
            cacheConfig.disableCache = (Boolean) value;
        }
        value = sceneConfig.get("nsf_saved");
        if (value instanceof Boolean) {
            nsfConfig.nsfSaved = (Boolean) value;
        }
        value = sceneConfig.get("neo_index_params");
        if (value instanceof Boolean) {
            neoIndexParams = (Boolean) value;
        }
    }

    /** The arguments the web container is created with: the page URL (and the given extras). */
    public Bundle newKNBArguments(Bundle extras) {
        Bundle arguments = extras != null ? new Bundle(extras) : new Bundle();
        arguments.putString(KEY_URL, url);
        return arguments;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScene() {
        return scene;
    }

    public void setNeoScene(String scene) {
        this.scene = scene;
    }

    public boolean isNeoIndexParams() {
        return neoIndexParams;
    }

    /** Whether the page's resources may be answered from the bundle preset in the app. */
    public boolean isNeoPresetBundle() {
        return neoPresetBundle;
    }

    public Map<String, Object> getNeoTunnelParams() {
        return neoTunnelParams;
    }

    public void setNeoTunnelParams(Map<String, Object> neoTunnelParams) {
        this.neoTunnelParams = neoTunnelParams;
    }

    public NeoConfig getReplacedConfig() {
        return replacedConfig;
    }

    public void setReplacedConfig(NeoConfig replacedConfig) {
        this.replacedConfig = replacedConfig;
    }

    public DowngradeConfig downgradeConfig() {
        return downgradeConfig;
    }

    public NsfConfig nsfConfig() {
        return nsfConfig;
    }

    public CacheConfig cacheConfig() {
        return cacheConfig;
    }

    public UIConfig uiConfig() {
        return uiConfig;
    }

    public LoadingConfig loadingConfig() {
        return loadingConfig;
    }

    /** When the page is downgraded to the native flow. */
    public static class DowngradeConfig {
        /** Milliseconds the page may stay silent before it is downgraded; 0 or less never. */
        @SerializedName("no_response_time")
        long noResponseTime;
        @SerializedName("downgrade_loading_timeout")
        boolean loadingTimeout;
        @SerializedName("downgrade_loading_cancel")
        boolean loadingCancel;
        /** The web core versions the page runs on, as WebVersionUtils reads them. */
        @SerializedName("enable_chrome_version")
        String enableChromeVersion;

        public long getNoResponseTime() {
            return noResponseTime;
        }

        public void setNoResponseTime(long noResponseTime) {
            this.noResponseTime = noResponseTime;
        }

        public boolean isLoadingTimeout() {
            return loadingTimeout;
        }

        public boolean isLoadingCancel() {
            return loadingCancel;
        }

        public String getEnableChromeVersion() {
            return enableChromeVersion;
        }
    }

    /** The NSF request that fetches the page's data while the page loads. */
    public static class NsfConfig {
        @SerializedName("nsf_url")
        String nsf;
        @SerializedName("nsf_params")
        Map<String, Object> nsfParamsMap;
        /** A response handed in ahead (JSON text); used once. */
        @SerializedName("nsf_response")
        String predata;
        /** Whether the response is kept across a saved state. */
        @SerializedName("nsf_saved")
        boolean nsfSaved;

        public String getNsf() {
            return nsf;
        }

        public void setNsf(String nsf) {
            this.nsf = nsf;
        }

        /** The request parameters, a copy the owner's request may add to. */
        public Map<String, Object> getNsfParamsMap(NeoCompatDelegate owner) {
            return nsfParamsMap != null ? new HashMap<>(nsfParamsMap) : new HashMap<String, Object>();
        }

        public void setNsfParamsMap(Map<String, Object> nsfParamsMap) {
            this.nsfParamsMap = nsfParamsMap;
        }

        public String getPredata() {
            return predata;
        }

        public void setPredata(String predata) {
            this.predata = predata;
        }

        public boolean isNsfSaved() {
            return nsfSaved;
        }
    }

    /** How the WebView's cache is used for the page. */
    public static class CacheConfig {
        @SerializedName("clear_cache")
        boolean clearCache;
        @SerializedName("disable_cache")
        boolean disableCache;

        public boolean isClearCache() {
            return clearCache;
        }

        public boolean isDisableCache() {
            return disableCache;
        }
    }

    /** Colours of the page's bars, as #RRGGBB or #AARRGGBB. */
    public static class UIConfig {
        @SerializedName("progress_color")
        String progressColor;
        @SerializedName("title_bar_color")
        String titleBarColor;
        @SerializedName("status_bar_color")
        String statusBarColor;

        public String getProgressColor() {
            return progressColor;
        }

        public void setProgressColor(String progressColor) {
            this.progressColor = progressColor;
        }

        public String getTitleBarColor() {
            return titleBarColor;
        }

        public void setTitleBarColor(String titleBarColor) {
            this.titleBarColor = titleBarColor;
        }

        public String getStatusBarColor() {
            return statusBarColor;
        }

        public void setStatusBarColor(String statusBarColor) {
            this.statusBarColor = statusBarColor;
        }
    }

    /** The loading view shown while the page loads. */
    public static class LoadingConfig {
        @SerializedName("loading_enabled")
        boolean loadingEnabled;
        /** Milliseconds the loading view shows at most. */
        @SerializedName("loading_duration")
        long loadingDuration;
        /** Loading runs without a visible view. */
        @SerializedName("loading_no_view")
        boolean loadingNoView;

        public boolean isLoadingEnabled() {
            return loadingEnabled;
        }

        public void setLoadingEnabled(boolean loadingEnabled) {
            this.loadingEnabled = loadingEnabled;
        }

        public long getLoadingDuration() {
            return loadingDuration;
        }

        public void setLoadingDuration(long loadingDuration) {
            this.loadingDuration = loadingDuration;
        }

        public boolean isLoadingNoView() {
            return loadingNoView;
        }

        public void setLoadingNoView(boolean loadingNoView) {
            this.loadingNoView = loadingNoView;
        }
    }
}
