/*
 * Holds one bundle version's download data: a legacy URL and MD5, a whole-package URL and hash,
 * and an optional diff. The install type picks which URL/hash pair applies. hasDiff decides
 * whether the diff pair is usable. Two records are equal when name and version match.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

@Keep
@Deprecated
public class Bundle implements Serializable {

  static {
    com.meituan.android.paladin.Paladin.record("add018f791f024cd48c5338dd06a664f");
  }

  /**
   * Set to true by BundleInstallSynergyController for each entry of a parent's meta list;
   * isBundleUpdating passes it on to BundleInstallChecker.isInstalling.
   */
  public boolean isMetaType = false;

  @Deprecated
  public String url;
  public String zip0zip9Url;
  public BundleDiff diff;

  public String version;
  public String md5;
  public String md5Zip0;
  public String md5Zip0Zip9;

  /**
   * A diff counts only when the diff object and all three of its strings are non-empty, and when
   * this bundle's own md5Zip0 is non-empty as well.
   */
  public boolean hasDiff() {
    return diff != null
        && !TextUtils.isEmpty(diff.oldOriginMd5)
        && !TextUtils.isEmpty(md5Zip0)
        && !TextUtils.isEmpty(diff.diffUrl)
        && !TextUtils.isEmpty(diff.diffMd5);
  }

  public boolean hasZip0Zip9() {
    return !TextUtils.isEmpty(md5Zip0Zip9) && !TextUtils.isEmpty(md5Zip0);
  }

  // 根据安装类型选择url
  public String getUrl(BundleInstallType installType) {
    String result = null;
    // DIFF yields null unless hasDiff passes, so callers never receive a partial diff URL; WHOLE
    // and LEGACY return their field as stored, which may be null.
    switch (installType) {
      case DIFF:
        if (hasDiff()) {
          result = diff.diffUrl;
        }
        break;
      case WHOLE:
        result = zip0zip9Url;
        break;
      case LEGACY:
        result = url;
        break;
    }
    return result;
  }

  // 根据安装类型返回hash
  public String getHash(BundleInstallType installType) {
    String result = null;
    // Pairs with getUrl for the same type, e.g. DIFF gives diffMd5 to verify the file fetched from
    // diffUrl.
    switch (installType) {
      case DIFF:
        if (hasDiff()) {
          result = diff.diffMd5;
        }
        break;
      case WHOLE:
        result = md5Zip0Zip9;
        break;
      case LEGACY:
        result = md5;
        break;
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Bundle bundle = (Bundle) o;

    // Only bundleName and bundleVersion take part in equality; URLs, hashes, meta and tags are
    // ignored, so hashCode below hashes the same two fields.
    if (bundleName != null
        ? !bundleName.equals(bundle.bundleName)
        : bundle.bundleName != null) {
      return false;
    }
    return bundleVersion != null
        ? bundleVersion.equals(bundle.bundleVersion)
        : bundle.bundleVersion == null;
  }

  @Override
  public int hashCode() {
    int result = bundleName != null ? bundleName.hashCode() : 0;
    result = 31 * result + (bundleVersion != null ? bundleVersion.hashCode() : 0);
    return result;
  }

  public String bundleName;
  public String bundleVersion;
  /**
   * Child bundles; addBundleSynergyTask adds a key for each entry, so a task also waits on every
   * meta bundle.
   */
  public List<Bundle> meta;
  public List<String> tagList;
  public String tags;

  public String getShortBundleInfo() {
    // Gives e.g. "foo_1.2", and "null" for a missing part; this is the same format as
    // BundleInstallSynergyController.keyOf.
    return bundleName + "_" + bundleVersion;
  }

  public String getUniqueKey() {
    return getShortBundleInfo();
  }

  @Keep
  public static class BundleDiff implements Serializable {
    public BundleDiff(String oldOriginMd5, String diffUrl, String diffMd5) {
      this.oldOriginMd5 = oldOriginMd5;
      this.diffUrl = diffUrl;
      this.diffMd5 = diffMd5;
    }

    public final String oldOriginMd5;
    public final String diffUrl;
    public final String diffMd5;
  }
}
