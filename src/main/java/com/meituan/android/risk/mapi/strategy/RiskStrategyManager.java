/*
 * Holds the risk config taken from MTGuard and answers two questions: whether the mapi switch is
 * on, and whether a URL falls inside the configured host rules. refreshConfig compares MTGuard's
 * current config text with the last text parsed and reparses only when it differs. isMapiEnabled
 * refreshes before reading the switch, while isRiskDomainUrl reads whatever the last refresh left,
 * so it returns false until some refresh has parsed a config. configJson and riskConfig are the
 * shared state, and parseConfig writes them together.
 */
package com.meituan.android.risk.mapi.strategy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mapi.bean.RiskConfigInfo;
import com.meituan.android.risk.mapi.monitor.log.MapiLog;
import com.brirotix.impl.PassportUtils;

public final class RiskStrategyManager {
    /**
     * Created on the first getInstance call, under lock.
     */
    public static RiskStrategyManager instance;
    public static Object lock = new Object();
    /**
     * The last config text applied. It is null before any refresh and empty after an empty config
     * was applied, and refreshConfig compares new text against it ignoring case.
     */
    public String configJson;
    public RiskConfigInfo riskConfig;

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

    public RiskStrategyManager() {
        this.configJson = null;
        this.riskConfig = null;
    }

    /**
     * Defaults to enabled. The result is true when no context can be found, when no config is
     * parsed, or when the config has no available switch; otherwise it is that switch's mapi flag.
     */
    public final boolean isMapiEnabled(Context context) {
        if (context == null) {
            context = PassportUtils.getSystemContext();
            if (context == null) {
                return true;
            }
        }
        refreshConfig(context);
        RiskConfigInfo riskConfigInfo = this.riskConfig;
        if (riskConfigInfo != null) {
            RiskConfigInfo.RiskSwitch riskSwitch = riskConfigInfo.available;
            if (riskSwitch != null) {
                return riskSwitch.mapi;
            }
        }
        return true;
    }

    /**
     * A URL qualifies only when its host ends with some white_host entry, equals no black_host
     * entry, and its host plus path starts with no black_url prefix. A null config, an empty url,
     * a parse failure or any exception gives false. For example, with host h and black_url
     * ["h/pay"], path /pay/x is rejected while /user qualifies.
     */
    public final synchronized boolean isRiskDomainUrl(String url, String targetHost) {
        if (this.riskConfig != null && !TextUtils.isEmpty(url)) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder("parse url error ");
                sb.append(e.getMessage());
                MapiLog.logWarn("RiskStrategyManager", sb.toString());
            }
            if (uri == null) {
                return false;
            }
            String host = uri.getHost();
            // A non-empty targetHost replaces the URL's own host in all three checks, but the path
            // still comes from the url.
            if (TextUtils.isEmpty(targetHost)) {
                targetHost = host;
            }
            try {
                boolean whitelisted = false;
                if (this.riskConfig.white_host != null && this.riskConfig.white_host.size() > 0) {
                    for (int i = 0; i < this.riskConfig.white_host.size(); i++) {
                        if (targetHost.endsWith(this.riskConfig.white_host.get(i))) {
                            whitelisted = true;
                            break;
                        }
                    }
                }
                // A missing or empty white_host list matches nothing, so every URL is rejected.
                if (!whitelisted) {
                    return false;
                }
                boolean blacklisted = false;
                if (this.riskConfig.black_host != null && this.riskConfig.black_host.size() > 0) {
                    for (int i = 0; i < this.riskConfig.black_host.size(); i++) {
                        // Exact match only, so a black_host entry does not cover its subdomains.
                        if (targetHost.equals(this.riskConfig.black_host.get(i))) {
                            blacklisted = true;
                            break;
                        }
                    }
                }
                if (blacklisted) {
                    return false;
                }
                String hostAndPath = targetHost + uri.getPath();
                if (TextUtils.isEmpty(hostAndPath)) {
                    return false;
                }
                boolean urlBlacklisted = false;
                if (this.riskConfig.black_url != null && this.riskConfig.black_url.size() > 0) {
                    for (int i = 0; i < this.riskConfig.black_url.size(); i++) {
                        if (hostAndPath.startsWith(this.riskConfig.black_url.get(i))) {
                            urlBlacklisted = true;
                            break;
                        }
                    }
                }
                return !urlBlacklisted;
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder("parse isRiskDomainUrl error ");
                sb.append(e.getMessage());
                MapiLog.logWarn("RiskStrategyManager", sb.toString());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * An empty json clears the parsed config and records "", so a later refresh with empty text
     * sees nothing new. If Gson fails, both fields keep their previous values and the method
     * returns false.
     */
    public final boolean parseConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            this.riskConfig = null;
            this.configJson = "";
            return true;
        }
        try {
            this.riskConfig = new Gson().fromJson(json, RiskConfigInfo.class);
            this.configJson = json;
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Returns true only when new config text was applied. Text equal to the last one, ignoring
     * case, is not reparsed, and the method returns false. Empty new text with a non-empty old one
     * clears the config; non-empty text with no old text, or text that differs from it, is parsed.
     */
    public final synchronized boolean refreshConfig(Context context) {
        String guardConfig = MTGuard.getRiskConfig();
        if (TextUtils.isEmpty(guardConfig)) {
            if (!TextUtils.isEmpty(this.configJson)) {
                return parseConfig(guardConfig);
            }
        } else if (TextUtils.isEmpty(this.configJson)) {
            return parseConfig(guardConfig);
        } else {
            if (!this.configJson.equalsIgnoreCase(guardConfig)) {
                return parseConfig(guardConfig);
            }
        }
        return false;
    }
}
