/*
 * Receives config pushes and routes them by type. Type 0 parses the standard login config into a
 * fresh StandardHornBean, installs it in StandardHornManager and caches its JSON in
 * PassportStorage, where StandardHornManager.isEnabled restores it on the next start. Any other
 * type passes the push unchanged to the share component. The top-level keys "enable", "enable_ctn"
 * and "host_global_config" have fixed meanings, and every other key is taken as a domain or domain
 * suffix whose value is a path rule set. Each value is parsed in its own try, so one malformed
 * value drops only that entry.
 */
package com.meituan.passport.standard.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.standard.pojo.StandardHornBean;
import com.sankuai.android.share.common.util.ShareCommonUtils;

/**
 * description Horn配置回调
 */
public final class HornConfigCallback implements HornCallback {

    /**
     * The instance that StandardHornManager.isEnabled registers for the login config.
     */
    public final static HornConfigCallback configInstance = new HornConfigCallback(0);

    /**
     * Type 1 only forwards pushes to ShareCommonUtils.onHornChanged.
     */
    public final static HornConfigCallback delegatingInstance = new HornConfigCallback(1);

    // 0：解析标准登录配置，其他：转交分享组件处理
    public final int type;

    public HornConfigCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onChanged(boolean isSuccess, String config) {
        // A failed or empty type-0 push skips everything, leaving both the current config and its
        // cache as they were.
        switch (type) {
            case 0:
                if (isSuccess && !TextUtils.isEmpty(config)) {
                    try {
                        // A config that is not a JSON object throws here and is logged by the
                        // outer catch. The cache step below still runs and rewrites the current
                        // config.
                        JsonObject jsonObject = new JsonParser().parse(config).getAsJsonObject();
                        if (jsonObject != null) {
                            // A fresh bean means any key missing from this push reverts to its
                            // default (switch off, no host rules) instead of keeping the earlier
                            // value.
                            StandardHornBean bean = new StandardHornBean();
                            for (String key : jsonObject.keySet()) {
                                switch (key) {
                                    case "enable":
                                        try {
                                            bean.enable = jsonObject.get(key).getAsBoolean();
                                        } catch (Throwable ignored) {
                                        }
                                        break;
                                    case "enable_ctn":
                                        try {
                                            bean.enableCTN = jsonObject.get(key).getAsBoolean();
                                        } catch (Throwable ignored) {
                                        }
                                        break;
                                    case "host_global_config":
                                        // 设置一级域名配置
                                        StandardHornBean.StandardHornItemBean itemBean = null;
                                        try {
                                            itemBean = new Gson().fromJson(jsonObject.get("host_global_config"), StandardHornBean.StandardHornItemBean.class);
                                        } catch (Throwable ignored) {
                                        }
                                        // Status is forced to "wb" whatever the JSON says, because
                                        // shouldHandleUrl only applies host rules whose status is
                                        // "wb".
                                        bean.hostBean = itemBean;
                                        if (bean.hostBean != null) {
                                            bean.hostBean.status = "wb";
                                        }
                                        break;
                                    default:
                                        // 设置二级域名配置
                                        StandardHornBean.StandardHornItemBean itemBean2 = null;
                                        try {
                                            itemBean2 = new Gson().fromJson(jsonObject.get(key), StandardHornBean.StandardHornItemBean.class);
                                        } catch (Throwable ignored) {
                                        }
                                        // A null or unparsable value leaves itemBean2 null and the
                                        // key is dropped. A key such as ".a.com" is later matched
                                        // as a suffix, and "m.a.com" as an exact host.
                                        if (itemBean2 != null) {
                                            bean.pathBeanMap.put(key, itemBean2);
                                        }
                                        break;
                                }
                            }
                            // Installed under the write lock, so a concurrent shouldHandleUrl sees
                            // either the old bean or the new one, never a mix.
                            StandardHornManager.setConfig(bean);
                            com.alipay.sdk.m.u.b_2.y("parseConfigResult:",
                                    StandardHornManager.config.toString(), "");
                        }
                    } catch (Throwable e) {
                        com.alipay.sdk.m.u.b_2.y("parseConfigResult,",
                                "Exception e=" + e, "");
                    }

                    // 缓存store
                    String configStr = null;
                    try {
                        // Serializes whatever config is current: the new bean after a successful
                        // parse, or the earlier one if parsing threw.
                        configStr = new Gson().toJson(StandardHornManager.config);
                    } catch (Throwable ignored) {
                    }

                    if (!TextUtils.isEmpty(configStr)) {
                        PassportStorage.putString("android_passport_std_config_object", configStr, "global_mt_passport_standard");
                    }
                }
                return;
            default:
                ShareCommonUtils.onHornChanged(isSuccess, config);
                return;
        }
    }
}
