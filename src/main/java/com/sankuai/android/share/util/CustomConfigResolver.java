/*
 * Picks the first valid PTCustomConfig from ShareCommonUtils' list that fits a channel and type,
 * exposing the outcome through public fields set in the constructor. With allMatch, the channel
 * alone must equal the config's cid; otherwise the type must also equal its id. When allMatch is
 * false and no CustomConfig is given, nothing is searched.
 */
package com.sankuai.android.share.util;

import android.text.TextUtils;

import com.sankuai.android.share.bean.CustomConfig;
import com.sankuai.android.share.bean.PTCustomConfig;
import com.sankuai.android.share.common.util.ShareCommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 按渠道和类型匹配可用的 PTCustomConfig
 */
public final class CustomConfigResolver {
    public HashMap<String, String> params;
    public PTCustomConfig matchedConfig;
    /**
     * Stays false when nothing matches, leaving matchedConfig null.
     */
    public boolean found;

    public CustomConfigResolver(CustomConfig cunstomConfig, String channel, boolean allMatch, String type) {
        List<PTCustomConfig> configs = ShareCommonUtils.getCustomConfigs();
        if (allMatch || cunstomConfig != null) {
            if (cunstomConfig != null) {
                // params is taken whenever a CustomConfig is given, even if no config then
                // matches.
                params = cunstomConfig.getParams();
            }
            if (configs == null || configs.isEmpty()) {
                found = false;
            } else {
                for (PTCustomConfig config : configs) {
                    // For example, with allMatch false, channel "a" and type "b", a valid config
                    // with cid "a" and id "c" is skipped.
                    if (config.isValid() && ((allMatch && TextUtils.equals(channel, config.cid))
                            || (!allMatch && TextUtils.equals(type, config.id) && TextUtils.equals(channel, config.cid)))) {
                        found = true;
                        matchedConfig = config;
                        break;
                    }
                }
            }
        } else {
            found = false;
        }
    }
}
