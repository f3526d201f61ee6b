/*
 * Reads the timed switch list from shared storage, parses it with Gson as an array of objects with
 * a name and a switchTime, and logs the result. The load runs once when the class is first
 * initialized and can be run again by calling loadTimedSwitches. The parsed array is only logged,
 * never kept.
 */
package com.meituan.retail.common.android.app.config;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.common.android.utils.DateUtils;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;

/**
 * 读取定时开关配置并输出日志
 */
public final class TimedSwitches {
  public static ChangeQuickRedirect changeQuickRedirect;

  static {
    // Runs on first use of the class, so any reference to TimedSwitches triggers a storage read
    // and a log line.
    loadTimedSwitches();
  }

  public static void loadTimedSwitches() {
    if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 9903844)) {
      PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 9903844);
      return;
    }
    String sharesString =
        StorageConfig.getInstance().getSharedValue("com.meituan.retail.timed_switches");
    try {
      // If nothing is stored, Gson returns null for null input and the log shows "null". Malformed
      // JSON goes to the warning branch, which logs the raw text.
      Switch2[] switches = GsonHolder.getGson().fromJson(sharesString, Switch2[].class);
      Logger2.logInfo("TimedSwitches", "定时开关配置更新：" + Arrays.toString(switches));
    } catch (JsonSyntaxException e) {
      Logger2.logWarn("TimedSwitches", "定时开关配置无效：" + sharesString);
    }
  }

  /**
   * Gson target for one array element; fields missing from the JSON stay null and 0.
   */
  public static final class Switch2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("name")
    public String name;

    @SerializedName("switchTime")
    public long switchTime;

    @Override
    public final String toString() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7953301)) {
        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7953301);
      }
      // switchTime is shown through DateUtils.formatTime with the yyyy-MM-dd HH:mm:ss pattern, not
      // as the raw number.
      return "Switch{"
          + "name='"
          + name
          + '\''
          + ", switchTime="
          + (PatchProxy.isSupport(new Object[]{switchTime}, null, TimedSwitches.changeQuickRedirect, 12787727)
              ? (String) PatchProxy.accessDispatch(new Object[]{switchTime}, null, TimedSwitches.changeQuickRedirect, 12787727)
              : DateUtils.formatTime(switchTime, "yyyy-MM-dd HH:mm:ss"))
          + '}';
    }
  }
}
