/*
 * Static helpers for the cashier: login-ticket result reporting, a root flag read once from
 * ParamTunnel, and paths under the MSI shared directory. They also keep a single remembered path
 * mapping, log map-search errors, and pack installed payment apps into a bit mask. The shared-path
 * helpers build on getSharedDirectory, which creates the directory on demand, and mapSharedPath
 * strips the prefix that isMsiSharedFile tests for. The two static fields are the only state, and
 * getMappedPath returns something only after setPathMapping has run.
 */
package com.meituan.android.hybridcashier.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.sdk.m.j.b_2;
import com.google.gson.Gson;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.android.neohybrid.neo.tunnel.ParamTunnel;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paymentchannel.utils.PaymentChannelUtils;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.file.MsiFilePathUtil;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public final class CashierUtils {
    /**
     * Null until first asked; volatile so the double-checked read in isDeviceRooted sees a fully
     * assigned value.
     */
    public static volatile Boolean deviceRooted;
    /**
     * Holds a single source-to-destination pair; setPathMapping replaces it as a whole.
     */
    public static Pair<String, String> pathMapping;

    /**
     * Uses the same event names as the success path, but goes through ExceptionMonitor instead of
     * Skyeye.
     */
    public static void reportChangeLoginTicketFailure() {
        ExceptionMonitor.reportException("changeLogin_getTicket", "changeLogin_getTicket_failed", "", null);
    }

    public static void reportChangeLoginTicketSuccess() {
        SkyeyeMonitorFacade.report("biz_passport", "changeLogin_getTicket", "changeLogin_getTicket_success", null, null);
    }

    public static String getPathFromUri(String uri) {
        if (uri == null) {
            return "";
        }
        String path = Uri.parse(uri).getPath();
        if (path == null) {
            return "";
        }
        return path.replace("", "");
    }


    /**
     * Builds the MSI root plus "/" and a separator, then "shared", creating it with any parents if
     * absent; the returned path ends with a separator, so callers can append a bare name.
     */
    public static String getSharedDirectory(Context context) {
        String msiCacheDirectory = MsiFilePathUtil.getRootPath(context) + "/";
        File sharedDirectory = new File(msiCacheDirectory + File.separator + "shared");
        if (!sharedDirectory.exists() || !sharedDirectory.isDirectory()) {
            sharedDirectory.mkdirs();
        }
        return sharedDirectory.getAbsolutePath() + File.separator;
    }

    /**
     * Only the first caller, under the class lock, reads device_rooted from ParamTunnel; every
     * later call returns the cached answer without locking.
     */
    public static boolean isDeviceRooted() {
        if (deviceRooted == null) {
            synchronized (CashierUtils.class) {
                if (deviceRooted == null) {
                    Object obj = ParamTunnel.getInstance().getValue("device_rooted");
                    // String.valueOf turns a missing value into "null", and parseBoolean yields
                    // true only for "true" in any letter case, so anything else counts as not
                    // rooted.
                    deviceRooted = Boolean.parseBoolean(String.valueOf(obj));
                }
            }
        }
        return deviceRooted;
    }

    public static boolean isMsiSharedPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Substring match, so the marker may appear anywhere in the path.
        return filePath.contains("msi/shared");
    }

    public static boolean isMsiSharedFile(String src) {
        return !TextUtils.isEmpty(src) && src.startsWith("msifile://shared_");
    }


    public static void logSearchError(String api, Object params, MTMapException exception) {
        if (TextUtils.isEmpty(api) || params == null) {
            return;
        }
        // api and params gate the log, but exception is dereferenced unguarded, so callers must
        // pass a non-null exception.
        LogCenter.log(String.format("Search Error. api: %s, code: %s, reason: %s, params: %s", api,
                exception.getCode(), exception.getReason(), new Gson().toJson(params)));
    }

    public static String mapSharedPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String relativePath = path.substring(17);
        if (TextUtils.isEmpty(relativePath)) {
            MsiLogger.d("SharedChannelUtils: relative path is empty after removing prefix");
            return null;
        }
        // getSharedDirectory is called for its path and also creates the shared directory when it
        // is missing.
        String mappedPath = getSharedDirectory(context) + File.separator + relativePath;
        MsiLogger.d("SharedChannelUtils: mapped path: " + path + " -> " + mappedPath);
        return mappedPath;
    }

    public static File getFontDirectory(Context context) {
        String subDirectory = "font";
        // subDirectory is a fixed non-empty name, so only a null context returns null here.
        if (context == null || TextUtils.isEmpty(subDirectory)) {
            return null;
        }
        String sharedDir = getSharedDirectory(context);
        File fontDirectory = new File(sharedDir, subDirectory);
        if (!fontDirectory.exists()) {
            fontDirectory.mkdirs();
        }
        return fontDirectory;
    }

    /**
     * 获取路径映射
     *
     * @param path 原始路径
     * @return 映射后的路径，如果没有映射则返回null
     */
    public static String getMappedPath(String path) {
        // Matches only the exact stored source path; any other path, or no mapping set yet, gives
        // null.
        if (path != null && pathMapping != null && TextUtils.equals(pathMapping.first, path)) {
            return pathMapping.second;
        }
        return null;
    }

    public static void setPathMapping(String srcPath, String destPath) {
        pathMapping = new Pair<>(srcPath, destPath);
    }

    public static boolean isAlipayWalletInstalled(Context context) {
        return AppInfoUtils.isAppInstalled(context, "hk.alipay.wallet");
    }

    public static boolean isAlipayInstalled(Context context) {
        return AppInfoUtils.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isSecondaryAppInstalled(Context context) {
        return AppInfoUtils.isAppInstalled(context, "");
    }

    /**
     * Each installed app sets its own bit. 0x01 is the package checked by isAlipayInstalled, 0x02
     * the IWXAPI check and 0x40 the payment channel app. 0x80 is the package checked by
     * isSecondaryAppInstalled and 0x100 the one checked by isAlipayWalletInstalled. With only the
     * first and last installed the result is 0x101, or 257.
     */
    public static int getInstalledAppFlags(Context context) {
        int flags = 0;
        //支付宝
        if (AppInfoUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
            flags |= 0x01;
        }
        //微信
        boolean wechatInstalled;
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, MTPayConfig.getProvider().getWechatKey());
            // Both the install check and the supported API level reaching 570425345 must hold; any
            // exception from the key lookup or the SDK is logged and counts as not installed.
            wechatInstalled = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570425345;
        } catch (Exception e) {
            b_2.m0("PaymentInstallInfoUtils_isWechatInstalled", e.getMessage());
            wechatInstalled = false;
        }
        if (wechatInstalled) {
            flags |= 0x02;
        }
        if (PaymentChannelUtils.isChannelAppInstalled(context)) {
            flags |= 0x40;
        }
        //secondary app
        String app = "";
        if (AppInfoUtils.isAppInstalled(context, app)) {
            flags |= 0x80;
        }
        if (AppInfoUtils.isAppInstalled(context, "hk.alipay.wallet")) {
            flags |= 0x100;
        }
        return flags;
    }

}
