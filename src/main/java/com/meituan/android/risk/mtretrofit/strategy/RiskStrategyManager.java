/*
 * Decides whether risk handling is on for a network stack and whether a URL falls under risk
 * handling, using a config that MTGuard supplies as JSON and that is cached here as both the raw
 * string and the parsed object. Callers reach the single instance through getInstance. Every check
 * first calls refreshConfig, which re-parses only when MTGuard's string differs from the cached
 * one. The synchronized methods lock on the instance, while the enable checks read config after
 * refreshConfig returns and without holding that lock.
 */
package com.meituan.android.risk.mtretrofit.strategy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mtretrofit.MTRisk;
import com.meituan.android.risk.mtretrofit.bean.RiskConfigInfo;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.brirotix.impl.PassportUtils;

public final class RiskStrategyManager {
    /**
     * Created lazily by getInstance with double-checked locking on lock.
     */
    public static RiskStrategyManager instance;

    public static Object lock = new Object();

    /**
     * Raw JSON behind config. It is null before the first parse and "" after an empty config was
     * applied, and refreshConfig compares it against MTGuard's current string.
     */
    public String configJson = null;
    public RiskConfigInfo config = null;

    public static RiskStrategyManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RiskStrategyManager();
                }
            }
        }

        return instance;
    }

    /**
     * Risk handling stays enabled by default: with no usable context, no parsed config or no
     * available block, the result is true, and only an explicit false in available.mt turns it
     * off.
     */
    public final boolean isEnabled(Context context) {
        if (context == null) {
            context = PassportUtils.getSystemContext();
            if (context == null) {
                return true;
            }
        }
        refreshConfig(context);

        //if config is null: default enable
        return config == null || config.available == null || config.available.mt;
    }

    /** As isEnabled, for the given stack: available.mapi switches the mapi one. */
    public final boolean check(Context context, MTRisk.NETWORK network) {
        // Only MAPI reads available.mapi. Every other stack follows the same rules as isEnabled.
        if (network != MTRisk.NETWORK.MAPI) {
            return isEnabled(context);
        }
        if (context == null) {
            context = PassportUtils.getSystemContext();
            if (context == null) {
                return true;
            }
        }
        refreshConfig(context);
        return config == null || config.available == null || config.available.mapi;
    }

    /**
     * A URL qualifies only when all three steps pass in this order: its host ends with some
     * white_host entry, it equals no black_host entry, and host plus path starts with no black_url
     * entry. For example, white entry "b.c" matches host "a.b.c", and black_url "a.b.c/v1" then
     * excludes the path "/v1/x".
     */
    public final synchronized boolean isRiskDomainUrl(String url, String host) {
        try {
            if (config == null || TextUtils.isEmpty(url)) {
                return false;
            }

            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                RiskLogger.logMtMessage("RiskStrategyManager", "parse url error " + e.getMessage());
            }

            if (uri == null) {
                return false;
            }
            String uriHost = uri.getHost();

            // A caller-supplied host takes precedence over the parsed one. If both are empty, the
            // endsWith call throws, the outer catch handles it and the method returns false.
            if (TextUtils.isEmpty(host)) {
                host = uriHost;
            }

            boolean whiteMatched = false;
            // An empty or missing white list matches nothing, so under such a config every URL is
            // rejected.
            if (config.white_host != null && config.white_host.size() > 0) {
                for (int i = 0; i < config.white_host.size(); ++i) {
                    if (host.endsWith(config.white_host.get(i))) {
                        whiteMatched = true;
                        break;
                    }
                }
            }
            if (!whiteMatched) {
                return false;
            }

            boolean blackHostMatched = false;
            if (config.black_host != null && config.black_host.size() > 0) {
                for (int i = 0; i < config.black_host.size(); ++i) {
                    if (host.equals(config.black_host.get(i))) {
                        blackHostMatched = true;
                        break;
                    }
                }
            }
            if (blackHostMatched) {
                return false;
            }

            // Black URL entries are prefixes of host+path without scheme or query. A URL with no
            // path yields the host followed by "null".
            String fullPath = host + uri.getPath();
            if (TextUtils.isEmpty(fullPath)) {
                return false;
            }
            boolean blackUrlMatched = false;
            if (config.black_url != null && config.black_url.size() > 0) {
                for (int i = 0; i < config.black_url.size(); ++i) {
                    if (fullPath.startsWith(config.black_url.get(i))) {
                        blackUrlMatched = true;
                        break;
                    }
                }
            }
            if (blackUrlMatched) {
                return false;
            }

            return true;
        } catch (Exception e) {
            RiskLogger.logMtMessage("RiskStrategyManager", "parse isRiskDomainUrl error " + e.getMessage());
        }

        return false;
    }

    /**
     * An empty string clears the config, which re-enables everything. A JSON parse failure leaves
     * the previous config and JSON untouched and returns false.
     */
    public final boolean parseConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            config = null;
            configJson = "";
            return true;
        }

        RiskConfigInfo cfg;
        try {
            cfg = new Gson().fromJson(json, RiskConfigInfo.class);
        } catch (Exception e) {
            return false;
        }
        config = cfg;
        configJson = json;
        return true;
    }

    /**
     * Re-parses only when MTGuard's config differs from the cached JSON. It returns
     * false when nothing changed or the parse failed.
     */
    public final synchronized boolean refreshConfig(Context context) {
        boolean changeState = false;
        String instantConfig = MTGuard.getRiskConfig();
        // MTGuard now has no config while one is cached, so parseConfig("") clears it and returns
        // true.
        if (TextUtils.isEmpty(instantConfig)) {
            if (!TextUtils.isEmpty(configJson)) {
                return parseConfig(instantConfig);
            }
            return false;
        }

        if (TextUtils.isEmpty(configJson)) {
            return parseConfig(instantConfig);
        }

        if (!configJson.equals(instantConfig)) {
            return parseConfig(instantConfig);
        }

        return changeState;
    }
}
