/*
 * Maps an app meta-info record to a source label: preset wins, then origin codes 1 and 2, and
 * every other code falls back to "network"; a null record yields null.
 */
package com.meituan.msc.common.utils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;

import java.util.HashSet;

/**
 * 区分小程序包来源
 * 规则：
 * 1、内置：包为内置或预置包 inner
 * 2、本地：本地包 local
 * 3、降级S3：降级S3下的包 s3Degrade
 * 4、网络：网络请求的包 network
 */
public final class AppSourceUtils {
  public static final HashSet<String> PRESET_APP_IDS = new HashSet<>();

  static {
    PRESET_APP_IDS.add("bike_mmp");
    PRESET_APP_IDS.add("bfceace2a83e4328");
    PRESET_APP_IDS.add("qa_mscdemo_2");
  }

  public static String getSourceType(MSCAppMetaInfo miniAppInfo) {
    if (miniAppInfo == null) {
      return null;
    }

    // Preset is checked first, so a preset record reports "inner" whatever its origin code.
    if (miniAppInfo.getIsPreset()) {
      return "inner";
    } else if (miniAppInfo.getFrom() == 1) {
      return "local";
    } else if (miniAppInfo.getFrom() == 2) {
      return "s3Degrade";
    } else {
      return "network";
    }
  }
}
