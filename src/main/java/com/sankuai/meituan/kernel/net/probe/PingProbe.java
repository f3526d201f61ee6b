/*
 * Runs a native ping of a host with a packet count and a timeout, then parses the JSON string it
 * returns into a PingResult; empty output becomes an error result.
 */
package com.sankuai.meituan.kernel.net.probe;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.probe.config.ProbeConfig;
import com.sankuai.meituan.kernel.net.probe.entity.PingResult;

/**
 * Ping 探测
 */

public class PingProbe {

  public String host;
  public long count;
  public long timeoutMs;

  public PingProbe(String host, long count, long timeoutMs) {
    this.host = host;
    // Non-positive values fall back to 2 pings and 4000 ms; NetProbe passes 0 for both when
    // settings are missing.
    this.count = count <= 0 ? 2 : count;
    this.timeoutMs = timeoutMs <= 0 ? 4000 : timeoutMs;
  }

  /**
   * 执行ping探测，返回ping结果
   */
  public final PingResult measure() {
    // A null host becomes empty before the native call, and the error result then carries the
    // empty host as well.
    if (host == null) {
      host = "";
    }

    if (!ProbeConfig.isProbeEnabled()) {
      return PingResult.ERROR_UNKNOWN;
    }

    String result = ping(host, count, timeoutMs);
    if (TextUtils.isEmpty(result)) {
      return PingResult.error(host);
    }
    PingResult pingResult = PingResult.fromJson(result);
    return pingResult;
  }

  private static native String ping(String host, long count, long timeoutMs);
}
