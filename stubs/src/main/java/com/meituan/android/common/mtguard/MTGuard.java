package com.meituan.android.common.mtguard;

import android.content.Context;
import android.util.Log;

import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;

import org.json.JSONObject;

/**
 * STAND-IN for the device security guard (MTGuard), a native engine that can't be had: it checks
 * the device (emulator, root, hooks, proxy...) and gets the device fingerprint id from its server.
 * Here every device check finds nothing, the risk and environment reports are empty, the
 * fingerprint data is the provider's values as JSON, the fingerprint id request fails with
 * "no fingerprint server", and request signing (the native signer's secret can't be had) gives no
 * signature headers. Its init starts the guard's Java device collectors (CollectorManager), as
 * the native guard does.
 */
public final class MTGuard {
    private static final String TAG = "MTGuard";
    private static volatile Context context;
    /** The app's package name, the main process's name too; set by init. */
    public static volatile String sPackageName;
    /** What the native guard asks the shell bridge for: set by init, or empty where only the native guard knows them. */
    public static volatile String dataDir;
    public static volatile String sPic = "";
    public static volatile String sSec = "";
    public static volatile String sAppKey = "";
    public static volatile long sFirstLaunchTime;
    public static volatile String DfpId;
    public static volatile Context sSystemContext;
    /** Whether the native guard library loaded and started; it never loads on this stand-in. */
    public static volatile boolean loadInitSuccess;

    private MTGuard() {
    }

    public static void init(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
            sPackageName = context.getPackageName();
            dataDir = context.getApplicationInfo().dataDir;
            sSystemContext = context;
            MTGuardPaths.sContext = context;
            if (sFirstLaunchTime == 0) {
                sFirstLaunchTime = System.currentTimeMillis();
            }
            startCollectors();
        }
    }

    private static volatile Context collecting;

    /** As the native guard does at its start: the device collectors run once for the app. */
    private static synchronized void startCollectors() {
        if (collecting == context) {
            return;
        }
        collecting = context;
        try {
            new com.meituan.android.common.mtguard.collect.CollectorManager(context, null).start();
        } catch (Throwable t) {
            Log.w(TAG, "collectors", t);
        }
    }

    public static String deviceFingerprintData(DFPInfoProvider provider) {
        JSONObject data = new JSONObject();
        try {
            data.put("source", provider.source());
            data.put("business", provider.business());
            data.put("dpid", provider.dpid());
            data.put("channel", provider.getChannel());
            data.put("uuid", provider.getUUID());
            data.put("optional", provider.optional());
        } catch (Exception e) {
            Log.w(TAG, "fingerprint data", e);
        }
        return data.toString();
    }

    public static void deviceFingerprintID(DFPInfoProvider provider, DFPIdCallBack callback) {
        if (callback != null) {
            callback.onFailed(-1, "no fingerprint server");
        }
    }

    /** The signature headers of a request; none here, so requests go out unsigned. */
    public static java.util.Map<String, String> requestSignatureForBabelV4(String method, String url, String userAgent,
            String contentEncoding, String contentType, byte[] body) {
        return new java.util.HashMap<>();
    }

    public static String getRiskConfig() {
        return "";
    }

    public static String getEnvCheckDyn() {
        return "";
    }

    public static boolean isEmu() {
        return false;
    }

    public static boolean isRoot() {
        return false;
    }

    public static boolean hasMalware() {
        return false;
    }

    public static boolean isDarkSystem() {
        return false;
    }

    public static boolean isVirtualLocation() {
        return false;
    }

    public static boolean isRemoteCall() {
        return false;
    }

    public static boolean isSigCheckOK() {
        return true;
    }

    public static boolean inSandBox() {
        return false;
    }

    public static boolean isHook() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isProxy() {
        return false;
    }

    public static boolean isCameraHack() {
        return false;
    }
}
