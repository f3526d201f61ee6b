/*
 * Supplies built-in values for prefetch template keys. It draws on the mini-program metadata, page
 * URL and app uuid it is built with, plus host environment, device and city lookups. The template
 * parser first calls isSupportedKey and, for a matched key whose custom value is null, uses
 * resolveValue. Each call reads fresh state, so values such as timestamp differ between calls.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.MSCUserCenter;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchParam;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.retail.c.android.init.msc.MscLocationProvider;

public final class PrefetchVariableResolver extends PrefetchParam {

    /**
     * These fields are read on every resolveValue call and, being public, may be reassigned. A
     * null appInfo makes app.id and app.version resolve to null.
     */
    public AppMetaInfo appInfo;
    public String pageUrl;
    public String appUuid;

    /**
     * isSupportedKey matches against this array exactly and case-sensitively. Each listed key has
     * a branch in resolveValue, so a key added here needs a matching branch there or it resolves
     * to null.
     */
    public static String[] supportedKeys = {
            "app.id", // 小程序appId
            "app.version", // 小程序版本
            "app.uuid",
            "path", // pageUrl中的path
            "query", // pageUrl中的query
            "user.token", // 用户token
            "user.id", // userId
            "os.name", // os名称
            "os.version", // os版本名
            "device.productModel", // 当前设备的型号
            "uuid", // 设备uuid
            "host.name", // 宿主应用名
            "host.version", // 宿主应用版本号
            "timestamp", // 当前毫秒时间戳
            "selected_city.id", // 已选城市
            "located_city.id" // 定位城市ID
    };

    public PrefetchVariableResolver(AppMetaInfo appInfo, String pageUrl, String appUuid) {
        this.appInfo = appInfo;
        this.pageUrl = pageUrl;
        this.appUuid = appUuid;
    }

    @Override
    public final Object resolveValue(String key) {
        if (TextUtils.equals(key, "app.id")) {
            return (appInfo != null) ? appInfo.getAppId() : null;
        }
        if (TextUtils.equals(key, "app.version")) {
            return (appInfo != null) ? appInfo.getVersion() : null;
        }
        if (TextUtils.equals(key, "app.uuid")) {
            return appUuid;
        }
        if (TextUtils.equals(key, "path")) {
            // path and query are parsed from pageUrl afresh each time. A URL without a query, such
            // as pages/index, gives null for query.
            return Uri.parse(pageUrl).getPath();
        }
        if (TextUtils.equals(key, "query")) {
            return Uri.parse(pageUrl).getQuery();
        }
        // A token is returned only for a logged-in user. Otherwise control falls through to the
        // final return null, as do the empty-string cases below.
        if (TextUtils.equals(key, "user.token")) {
            MSCUserCenter userCenter = MSCEnvHelper.getMSCUserCenter();
            if (userCenter != null && userCenter.isLogin()) {
                return userCenter.getToken();
            }
        } else if (TextUtils.equals(key, "user.id")) {
            String userId = MSCEnvHelper.getEnvInfo().getUserID();
            if (!TextUtils.isEmpty(userId)) {
                return userId;
            }
        } else if (TextUtils.equals(key, "os.name")) {
            return "Android";
        } else if (TextUtils.equals(key, "os.version")) {
            return Build.VERSION.RELEASE;
        } else if (TextUtils.equals(key, "device.productModel")) {
            return android.os.Build.MODEL;
        } else if (TextUtils.equals(key, "uuid")) {
            String uuid = MSCEnvHelper.getEnvInfo().getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
        } else if (TextUtils.equals(key, "host.name")) {
            String appName = MSCEnvHelper.getEnvInfo().getAppName();
            if (!TextUtils.isEmpty(appName)) {
                return appName;
            }
        } else if (TextUtils.equals(key, "host.version")) {
            String appVersion = MSCEnvHelper.getEnvInfo().getAppVersionName();
            if (!TextUtils.isEmpty(appVersion)) {
                return appVersion;
            }
        } else if (TextUtils.equals(key, "timestamp")) {
            // This is returned as a boxed Long of epoch milliseconds, which the parser's string
            // conversion renders via toString.
            return System.currentTimeMillis();
        } else if (TextUtils.equals(key, "selected_city.id")) {
            // Both city keys require the environment's city controller to be an
            // MscLocationProvider, because it is cast before the id is read.
            return ((MscLocationProvider)MSCEnvHelper.getCityController()).getCityId();
        } else if (TextUtils.equals(key, "located_city.id")) {
            return ((MscLocationProvider)MSCEnvHelper.getCityController()).getLocateCityId();
        }
        return null;
    }

    @Override
    public final boolean isSupportedKey(String key) {
        // This is a linear scan over supportedKeys. A null key matches nothing, because
        // TextUtils.equals treats null as equal only to null and no entry is null.
        for (String value : supportedKeys) {
            if (TextUtils.equals(key, value)) {
                return true;
            }
        }
        return false;
    }
}
