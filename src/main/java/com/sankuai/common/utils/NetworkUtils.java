/*
 * Answers connectivity questions from one NetworkInfo snapshot cached in static volatile fields.
 * getActiveNetwork refreshes the snapshot when none is held, when lastQueryTime is zero, or when
 * 60 seconds of elapsed realtime have passed. On its first successful query it registers a
 * receiver that zeroes lastQueryTime on each connectivity broadcast, so the next call re-queries.
 * Most other methods read that snapshot and turn errors into false, -1 or -2.
 */
package com.sankuai.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 网络信息工具类
 */
public final class NetworkUtils {

  public static volatile NetworkInfo networkInfo;
  public static volatile long lastQueryTime;
  public static volatile boolean receiverRegistered;
  public static final ConnectivityReceiver receiver = new ConnectivityReceiver();

  /**
   * Returns -1 when not connected, otherwise the code from toGeneration.
   */
  public static int getGeneration(Context context) {
    return getGenerationOrUnknown("", context);
  }

  @SuppressWarnings("unused")
  public static int getGenerationOrUnknown(String notused, Context context) {
    // Both calls go through getActiveNetwork, so the second reuses the snapshot fetched by the
    // first.
    return !isConnected(context) ? -1 : toGeneration(getActiveNetwork(context));
  }

  public static boolean isMobileConnected(Context context) {
    try {
      NetworkInfo info = getActiveNetwork(context);
      // Only a mobile snapshot is checked; Wi-Fi or no network gives false.
      if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
        return info.isConnected();
      }
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
    return false;
  }

  public static boolean isConnected(Context context) {
    try {
      NetworkInfo info = getActiveNetwork(context);
      return info != null && info.isConnected();
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
    return false;
  }

  /** Whether a network is connected now. */
  public static boolean isNetworkAvailable(Context context) {
    return isConnected(context);
  }

  public static boolean isWifiConnected(Context context) {
    try {
      NetworkInfo info = getActiveNetwork(context);
      if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
        return info.isConnected();
      }
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
    return false;
  }

  /**
   * Zero counts as never queried in getActiveNetwork, so the next call re-queries even inside the
   * 60 s window.
   */
  public static void resetCache() {
    // force update
    lastQueryTime = 0;
  }

  public static NetworkInfo getActiveNetwork(Context context) {
    long now = SystemClock.elapsedRealtime();

    // Example: after a query at 10,000 ms, a call at 69,999 uses the snapshot and one at 70,000
    // re-queries. With no active network the snapshot stays null, so every call re-queries.
    if (networkInfo == null || lastQueryTime == 0
        || now - lastQueryTime >= 60 * 1000) {
      try {
        ConnectivityManager manager = (ConnectivityManager) context
            .getApplicationContext().getSystemService(
            Context.CONNECTIVITY_SERVICE);
        // On an exception the old snapshot and time are kept, so the next call retries.
        networkInfo = manager.getActiveNetworkInfo();
        lastQueryTime = now;

        if (!receiverRegistered) {
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
          // Registered on the application context so the receiver is not tied to the calling
          // component; the flag stops repeated registration.
          context.getApplicationContext().registerReceiver(receiver,
              intentFilter);
          receiverRegistered = true;
        }
      } catch (Throwable ignored) {
        ignored.printStackTrace();
      }
    }

    return networkInfo;
  }

  public static int getNetworkType(Context context) {
    try {
      NetworkInfo info = getActiveNetwork(context);
      if (info != null) {
        return info.getType();
      }
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
    // -1 covers both no network and a failed query.
    return -1;
  }

  public static int toGeneration(NetworkInfo networkInfo) {
    try {
      // A null networkInfo throws here and is caught, giving -2.
      switch (networkInfo.getType()) {
        case ConnectivityManager.TYPE_WIFI:
          return 0;
        case ConnectivityManager.TYPE_MOBILE:
          // The proxy check comes first, so any proxied mobile network gives 1 whatever its
          // subtype.
          if (!TextUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
            // mobile network going through a proxy
            return 1;
          } else {
            // Subtypes are grouped into codes 2 to 5, with the numeric cases standing for the
            // constants named beside them; any unlisted subtype gives -2.
            switch (networkInfo.getSubtype()) {
              case TelephonyManager.NETWORK_TYPE_EDGE:
              case TelephonyManager.NETWORK_TYPE_GPRS:
              case TelephonyManager.NETWORK_TYPE_CDMA:
              case 7: //TelephonyManager.NETWORK_TYPE_1xRTT:
              case 11: //TelephonyManager.NETWORK_TYPE_IDEN:
              case 16: //TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
              case TelephonyManager.NETWORK_TYPE_UMTS:
              case TelephonyManager.NETWORK_TYPE_HSDPA:
              case TelephonyManager.NETWORK_TYPE_HSUPA:
              case TelephonyManager.NETWORK_TYPE_HSPA:
              case TelephonyManager.NETWORK_TYPE_EVDO_0:
              case TelephonyManager.NETWORK_TYPE_EVDO_A:
              case 12: //TelephonyManager.NETWORK_TYPE_EVDO_B:
              case 14: //TelephonyManager.NETWORK_TYPE_EHRPD:
              case 15: //TelephonyManager.NETWORK_TYPE_HSPAP:
              case 17: //TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
              case 13: //TelephonyManager.NETWORK_TYPE_LTE:
              case 18: //TelephonyManager.NETWORK_TYPE_IWLAN:
              case 19: //TelephonyManager.NETWORK_TYPE_LTE_CA:
                return 4;
              case 20: //TelephonyManager.NETWORK_TYPE_NR:
                return 5;
              default:
                return -2;
            }
          }
        default:
          return -2;
      }
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
    return -2;
  }

  private static final class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only invalidates the cache; the new state is fetched lazily by the next getActiveNetwork
      // call.
      resetCache();
    }
  }
}
