/*
 * Immutable name and version of a meta bundle. Construction also looks up its zip0 MD5 through
 * BundleMd5Provider.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import com.meituan.android.mrn.utils.ErrorLogger;

@Keep
@Deprecated
public class MetaBundleInfo {
  public final String bundleName;
  public final String version;
  public final String bundleVersion;
  public final String zip0Md5;

  static {
    com.meituan.android.paladin.Paladin.record("55540f80083be568fc1fe028870b7dd9");
  }

  public MetaBundleInfo(String bundleName, String version) {
    this.bundleName = bundleName;
    this.version = version;
    // bundleVersion always equals version; both fields are exposed with the same value.
    this.bundleVersion = version;

    // A failed lookup is logged and zip0Md5 stays null instead of failing construction.
    String zip0Md5 = null;
    try {
      zip0Md5 = BundleMd5Provider.INSTANCE.getZip0Md5(bundleName, version);
    } catch (Exception e) {
      ErrorLogger.log("[MetaBundleInfo@MetaBundleInfo]", e);
    }
    this.zip0Md5 = zip0Md5;
  }
}
