package com.meituan.passport.plugins;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.passport.R;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.utils.Utils;

/**
 * The plugins that the host hands to passport: the request plugin, the active one-key operator
 * config and the helpers (images, operator, OAuth, environment, web
 * page). A plugin the host did not register falls back to the default below.
 */
public final class PluginRegistry {

    private static volatile PluginRegistry instance;

    private volatile RequestPluginBase configPlugin;
    private volatile PluginConfig operatorHook;
    private volatile PluginConfig mobileHook;
    private volatile PluginConfig unicomHook;
    private volatile PluginConfig telecomHook;
    private volatile ImageLoader imageLoader = new ImageLoader();
    private volatile OauthPlugin oauthPlugin = new OauthPlugin();
    private final OperatorPlugin operatorPlugin = new OperatorPlugin();
    private final EnvironmentPlugin environmentPlugin = new EnvironmentPlugin();
    private volatile WebPageConfig webPageConfig = new WebPageConfig();
    private volatile FingerPrintProvider fingerPrintProvider;
    private volatile CityIdProvider cityIdProvider;
    private volatile AppTokenProvider appTokenProvider;

    public static PluginRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginRegistry.class) {
                if (instance == null) {
                    instance = new PluginRegistry();
                }
            }
        }
        return instance;
    }

    /** Throws when the host has not registered its configuration plugin yet (no sign-in request can be built). */
    public void ensureInit() {
        if (configPlugin == null) {
            throw new IllegalStateException("passport plugins are not registered");
        }
    }

    /** The host's loader of images (e.g. the avatar); null keeps the current one. */
    public void setImageLoader(ImageLoader loader) {
        if (loader != null) {
            this.imageLoader = loader;
        }
    }

    /** The host's web page for the passport's links; null keeps the current one. */
    public void setWebPageConfig(WebPageConfig config) {
        if (config != null) {
            this.webPageConfig = config;
        }
    }

    /** The host's provider of the device fingerprint that every sign-in request carries. */
    public void setFingerPrintProvider(FingerPrintProvider provider) {
        this.fingerPrintProvider = provider;
    }

    /** The host's provider; until one is set, the fingerprint is empty. */
    public FingerPrintProvider getFingerPrintProvider() {
        FingerPrintProvider provider = fingerPrintProvider;
        if (provider == null) {
            return new FingerPrintProvider() {
                @Override
                public String fetchFingerPrint() {
                    return "";
                }
            };
        }
        return provider;
    }

    /** The host's provider of the user's city id. */
    public void setCityIdProvider(CityIdProvider provider) {
        this.cityIdProvider = provider;
    }

    /** The host's provider of its app token. */
    public void setAppTokenProvider(AppTokenProvider provider) {
        this.appTokenProvider = provider;
    }

    public void setConfigPlugin(RequestPluginBase plugin) {
        this.configPlugin = plugin;
    }

    public RequestPluginBase getPlugin() {
        return configPlugin;
    }

    /** Keeps the config of the operator whose one-key client is set up. */
    public void setOperatorHook(PluginConfig hook) {
        this.operatorHook = hook;
    }

    public PluginConfig getOperatorConfig() {
        return operatorHook;
    }

    public PluginConfig getPluginConfig() {
        return operatorHook;
    }

    public PluginConfig getConfig() {
        return operatorHook;
    }

    public PluginConfig getToken() {
        return operatorHook;
    }

    public PluginConfig getMobileHook() {
        return mobileHook;
    }

    public PluginConfig getUnicomHook() {
        return unicomHook;
    }

    public PluginConfig getTelecomHook() {
        return telecomHook;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ImageLoader getImageDownloader() {
        return imageLoader;
    }

    public void setOauthPlugin(OauthPlugin plugin) {
        oauthPlugin = plugin;
    }

    public OauthPlugin getOauthPlugin() {
        return oauthPlugin;
    }

    public OperatorPlugin getOperatorPlugin() {
        return operatorPlugin;
    }

    public OperatorPlugin getOperatorProvider() {
        return operatorPlugin;
    }

    public OperatorPlugin getOperatorHook() {
        return operatorPlugin;
    }

    public OperatorPlugin getCarrierPlugin() {
        return operatorPlugin;
    }

    public EnvironmentPlugin getEnvConfig() {
        return environmentPlugin;
    }

    public EnvironmentPlugin getEnvironmentPlugin() {
        return environmentPlugin;
    }

    public WebPageConfig getWebPageConfig() {
        return webPageConfig;
    }

    /** The recommend-login A/B strategy: the recommend switch itself is read by the caller. */
    public EnvironmentPlugin getAbStrategy() {
        return environmentPlugin;
    }

    /** Forgets the account-bound operator config, so the next login sets it up again. */
    public void logout() {
        operatorHook = null;
    }

    /** OAuth (WeChat/QQ) settings of the host. */
    public static class OauthPlugin {
        public String getQqAppId() {
            return null;
        }

        public void onLoginStart() {
        }
    }

    /**
     * The phone's operator from its SIM: "1" mobile, "2" unicom, "3" telecom, "-999" unknown or
     * no SIM.
     */
    public final class OperatorPlugin {
        public String getOperatorType() {
            Context context = Utils.getAppContext();
            TelephonyManager tm = context == null ? null
                    : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = tm == null ? null : tm.getSimOperator();
            if (TextUtils.isEmpty(simOperator)) {
                return "-999";
            }
            switch (simOperator) {
                case "46000": case "46002": case "46004": case "46007": case "46008":
                    return "1";
                case "46001": case "46006": case "46009":
                    return "2";
                case "46003": case "46005": case "46011":
                    return "3";
                default:
                    return "-999";
            }
        }

        public String getOperatorName() {
            return getOperatorType();
        }

        public String getCarrierCode() {
            return getOperatorType();
        }

        /** The operator's icon and code, for the carrier sign-in page. */
        public OperatorInfo getOperatorInfo() {
            return new OperatorInfo(getOperatorType());
        }

        /**
         * Starts the carrier's one-key sign-in on the one-key engine; its result goes the way the
         * engine's listeners hear it.
         */
        public void login(LoginCallback callback) {
            OperatorLoginCenter.INSTANCE.initAndPrelogin(Utils.getAppContext(), getOperatorType(), null);
        }

        /** The state a carrier sign-in started from keeps while it runs. */
        public interface LoginCallback {
        }

        /** The app id of the active operator config, or null before one is set up. */
        public String getAppId() {
            PluginConfig hook = operatorHook;
            return hook == null ? null : hook.getAppId();
        }
    }

    /** An operator ("1" mobile, "2" unicom, "3" telecom): its icon (0 when unknown) and code. */
    public static final class OperatorInfo {
        private final String operatorType;

        OperatorInfo(String operatorType) {
            this.operatorType = operatorType;
        }

        public int getIconRes() {
            switch (operatorType) {
                case "1":
                    return R.drawable.passport_china_mobile_ic_normal;
                case "2":
                    return R.drawable.passport_china_unicom_ic_normal;
                case "3":
                    return R.drawable.passport_china_telecom_ic_normal;
                default:
                    return 0;
            }
        }

        public String getOperatorCode() {
            return operatorType;
        }
    }

    /** The server environment passport talks to. */
    public static class EnvironmentPlugin {
        public boolean isTestEnv() {
            return false;
        }

        public String getEnvironment() {
            return isTestEnv() ? "test" : "prod";
        }
    }

    /** The app's own web page that opens links of the passport screens. */
    public static class WebPageConfig {
        public String getWebPageUrl() {
            return "ishop://www.shop.example/web";
        }
    }
}
