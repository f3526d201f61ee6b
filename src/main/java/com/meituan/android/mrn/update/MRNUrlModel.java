/*
 * Serializable holder of a URL request's result code, response time, response size and error
 * message.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
@Deprecated
public class MRNUrlModel implements Serializable {
  public int code;
  public int responseTime;
  public int responseBytes;
  public String errorMsg;

  static {
    com.meituan.android.paladin.Paladin.record("4cd873c2329d1fd7a7bd67e8b41d37c4");
  }
}
