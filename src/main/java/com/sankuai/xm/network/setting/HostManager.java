/*
 * Process-wide chooser of the active Setting for an environment. The constructor reads the port
 * and environment from BaseConfig and calls initSetting. initSetting takes the first one available
 * of a Setting built from the i18n JSON config, a cached Setting, or a built-in default. It stores
 * that setting and the environment in static fields and writes the environment back to BaseConfig.
 * refresh reruns this selection with BaseConfig's current environment.
 */
package com.sankuai.xm.network.setting;

import com.sankuai.xm.base.BaseConfig;
import com.sankuai.xm.log.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class HostManager {
    /**
     * These fields are static but written only under this instance's lock in initSetting; with the
     * single instance from InstanceHolder, that lock covers them.
     */
    public static Setting sSetting;
    public static EnvType sEnvType;
    public final HashMap<EnvType, Setting> mHashMap = new HashMap<>(); //cache setting info
    public short mPort;

    public HostManager() {
        mPort = BaseConfig.getInstance().getPort();
        if (mPort == 0) {
            mPort = 1;
        }
        initSetting(BaseConfig.getInstance().getEnvType());
    }

    public static final class InstanceHolder {
        /**
         * Created through class loading on the first getInstance call, which runs the constructor
         * once.
         */
        public static final HostManager instance = new HostManager();
    }

    public static HostManager getInstance() {
        return InstanceHolder.instance;
    }

    public final Setting loadI18nSetting(EnvType envType) {
        try {
            String json = BaseConfig.getInstance().getImUrlConfig();
            LogUtils.info("HostManager createSettingByI18nInfo IM.URL value:" + json + " region:" + BaseConfig.getInstance().getRegion());
            // When a_2.F accepts the raw config string, no JSON is parsed and null is returned, so
            // initSetting falls back.
            if (com.alipay.sdk.m.h0.a_2.F(json)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            String httpHost;
            String lvsHttpHost;
            String lvsTcpHost;
            String fallBackHost;
            // The key prefix follows the environment: Test, St, or Release for any other value.
            // Missing keys become empty strings, so a Setting may be built with empty hosts.
            if (envType == EnvType.ENV_TEST) {
                httpHost = jsonObject.optString("TestHttpHost", "");
                lvsHttpHost = jsonObject.optString("TestLvsHttpHost", "");
                lvsTcpHost = jsonObject.optString("TestLvsTcpHost", "");
                fallBackHost = jsonObject.optString("TestHostFallBack", "");
            } else if (envType == EnvType.ENV_STAGING) {
                httpHost = jsonObject.optString("StHttpHost", "");
                lvsHttpHost = jsonObject.optString("StLvsHttpHost", "");
                lvsTcpHost = jsonObject.optString("StLvsTcpHost", "");
                fallBackHost = jsonObject.optString("StHostFallBack", "");
            } else {
                httpHost = jsonObject.optString("ReleaseHttpHost", "");
                lvsHttpHost = jsonObject.optString("ReleaseLvsHttpHost", "");
                lvsTcpHost = jsonObject.optString("ReleaseLvsTcpHost", "");
                fallBackHost = jsonObject.optString("ReleaseHostFallBack", "");
            }
            CustomSetting setting = new CustomSetting();
            setting.setEnvType(envType);
            setting.setHttpUrl(httpHost);
            setting.setHttpUrl2(lvsHttpHost);
            setting.setLvsTcpHost(lvsTcpHost);
            setting.setFallbackUrl(fallBackHost);
            // The same fallback host serves both signal types.
            setting.setFallbackUrlLive(fallBackHost);
            return setting;
        } catch (Throwable e) {
            LogUtils.error(e);
        }
        return null;
    }

    public final synchronized EnvType getEnvType() {
        return getSetting().getType();
    }

    public final synchronized String getEnvName() {
        // Reads the environment stored by the last initSetting rather than the setting's type:
        // staging gives st, test gives test and anything else gives prod.
        EnvType envType = sEnvType;
        String envName = "prod";
        if (envType == EnvType.ENV_STAGING) {
            envName = "st";
        } else if (envType == EnvType.ENV_TEST) {
            envName = "test";
        }
        return envName;
    }

    public final short getPort() {
        return mPort;
    }

    public final synchronized Setting getSetting() {
        if (sSetting == null) {
            LogUtils.info("HostManager.getInstance()::getSetting => use default env : release.");
            initSetting(EnvType.ENV_RELEASE);
        }
        return sSetting;
    }

    public final void refresh() {
        initSetting(BaseConfig.getInstance().getEnvType());
    }

    public final synchronized void initSetting(EnvType envType) {
        Setting setting = loadI18nSetting(envType);
        if (setting != null) {
            LogUtils.info("HostManager.getInstance()::initSetting => use i18n setting: " + setting + " region:" + BaseConfig.getInstance().getRegion());
        } else {
            setting = mHashMap.get(envType);
            if (setting != null) {
                LogUtils.info("HostManager.getInstance()::initSetting => use hashmap setting: " + setting + " region:" + BaseConfig.getInstance().getRegion());
            } else {
                // Chosen by ordinal: 1 builds StagingSetting, 2 builds TestSetting and any other
                // value builds ReleaseSetting, so this depends on EnvType's declaration order.
                switch (envType.ordinal()) {
                    case 1:
                        setting = new StagingSetting();
                        break;
                    case 2:
                        setting = new TestSetting();
                        break;
                    default:
                        setting = new ReleaseSetting();
                        break;
                }
                LogUtils.info("HostManager.getInstance()::initSetting => use default setting: " + setting + " region:" + BaseConfig.getInstance().getRegion());
            }
        }
        // The requested environment is stored even when a cached or default setting was used, and
        // BaseConfig is updated so that later refresh calls reuse it.
        sSetting = setting;
        sEnvType = envType;
        BaseConfig.getInstance().setEnvType(envType);
    }
}
