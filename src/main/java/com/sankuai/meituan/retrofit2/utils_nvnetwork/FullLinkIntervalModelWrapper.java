/*
 * Wraps an nvnetwork FullLinkIntervalModel and forwards each of its seven interval getters
 * unchanged. NvNetworkResponse creates one and hands it to RequestMetrics.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.FullLinkIntervalModel;

public final class FullLinkIntervalModelWrapper {

  /**
   * The field is public and mutable, and each getter reads it at call time, so reassigning it
   * changes every later result; the constructor expects a non-null model.
   */
  public FullLinkIntervalModel model;

  public FullLinkIntervalModelWrapper(@NonNull FullLinkIntervalModel model) {
    this.model = model;
  }

  public final double getInterval1() {
    return model.getInterval1();
  }

  public final double getInterval2() {
    return model.getInterval2();
  }

  public final double getInterval3() {
    return model.getInterval3();
  }

  public final double getInterval4() {
    return model.getInterval4();
  }

  public final double getInterval5() {
    return model.getInterval5();
  }

  public final double getInterval6() {
    return model.getInterval6();
  }

  public final double getInterval7() {
    return model.getInterval7();
  }
}
