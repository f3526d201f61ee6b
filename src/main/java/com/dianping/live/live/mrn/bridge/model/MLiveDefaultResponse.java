/*
 * Minimal response holding one integer result, 0 by default; the address bridge methods send 1.
 */
package com.dianping.live.live.mrn.bridge.model;

import com.meituan.msi.annotations.MsiSupport;

/**
 * msi 默认返回类
 */

@MsiSupport()
public class MLiveDefaultResponse {
  /**
   * Stays 0 when the no-argument constructor is used and setResult is never called.
   */
  private int result = 0;

  public MLiveDefaultResponse() {
  }

  public MLiveDefaultResponse(int result) {
    this.result = result;
  }

  public int getResult() {
    return result;
  }

  public MLiveDefaultResponse setResult(int result) {
    this.result = result;
    return this;
  }
}
