/*
 * Gathers small pieces of client information: random ids, a uuid-plus-time stamp, the current
 * network type and an internal-test flag. getNetworkType caches the answer from queryNetworkType
 * for 3 seconds. isInternalTest computes checkInternalTest once and keeps the result. initTte uses
 * that flag to swap in a production-environment TTE instance. These methods read the application
 * context from PayBaseConfig.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;
import com.meituan.android.mss.starmanutils.Md5Utils;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.meituan.tte.TTE;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class NetworkUtils {

    /**
     * Hashes a random UUID and returns the second half of the hex digest. It returns "unknown" if
     * hashing throws.
     */
    public static String randomId() {
        try {
            final String id = Md5Utils.md5Hex(UUID.randomUUID().toString());
            // The substring starts at length/2, so a 32-character digest keeps its last 16
            // characters.
            return id.substring(id.length() / 2);

        } catch (final Exception ignore) {
        }
        return "unknown";
    }

    public static String timestamp() {
        final long currentTimeMillis = System.currentTimeMillis();
        // A fresh SimpleDateFormat is made on each call, so no instance is shared; the class is
        // not thread-safe.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date date = new Date(currentTimeMillis);
        // The two parts are joined without a separator, so the result is the uuid followed
        // directly by the local-time string.
        return PayBaseConfig.getConfig().getUuid() + dateFormat.format(date);
    }

    /**
     * Returns the given TTE unchanged unless this is an internal-test build and the remote config
     * does not force the original TTE. In that case it returns a TTE built for the production
     * environment. A null config counts as not forcing.
     */
    public static TTE initTte(TTE tte) {
        PayHornConfigBean config = PayConfigManager.getInstance().getConfig();
        if (isInternalTest() && (config == null || !config.isForceUsingOriginTte())) {
            PayBaseConfig.getConfig().getApplicationContext();
            Context context = PayBaseConfig.getConfig().getApplicationContext();
            TTE.Config.Builder builder = TTE.Config.builder();
            builder.env(TTE.Env.PROD);
            tte = TTE.getInstance(context, builder.build());
        }
        return tte;
    }

    /**
     * Null until isInternalTest first runs with an application context. It is volatile so the
     * double-checked read sees the stored value.
     */
    public static volatile Boolean internalTestCache;

    /**
     * Time of the last real network query in epoch milliseconds; the starting value of 0 forces a
     * query on the first call.
     */
    public static long lastNetworkCheck;

    public static String cachedNetworkType = "unknown";

    public static String getNetworkType() {
        // Without an application context this answers "unknown" and leaves the cache and timestamp
        // untouched.
        if (PayBaseConfig.getConfig().getApplicationContext() == null) return "unknown";
        Context context = PayBaseConfig.getConfig().getApplicationContext();
        long now = System.currentTimeMillis();
        // Re-queries at most once per 3000 ms. After a query at t=10000, calls up to t=13000
        // return the cached value and a call at t=13001 queries again.
        if (now - lastNetworkCheck > 3000) {
            if (context == null) {
                cachedNetworkType = "unknown";
            } else {
                cachedNetworkType = queryNetworkType(context);
            }
            lastNetworkCheck = now;
        }
        return cachedNetworkType;
    }

    /**
     * Returns "WIFI", or "2G" to "5G", or an empty string. The empty string comes back when the
     * context is null, the network-state permission is missing, nothing is connected, the
     * generation is unknown, or any exception is thrown.
     */
    public static String queryNetworkType(Context paramContext) {
        if (paramContext == null) {
            return "";
        }
        String networkType = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && ContextCompat.checkSelfPermission(paramContext, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = "WIFI";
                    } else {
                        // 1: 2G, 2: 3G, 3: 4G, 4: 5G; anything else gives no generation
                        int networkClass = 0;
                        // Breaking out of this block skips the subtype switch, so networkClass
                        // stays 0 and the type is empty. That happens when no TelephonyManager can
                        // be created for a mobile network.
                        classify:
                        {
                            int subtype;
                            try {
                                // Reads the active network a second time. If it has dropped or
                                // become WiFi in the meantime, the sentinel values -1 or -101 are
                                // used.
                                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                                if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                                    subtype = -1;
                                } else {
                                    int type = networkInfo.getType();
                                    if (type == ConnectivityManager.TYPE_WIFI) {
                                        subtype = -101;
                                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                                        if (Privacy.createTelephonyManager(paramContext, "pay") == null) {
                                            break classify;
                                        }
                                        subtype = networkInfo.getSubtype();
                                    } else {
                                        subtype = 0;
                                    }
                                }
                            } catch (Exception e) {
                                subtype = 0;
                            }
                            // Subtypes are TelephonyManager network-type codes. For example, 13
                            // (LTE) gives class 3 and "4G", and 20 (NR) gives class 4 and "5G".
                            // Codes not listed leave the class at 0.
                            switch (subtype) {
                                case -101:
                                    networkClass = -101;
                                    break;
                                case -1:
                                    networkClass = -1;
                                    break;
                                case 20:
                                    networkClass = 4;
                                    break;
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    networkClass = 1;
                                    break;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    networkClass = 2;
                                    break;
                                case 13:
                                    networkClass = 3;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Classes -1 and -101 match no case, so networkType stays empty for them
                        // too.
                        switch (networkClass) {
                            case 4:
                                networkType = "5G";
                                break;
                            case 3:
                                networkType = "4G";
                                break;
                            case 2:
                                networkType = "3G";
                                break;
                            case 1:
                                networkType = "2G";
                                break;
                            case 0:
                                networkType = "";
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return networkType;
    }

    /**
     * Returns false without caching when there is no application context. Otherwise it computes
     * the value once under the class lock and reuses the result.
     */
    public static boolean isInternalTest() {
        if (PayBaseConfig.getConfig().getApplicationContext() == null) return false;

        if (internalTestCache == null) {
            synchronized (NetworkUtils.class) {
                if (internalTestCache == null) {
                    internalTestCache = checkInternalTest(PayBaseConfig.getConfig().getApplicationContext());
                }
            }
        }
        return internalTestCache;
    }

    /**
     * True for a debuggable APK, or for the internal-test channel paired with either of the two
     * app names below.
     */
    public static boolean checkInternalTest(Context context) {
        if (context == null) {
            return false;
        }
        return SystemInfoUtils.isApkDebuggable(context)
                || (TextUtils.equals(PayBaseConfig.getConfig().getChannel(), "meituaninternaltest")
                && TextUtils.equals(PayBaseConfig.getConfig().getAppName(), "group"))
                || (TextUtils.equals(PayBaseConfig.getConfig().getChannel(), "meituaninternaltest")
                && TextUtils.equals(PayBaseConfig.getConfig().getAppName(), "dianping-nova"));
    }

    /**
     * Calls the debuggable check and ignores its result.
     */
    public static void init(Context context) {
        SystemInfoUtils.isApkDebuggable(context);
    }
}
