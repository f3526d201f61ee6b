/*
 * Holds three static switches for the upgrade SDK and the app details that subclasses supply.
 * Constructing an instance registers for updates to the remote key upgrade_config and then applies
 * any cached value at once, so the switches change both now and whenever Horn reports a change.
 */
package com.meituan.android.upgrade;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

/**
 * The app's details the version check sends (overridden by the app) and the remote switches of
 * the upgrade SDK.
 */
public class UpgradeConfig {
  /**
   * Each switch starts true until a config is parsed.
   */
  public static boolean enableAddMonitor = true;

  public static boolean switchMarket = true;

  public static boolean hwNotificationCategory = true;

  public UpgradeConfig() {
    Horn.register("upgrade_config", new HornCallback() {
      @Override
      public void onChanged(boolean isOk, String result) {
        if (isOk && !TextUtils.isEmpty(result)) {
          parseConfig(result);
        }
      }
    });
    // The callback is registered before the cache is read, so later changes still arrive even when
    // no cached config exists yet.
    String config = Horn.accessCache("upgrade_config");
    if (TextUtils.isEmpty(config)) {
      return;
    }
    parseConfig(config);
  }

  /**
   * An absent key sets enableAddMonitor and switchMarket to false but hwNotificationCategory to
   * true. Parsing {} therefore turns the first two off, while malformed JSON is swallowed and
   * leaves every switch unchanged.
   */
  public synchronized void parseConfig(String config) {
    try {
      JSONObject jsonObject = new JSONObject(config);
      enableAddMonitor = jsonObject.optBoolean("enable_add_monitor", false);
      switchMarket = jsonObject.optBoolean("switch_market", false);
      hwNotificationCategory = jsonObject.optBoolean("hw_notification_category", true);
    } catch (Throwable throwable) {
    }
  }

  /**
   * Each of these getters returns null unless a subclass overrides it.
   */
  public String getChannel() {
    return null;
  }

  public String getCityId() {
    return null;
  }

  public String getUuid() {
    return null;
  }

  public String getUserId() {
    return null;
  }

  public String getVersionName() {
    return null;
  }

  public String getAppName() {
    return null;
  }

  public UpgradeThemeResources getThemeResources() {
    return new UpgradeThemeResources();
  }

  /**
   * The new instance is discarded. It is created only to register the callback and apply the
   * cached config.
   */
  public static void init() {
    new UpgradeConfig();
  }
}
