/*
 * Immutable bundle id, version and meta list. At construction it also resolves the bundle's zip0
 * MD5 through BundleMd5Provider.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import com.meituan.android.mrn.utils.ErrorLogger;

import java.util.List;

@Keep
@Deprecated
public class BundleInfo {
  public final String id;
  public final String version;
  public final List<MetaBundleInfo> meta;
  public final String zip0Md5;

  static {
    com.meituan.android.paladin.Paladin.record("b7fbae854e5948ca1719a3abb76bfc4f");
  }

  public BundleInfo(String id, String version, List<MetaBundleInfo> meta) {
    this.id = id;
    this.version = version;
    this.meta = meta;

    // A failed MD5 lookup is logged and leaves zip0Md5 null, so the constructor does not propagate
    // that exception.
    String zip0Md5 = null;
    try {
      zip0Md5 = BundleMd5Provider.INSTANCE.getZip0Md5(id, version);
    } catch (Exception e) {
      ErrorLogger.log("[BundleInfo@BundleInfo]", e);
    }
    this.zip0Md5 = zip0Md5;
  }
}
