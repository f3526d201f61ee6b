/*
 * Wraps TTE encryption for the app. Two FIPS configs are built once, one for the PROD environment
 * and one for TEST. getTte chooses between them from EnvUtils each time it fetches the TTE
 * instance, with online or staging counting as production. encrypt turns a string into bytes,
 * encrypts them through getTte, and reports the status and elapsed time to the caller's
 * CipherRequestSource. The other helpers format byte arrays for display, gate a debug source
 * display on login plus a stored flag, and send switch and cost metrics through EventHub.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.tte.CipherRequestSource;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.tte.CipherException;
import com.sankuai.meituan.tte.TTE;

import java.util.Objects;

public final class TteCipherUtils {
    public static final TTE.Config prodCipher;
    public static final TTE.Config testCipher;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        TTE.Config.Builder builder = TTE.Config.builder();
        builder.env(TTE.Env.PROD);
        TTE.CipherSuite cipherSuite = TTE.CipherSuite.FIPS;
        builder.cipherSuite(cipherSuite);
        prodCipher = builder.build();

        // A fresh builder is used, so the test config shares no builder state with the production
        // one.
        builder = TTE.Config.builder();
        builder.env(TTE.Env.TEST);
        builder.cipherSuite(cipherSuite);
        testCipher = builder.build();
    }

    public static String byteToString(byte[] bytes) {
        if (PatchProxy.isSupport(new Object[]{bytes}, null, changeQuickRedirect, 3661080)) {
            return (String) PatchProxy.accessDispatch(new Object[]{bytes}, null, changeQuickRedirect, 3661080);
        }
        // Null and empty arrays both produce the same fixed message rather than "[]".
        if (bytes == null || bytes.length == 0) {
            return "empty byte array.";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (byte aByte : bytes) {
            // Each byte prints as a signed decimal, so {1, -1} gives "[1,-1]" once the trailing
            // comma is removed.
            sb.append(aByte + ",");
        }
        // The array is non-empty here, so there is always a trailing comma to delete.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Tte Encrypt
     */
    @NonNull
    public static byte[] encrypt(String content, CipherRequestSource source) {
        // Never returns null. Empty content or a CipherException gives a zero-length array, so
        // callers must treat length 0 as failure. source is told the outcome.
        if (PatchProxy.isSupport(new Object[]{content, source}, null, changeQuickRedirect, 16330946)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{content, source}, null, changeQuickRedirect, 16330946);
        }
        if (TextUtils.isEmpty(content)) {
            return new byte[0];
        }

        // Converts using the platform default charset.
        byte[] copyBytes = content.getBytes();
        if (copyBytes == null || copyBytes.length == 0) {
            return new byte[0];
        }
        // Timing covers only the encrypt call, not the byte conversion.
        long startTime = System.currentTimeMillis();
        try {
            byte[] result = getTte().encrypt(copyBytes);
            long cost = System.currentTimeMillis() - startTime;
            // Status 0 marks success; on failure the exception's error code is passed instead.
            source.onEncryptResult(0, cost);
            return result;
        } catch (CipherException e) {
            long cost = System.currentTimeMillis() - startTime;
            int status = e.getErrorCode();
            source.onEncryptResult(status, cost);
            return new byte[0];
        }
    }

    public static TTE getTte() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 420577)) {
            return (TTE) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 420577);
        }
        // The environment is re-checked on every call rather than cached.
        Context appContext = PageRenderUtils.getAppContext();
        return TTE.getInstance(appContext, isProdEnv() ? prodCipher : testCipher);
    }

    private static boolean isProdEnv() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 2170850)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 2170850);
        }
        // Staging counts as production here, so only other environments use the TEST config.
        return EnvUtils.isOnline() || EnvUtils.isStaging();
    }

    public static boolean shouldShowSource() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 10680646)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 10680646);
        }
        // Both conditions must hold, and the stored flag must be exactly "1"; a missing value
        // fails Objects.equals.
        return AppInitManager.getInstance().isLoggedIn()
                && Objects.equals(StorageUtil.getSharedValue(PageRenderUtils.getAppContext(), "retail_v_debug_tte_show_source"), "1");
    }

    public static void reportEncryptSwitch(int switchValue) {
        if (PatchProxy.isSupport(new Object[]{switchValue}, null, changeQuickRedirect, 12021551)) {
            PatchProxy.accessDispatch(new Object[]{switchValue}, null, changeQuickRedirect, 12021551);
            return;
        }
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("MC_ENCRYPT_SWITCH");
        // Each call emits one event with value 1.0, tagged with the platform, the app version name
        // and the switch value.
        EventHub.dispatchEvent(builder
                .addValue(1.0F)
                .addTag("platform", "android")
                .addTag("version", AppInitManager.getInstance().getVersionName())
                .addTag("encrypt_switch", String.valueOf(switchValue))
                .build()
        );
    }

    public static void reportEncryptCost(long cost, boolean success, int code) {
        // The boolean is boxed as a Byte of 1 or 0 for the dispatch check.
        if (PatchProxy.isSupport(new Object[]{cost, new Byte(success ? (byte) 1 : (byte) 0), new Integer(code)}, null, changeQuickRedirect, 16101215)) {
            PatchProxy.accessDispatch(new Object[]{cost, new Byte(success ? (byte) 1 : (byte) 0), new Integer(code)}, null, changeQuickRedirect, 16101215);
            return;
        }
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("MC_ENCRYPT_COST");
        // The cost is the metric value; success becomes the status tag "1" or "0", and code is
        // sent as a string tag.
        EventHub.dispatchEvent(builder
                .addValue(cost)
                .addTag("platform", "android")
                .addTag("version", AppInitManager.getInstance().getVersionName())
                .addTag("status", success ? "1" : "0")
                .addTag("error", String.valueOf(code))
                .build()
        );
    }
}
