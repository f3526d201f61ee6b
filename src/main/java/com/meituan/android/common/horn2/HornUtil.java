/*
 * Static helpers shared by the Horn code: a network gate for requests, reporting when two
 * parameters differ, free disk space, JSON-to-map parsing, and lazily cached app version, package
 * name and token. Each cached value sits in a public static field and is filled on the first call
 * with a context. Because an empty value counts as missing, a failed lookup is tried again on the
 * next call.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.sankuai.common.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HornUtil {
  public static String appVersion;
  public static String packageName;
  public static String horToken;
  public static HornLogger logger = new HornLogger("HornUtil", 5);

  /**
   * 块拉取request 前置判断，是否满足网络限制
   */
  public static boolean shouldAllowRequest(@Nullable Context context, @Nullable String requestType) {
    HornRefactorConfig config = HornRefactorConfig.getConfig();
    if (null == context) {
      logger.reportWeakNet(config, requestType, -1, -10);
      //   不能getNetStatus or 不能check -> 不能拦截
      return true;
    }

    // The weak-network rule applies only when the config enables it and the request type is
    // exactly "poll". Other requests fall through to the plain connectivity check.
    if (null != config && config.isJudgeWeakNet() && TextUtils.equals("poll", requestType)) {
      if (NetworkUtils.isConnected(context)) {
        NetMonitorStatus netType = NetStatusMonitor.getInstance().getNetStatus();
        if (null != netType) {
          logger.reportWeakNet(config, requestType, 1, netType.getType());
          // A poll is allowed only when the monitored status type is at least GOOD's type. A null
          // status still lets it through.
          return netType.getType() >= NetMonitorStatus.GOOD.getType();
        } else {
          logger.reportWeakNet(config, requestType, 1, -10);
          return true;
        }
      } else {
        logger.reportWeakNet(config, requestType, 0, -10);
        //  未网络连接 拦截
        return false;
      }
    }

    // Without the poll rule, the request is allowed exactly when the device is connected.
    boolean isNetworkValid = NetworkUtils.isConnected(context);
    logger.reportWeakNet(config, requestType, isNetworkValid ? 1 : 0, -10);

    return isNetworkValid;
  }

  public static void reportParamMismatch(String reportEvent, String expected, String actual, String call) {
    // Passing this marker as the expected value turns reporting off for that call.
    if ("disableParamCheckReport".equals(expected)) {
      return;
    }
    // Null and empty strings count as equal, so expected null with actual "" reports nothing; only
    // a real difference is logged.
    if (!(TextUtils.isEmpty(expected) ? "" : expected).equals(TextUtils.isEmpty(actual) ? "" : actual)) {
      logger.reportEvent(reportEvent, expected, actual, call);
    }
  }

  public static long getAvailableDiskSpace() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    // Free bytes equal available blocks times block size, both computed as longs.
    return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
  }

  public static String getAppVersionName(Context context) {
    if (appVersion == null || appVersion.length() == 0) {
      String name = "";
      if (context != null) {
        try {
          PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
              16384);
          name = info.versionName;
        } catch (Throwable e) {
          //ignore
        }
      }
      appVersion = name;
    }
    return appVersion;
  }

  public static String getPackageName(Context context) {
    if (TextUtils.isEmpty(packageName)) {
      String name = "";
      if (context != null) {
        try {
          name = context.getPackageName();
        } catch (Throwable e) {
          //ignore
        }
      }
      packageName = name;
    }
    return packageName;
  }

  public static Map<String, String> parseStringMap(String data) {
    Map<String, String> map = new HashMap<>();
    try {
      // Empty input and malformed JSON both yield an empty map; the parse error is printed, not
      // thrown.
      if (TextUtils.isEmpty(data)) {
        return map;
      }
      JSONObject jsonObject = new JSONObject(data);
      map = jsonToMap(jsonObject);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return map;
  }

  public static Map<String, String> jsonToMap(JSONObject jsonObject) throws JSONException {
    Iterator<String> keyIterator = jsonObject.keys();
    Map<String, String> resultMap = new HashMap<>();
    while (keyIterator.hasNext()) {
      String key = keyIterator.next();
      // JSON nulls are skipped, and other values are stored as the strings getString gives.
      if (!jsonObject.isNull(key)) {
        String value = jsonObject.getString(key);
        resultMap.put(key, value);
      }
    }
    return resultMap;
  }

  public static String getHornToken(Context context) {
    if (TextUtils.isEmpty(horToken)) {
      String token = "";
      if (context != null) {
        try {
          ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);
          Bundle bundle = ai.metaData;
          // If the manifest has no meta-data, the bundle is null; the error is reported and the
          // token stays empty.
          token = bundle.getString("horn_token");
        } catch (Throwable e) {
          logger.reportError(e);
        }
      }
      horToken = token;
    }
    return horToken;
  }

  public static long getElapsedRealtime() {
    // Milliseconds since boot, unaffected by changes to the wall clock.
    return SystemClock.elapsedRealtime();
  }

  /**
   * Returns whether HornProcessChecker treats the context's process as high priority, not whether
   * a network is connected.
   */
  public static boolean isNetworkConnected(Context context) {
    return HornProcessChecker.getInstance().isHighPriorityProcess(context);
  }

}
