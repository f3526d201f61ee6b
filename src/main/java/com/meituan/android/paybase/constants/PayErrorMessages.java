/*
 * Fixed lookup from result code strings to Chinese display messages, filled once at class load;
 * unknown codes get null.
 */
package com.meituan.android.paybase.constants;

import java.util.HashMap;

public final class PayErrorMessages {
  public static final HashMap<String, String> messages = new HashMap<>();

  static {
    messages.put("4000", "订单支付失败");
    messages.put("5000", "重复请求");
    messages.put("6002", "网络连接出错");
    messages.put("6004", "支付结果未知");
    messages.put("8000", "正在处理中");
  }
}
