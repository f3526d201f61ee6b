/*
 * Decides whether a URL falls under standard login handling, using a config held in a volatile
 * field and guarded by a read-write lock. The config stays the empty default until isEnabled is
 * first called. That call restores the cached config from PassportStorage and registers
 * HornConfigCallback, which later swaps configs through setConfig. shouldHandleUrl accepts a host
 * that passes the host-level lists outright. Otherwise it takes the path rules for the exact host
 * or the longest configured suffix and applies isUrlAllowed, whose list checks use matchesDomain
 * and matchesPattern.
 */
package com.meituan.passport.standard.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.passport.standard.PassportUtils;
import com.meituan.passport.standard.pojo.StandardHornBean;

import java.net.URI;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * description 标准登录的域名/path配置管理
 */
public final class StandardHornManager {
    /**
     * Only setConfig takes the write lock. shouldHandleUrl holds the read lock for its whole
     * check, so config is not replaced partway through one decision.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Volatile so that isEnabled and isEnableCTN can read it without the lock.
     */
    public static volatile StandardHornBean config = new StandardHornBean();

    // 是否已加载本地缓存并注册Horn
    public static volatile boolean initialized;

    // 判断url是否由标准登录处理（一级域名白名单命中直接处理，否则按host或域名后缀对应的path配置判断）
    public static boolean shouldHandleUrl(String url) {
        // 空url不处理
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A null result ends the check with false.
        URI builder = PassportUtils.toUriOrNull(url);
        if (builder == null) {
            return false;
        }
        // 一级域名+二级域名
        String host = builder.getHost();
        // url的path
        String path = builder.getPath();

        if (TextUtils.isEmpty(host)) {
            return false;
        }
        lock.readLock().lock();
        try {
            // 总开关
            if (!config.enable) {
                return false;
            }

            // 一级域名逻辑：未命中黑名单且命中白名单
            StandardHornBean.StandardHornItemBean hostBean = config.hostBean;
            // Host rules apply only with status "wb", and the blacklist wins. With whitelist
            // [".a.com"] and blacklist ["pay.a.com"], "m.a.com" returns true here and "pay.a.com"
            // falls through to the path rules.
            if (hostBean != null && TextUtils.equals("wb", hostBean.status)
                    && !matchesDomain(hostBean.blackList, host)
                    && matchesDomain(hostBean.whiteList, host)) {
                return true;
            }

            // 没有path的配置匹配
            if (com.meituan.android.paybase.utils.CollectionUtils.isEmpty(config.pathBeanMap)) {
                return false;
            }

            // 具体host二级域名+path的逻辑
            if (config.pathBeanMap.containsKey(host)) {
                return isUrlAllowed(path, config.pathBeanMap.get(host));
            }

            // 模糊匹配域名后缀，从每个.往后截取，需要减一，防止只剩.的情况
            for (int i = 0; i < host.length() - 1; i++) {
                if (host.charAt(i) == '.' && config.pathBeanMap.containsKey(host.substring(i))) {
                    return isUrlAllowed(path, config.pathBeanMap.get(host.substring(i)));
                }
            }

            return false;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * determine whether a host has match in white or black domain list
     *
     * @param list urlList <white list> <black list>
     * @param host host to match
     */
    public static boolean matchesDomain(List<String> list, String host) {
        // Entries starting with "." match as suffixes, so ".a.com" matches "m.a.com" but not
        // "a.com". Other entries must equal the host exactly.
        if (com.meituan.android.paybase.utils.CollectionUtils.isEmpty(list) || TextUtils.isEmpty(host)) {
            return false;
        }

        for (String domain : list) {
            // 以.开头的域名按后缀匹配
            if (domain.startsWith(".")) {
                if (host.endsWith(domain)) {
                    return true;
                }
            } else {
                // 全匹配
                if (TextUtils.equals(host, domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isUrlAllowed(String path, StandardHornBean.StandardHornItemBean pathBean) {
        // A missing or unknown status denies. Note "b" with an empty blacklist allows every path,
        // while "w" with an empty whitelist allows none.
        if (pathBean == null || TextUtils.isEmpty(pathBean.status)) return false;
        switch (pathBean.status) {
            case "w":
                return matchesPattern(pathBean.whiteList, path);
            case "b":
                return !matchesPattern(pathBean.blackList, path);
            case "wb":
                if (matchesPattern(pathBean.blackList, path)) {
                    return false;
                } else {
                    return matchesPattern(pathBean.whiteList, path);
                }
            default:
                return false;
        }
    }

    /**
     * determine whether a path has match in white or black path list
     *
     * @param list path list <white list> <black list>
     * @param path path to match
     */
    public static boolean matchesPattern(List<String> list, String path) {
        // An empty list or an empty path never matches, which makes "b" allow and "w" deny.
        if (com.meituan.android.paybase.utils.CollectionUtils.isEmpty(list) || TextUtils.isEmpty(path)) {
            return false;
        }

        for (String pattern : list) {
            // A plain prefix match is tried first. A pattern with braces then treats the text from
            // the first "{" to the first "}" as a wildcard, keeping the text before it as a
            // required prefix and the text after it as a required suffix. "/api/{id}/detail"
            // matches "/api/42/detail" and also "/api/detail". A bare "{x}" has an empty suffix
            // test and so matches every path.
            if (path.startsWith(pattern)) {
                return true;
            } else if (pattern.contains("{") && pattern.contains("}")) {
                String start = pattern.substring(0, pattern.indexOf("{"));
                String end = pattern.indexOf("}") + 1 == pattern.length() ? "" : pattern.substring(pattern.indexOf("}") + 1);
                if (TextUtils.isEmpty(start)) {
                    if (path.endsWith(end)) {
                        return true;
                    }
                } else if (TextUtils.isEmpty(end)) {
                    if (path.startsWith(start)) {
                        return true;
                    }
                } else {
                    if (path.startsWith(start) && path.endsWith(end)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isEnabled() {
        // The flag is set before loading, so a cache that fails to parse is not retried on later
        // calls.
        if (!initialized) {
            initialized = true;

            // 加载本地缓存信息
            String configStr = PassportStorage.getString("android_passport_std_config_object", "global_mt_passport_standard");
            if (!TextUtils.isEmpty(configStr)) {
                try {
                    StandardHornBean standardBean = new Gson().fromJson(configStr, StandardHornBean.class);
                    if (standardBean != null) {
                        setConfig(standardBean);
                        com.alipay.sdk.m.u.b_2.y("parseBean:", config.toString(), "");
                    }
                } catch (Throwable e) {
                    com.alipay.sdk.m.u.b_2.y("parseBean,", "Exception e=" + e, "");
                }
            }

            // 注册Horn标准登录配置回调
            Horn.register("passport_std_config", HornConfigCallback.configInstance);
        }
        // Returns the cached value until the first push arrives and replaces the config.
        return config.enable;
    }

    public static void setConfig(StandardHornBean rootBean) {
        lock.writeLock().lock();
        try {
            // Replaces the whole reference. The write lock waits for any shouldHandleUrl still
            // reading the old bean.
            config = rootBean;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public static boolean isEnableCTN() {
        // Read without the lock or isEnabled's setup, so it is false until a config has been
        // installed.
        return config.enableCTN;
    }
}
