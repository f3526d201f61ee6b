/*
 * Holds the Bundle keys for timing measurements from the gears module start-up, with each stage's
 * key carrying a comment. getLogMap copies these values out of a Bundle into a string map for
 * logging.
 */
package com.meituan.android.common.locate.provider;

import android.os.Bundle;
import android.util.Log;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GearsTimeConstant {

  private static final String TAG = "GearsTimeConstant ";
  //   gear 首次定位满足条件总共耗时   score call 到 gearsLocate 的时间
  public static final String GEARS_FIRST_LOC_TOTAL_TIME = "gears_first_loc_total_time";
  //  模块启动耗时
  public static final String GEARS_MODULE_BOOT_TIME = "gears_module_boot_time";
  //  在gears 模块启动中等待 Wi-Fi 打点耗时
  public static final String GEARS_WAIT_WIFI_TIME = "gears_wait_wifi_time";
  //  在gears 模块启动中计算 Wi-Fi 绝对坐标耗时
  public static final String GEARS_CALCULATE_WIFI_TIME = "gears_calculate_wifi_time";
  //  在gears 模块启动中读数据库指纹的耗时
  public static final String GEARS_CHECK_DB_TIME = "gears_check_db_time";
  //  在gears 模块启动中组装参数耗时
  public static final String GEARS_ASSEMBLE_PARAM_TIME = "gears_assemble_param_time";
  //  在gears 模块启动中接口请求耗时
  public static final String GEARS_DATA_REQ_TIME = "gears_data_req_time";
  //  在gears 模块启动中解析server返回在gears数据的耗时
  public static final String GEARS_DATA_PARSE_TIME = "gears_data_parse_time";
  // Gears是否为冷启动
  public static final String IS_GEARS_COLD_START = "is_gears_cold_start";


  /**
   * A null bundle yields an empty map. Each timing key is always present in the result, holding
   * "-1" when the bundle has no value for it. The cold-start flag is copied only when its key
   * exists, because ConcurrentHashMap rejects null values.
   */
  public static Map<String, String> getLogMap(Bundle gearsTimeBundle) {
    Map<String, String> gearsTimeMap = new ConcurrentHashMap<>();
    try {
      // If a present key maps to null, the put throws. The catch below then logs it and returns
      // the entries added so far.
      if (gearsTimeBundle != null) {
        if (gearsTimeBundle.containsKey(IS_GEARS_COLD_START)) {
          gearsTimeMap.put(IS_GEARS_COLD_START, gearsTimeBundle.getString(IS_GEARS_COLD_START));
        }
        gearsTimeMap.put(GEARS_FIRST_LOC_TOTAL_TIME,
            gearsTimeBundle.getString(GEARS_FIRST_LOC_TOTAL_TIME, "-1"));
        gearsTimeMap.put(GEARS_MODULE_BOOT_TIME,
            gearsTimeBundle.getString(GEARS_MODULE_BOOT_TIME, "-1"));
        gearsTimeMap.put(GEARS_WAIT_WIFI_TIME,
            gearsTimeBundle.getString(GEARS_WAIT_WIFI_TIME, "-1"));
        gearsTimeMap.put(GEARS_CALCULATE_WIFI_TIME,
            gearsTimeBundle.getString(GEARS_CALCULATE_WIFI_TIME, "-1"));
        gearsTimeMap.put(GEARS_CHECK_DB_TIME, gearsTimeBundle.getString(GEARS_CHECK_DB_TIME, "-1"));
        gearsTimeMap.put(GEARS_ASSEMBLE_PARAM_TIME,
            gearsTimeBundle.getString(GEARS_ASSEMBLE_PARAM_TIME, "-1"));
        gearsTimeMap.put(GEARS_DATA_REQ_TIME,
            gearsTimeBundle.getString(GEARS_DATA_REQ_TIME, "-1"));
        gearsTimeMap.put(GEARS_DATA_PARSE_TIME,
            gearsTimeBundle.getString(GEARS_DATA_PARSE_TIME, "-1"));
      }
    } catch (Exception e) {
      // Failures are logged, not rethrown, so callers always receive a map.
      LocateLogUtil.log2Logan(TAG + "getLogMap Exception:" + Log.getStackTraceString(e));
    }
    return gearsTimeMap;
  }

}
