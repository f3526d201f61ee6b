package com.meituan.passport;

/**
 * The settings of the passport pages for this process: the app's client ids, the login options
 * the host turns on, and the state of the current login page (partner, outer login, risk check).
 */
public class PassportConfig {
    private static int partner = -1;
    private static boolean needRisk;
    private static boolean outerLogin;
    private static boolean recommendSwitch;
    private static boolean multiRecommendSwitch;

    static int appId;
    static int configValue;
    static boolean debug;
    static String clientId;
    static String clientSecret;
    static String clientIdForSysAuth;
    static String cyberIdentityAppId;
    static String cyberIdentityAppName;
    static String cyberIdentityOrgId;
    static int displayType;
    static boolean centerTips;
    static boolean checkboxAreaEnabled;
    static boolean privacyTipsEnabled = true;
    static boolean quickSmsLoginEnabled;
    static boolean addSecret;

    static String joinKey;

    /** The base of the builders of the passport settings. */
    public static class Builder<T extends Builder<T>> {

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        /** The app id of the cyber identity (network id) login. */
        public final T setCyberIdentityAppId(String appId) {
            PassportConfig.cyberIdentityAppId = appId;
            return self();
        }

        /** The app name of the cyber identity (network id) login. */
        public final T setCyberIdentityAppName(String appName) {
            PassportConfig.cyberIdentityAppName = appName;
            return self();
        }

        /** The key the host app joins passport with. */
        public final T setJoinKey(String key) {
            PassportConfig.joinKey = key;
            return self();
        }

        /** Bind-phone carrier page: the agreement is toggled by its centred tips (useCenterTips). */
        public final T enableCenterTips() {
            PassportConfig.centerTips = true;
            return self();
        }

        /** One-key login dialog: the whole checkbox area toggles the agreement (isCheckboxAreaEnabled). */
        public final T enableCheckboxArea() {
            PassportConfig.checkboxAreaEnabled = true;
            return self();
        }

        /** SMS code login counts as the quick SMS login (isQuickSmsLoginEnabled). */
        public final T enableQuickSmsLogin() {
            PassportConfig.quickSmsLoginEnabled = true;
            return self();
        }

        /** The carrier login page shows its privacy tips with the agreement checkbox (isPrivacyTipsEnabled). */
        public final T enablePrivacyTips() {
            PassportConfig.privacyTipsEnabled = true;
            return self();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Builder<?> builder() {
        return new Builder();
    }

    public static void setPartner(int partner) {
        PassportConfig.partner = partner;
    }

    public static void setNeedRisk(boolean needRisk) {
        PassportConfig.needRisk = needRisk;
    }

    public static void setOuterLogin(boolean outerLogin) {
        PassportConfig.outerLogin = outerLogin;
    }

    public static boolean isOuterLogin() {
        return outerLogin;
    }

    /** A login page went away: the partner and the outer-login mode of its request end with it. */
    public static void onActivityDestroyed() {
        partner = -1;
        outerLogin = false;
    }

    /** Turns on the recommended-account login for the next login page. */
    public static void loadRecommendSwitch() {
        recommendSwitch = true;
    }

    /** Turns on the multi-account recommended login for the next login page. */
    public static void loadMultiRecommendSwitch() {
        multiRecommendSwitch = true;
    }

    public static int getAppId() {
        return appId;
    }

    public static int getConfigValue() {
        return configValue;
    }

    public static boolean isConfigValueEnabled() {
        return configValue != 0;
    }

    public static boolean shouldAddSecret() {
        return addSecret;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static String getClientIdForSysAuth() {
        return clientIdForSysAuth;
    }

    public static String getCyberIdentityAppId() {
        return cyberIdentityAppId;
    }

    public static String getCyberIdentityAppName() {
        return cyberIdentityAppName;
    }

    public static String getCyberIdentityOrgId() {
        return cyberIdentityOrgId;
    }

    public static boolean isDisplayTypeTwo() {
        return displayType == 2;
    }

    public static boolean isDisplayTypeThree() {
        return displayType == 3;
    }

    public static boolean useCenterTips() {
        return centerTips;
    }

    public static boolean isCheckboxAreaEnabled() {
        return checkboxAreaEnabled;
    }

    public static boolean isPrivacyTipsEnabled() {
        return privacyTipsEnabled;
    }

    public static boolean isQuickSmsLoginEnabled() {
        return quickSmsLoginEnabled;
    }
}
