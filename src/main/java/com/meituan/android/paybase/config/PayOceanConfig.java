/*
 * Process-wide holder of the remote removal config. registerHorn hands hornCallback to Horn with
 * the city, SDK version, uuid, app name and user id. The callback fills removeScSwitch and
 * removedScList, and isRemovedSc reads them.
 */
package com.meituan.android.paybase.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.utils.SystemInfoUtils;

import java.util.HashMap;
import java.util.HashSet;

public final class PayOceanConfig {
  /**
   * Volatile together with the double-checked lock in getInstance, so only one instance is created
   * and other threads see it fully built.
   */
  public static volatile PayOceanConfig instance;
  public boolean removeScSwitch;

  public HashSet<String> removedScList;

  public final OceanConfigListener hornCallback = new OceanConfigListener(this);

  @MTPaySuppressFBWarnings("UR_UNINIT_READ")
  public PayOceanConfig() {}

  public static PayOceanConfig getInstance() {
    if (instance == null) {
      synchronized (PayOceanConfig.class) {
        if (instance == null) {
          instance = new PayOceanConfig();
        }
      }
    }
    return instance;
  }

  /**
   * True only when the switch is on, the code is non-empty and the set holds it; before the first
   * enabled callback the switch is false, so the answer is false.
   */
  public final boolean isRemovedSc(String code) {
    if (!this.removeScSwitch) {
      return false;
    }
    if (!TextUtils.isEmpty(code)) {
      HashSet<String> removedScList = this.removedScList;
      if (removedScList != null && removedScList.contains(code)) {
        return true;
      }
    }
    return false;
  }

  public final void registerHorn(Context context) {
    // Debuggable builds call Horn.debug for this key with false before registering.
    if (SystemInfoUtils.isApkDebuggable(context)) {
      DowngradeManager downgradeManager = DowngradeManager.INSTANCE;
      Horn.debug(context, "pay_cashier_ocean_config", false);
    }
    HashMap<String, Object> params = new HashMap<>();
    params.put("cityid", PayConfig.getProvider().getCityId());
    params.put("pay_sdk_version", PayConfig.getProvider().getPayVersion());
    params.put("uuid", PayConfig.getProvider().getUuid());
    params.put("appname", PayConfig.getProvider().getAppName());
    params.put("userid", PayConfig.getProvider().getUserId());
    Horn.register("pay_cashier_ocean_config", this.hornCallback, params);
  }
}
