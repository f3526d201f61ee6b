/*
 * Horn callback that turns the pay_cashier_ocean_config payload into fields of the shared
 * PayOceanConfig. When the config is enabled, it reads the switch and the removed code list. In
 * debuggable builds, a list of more than 50 entries posts a task to the main looper.
 */
package com.meituan.android.paybase.config;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.utils.SystemInfoUtils;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OceanConfigListener implements HornCallback {
  public final PayOceanConfig config;

  public OceanConfigListener(PayOceanConfig config) {
    this.config = config;
  }

  @Override
  public final void onChanged(boolean enable, String result) {
    final PayOceanConfig payOceanConfig = this.config;
    com.alipay.sdk.m.j.b_2.p0("pay_cashier_ocean_config", enable, result);
    // A disabled callback leaves the config as it was.
    if (enable) {
      try {
        JSONObject configJson = new JSONObject(result);
        payOceanConfig.removeScSwitch = configJson.optBoolean("remove_sc_switch", false);
        // A new set replaces the old one on each callback, so codes dropped remotely disappear; on
        // a parse error the catch keeps whatever fields were already written.
        payOceanConfig.removedScList = new HashSet<>();
        JSONArray removedScArray = configJson.optJSONArray("removed_sc_list");
        for (int i = 0; i < removedScArray.length(); i++) {
          payOceanConfig.removedScList.add(removedScArray.getString(i));
        }
      } catch (Exception e) {
        com.alipay.sdk.m.j.b_2.h0("PayOceanHornService Exception:" + e.getMessage());
      }
      // In debuggable builds an oversized list crashes the main thread
      if (SystemInfoUtils.isApkDebuggable(PayConfig.getProvider().getApplicationContext())) {
        HashSet<String> removedScList = payOceanConfig.removedScList;
        if (removedScList != null && removedScList.size() > 50) {
          new Handler(Looper.getMainLooper()).post(ScListOverflowTask.instance);
        }
      }
    }
  }
}
