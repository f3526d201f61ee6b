/*
 * Sends the user to an app-market page for this app's own package, trying candidate markets in a
 * fixed order: the specified market, then the one mapped from the device maker, then the first
 * installed market from a built-in list. Each candidate is kept only if PackageManager resolves a
 * market intent aimed at it. openAppMarket ties the lookups together, buildMarketIntent and
 * canResolveIntent do the checks, and openMarketViaSchema launches the final choice. Every method
 * first asks PatchProxy whether to hand its call to changeQuickRedirect, and if so returns that
 * result without running its own body.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public final class AppMarketUtil {
  /**
   * Shared by every method's PatchProxy check; each method pairs it with its own numeric id, and
   * the id must match between isSupport and accessDispatch.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * 打开应用市场
   *
   * @param context context
   * @return 是否成功唤起了应用市场
   */
  public static boolean openAppMarket(final Context context) throws Exception {
    if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 16540942)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 16540942);
    }
    // 获取指定应用市场的包名，只有指定包名的应用市场才可通过市场link唤起应用市场
    String targetAppMarketPkg = getSpecifiedMarketPkg();

    // getSpecifiedMarketPkg returns null unless patched, so this check falls through to the vendor
    // lookup.
    if (TextUtils.isEmpty(targetAppMarketPkg) || !canResolveIntent(context, buildMarketIntent(context, targetAppMarketPkg))) {
      // 如果没有找到特定的应用市场，或者指定的应用市场无法打开，那么跳到对应手机厂商的应用市场
      targetAppMarketPkg = getVendorMarketPkg();
    }

    // An unknown maker gives "", which isEmpty treats like a missing market, so the
    // installed-market scan runs; for "Xiaomi", com.xiaomi.market is kept only if it resolves.
    if (TextUtils.isEmpty(targetAppMarketPkg) || !canResolveIntent(context, buildMarketIntent(context, targetAppMarketPkg))) {
      // 如果手机厂商的应用市场也不存在，那么跳到第一个已安装的应用市场
      targetAppMarketPkg = findFirstAppMarket(context);
    }

    // findFirstAppMarket returns "" when no listed market resolves, so false means no market was
    // found at all.
    if (TextUtils.isEmpty(targetAppMarketPkg)) {
      return false;
    } else {
      // 唤起应用市场
      openMarketViaSchema(context, targetAppMarketPkg);
      return true;
    }
  }

  /**
   * 获取指定应用市场包名
   */
  private static String getSpecifiedMarketPkg() {
    if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 15190514)) {
      return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 15190514);
    }
    // 目前没有配置指定的应用市场
    final String targetMarketPkg = null;
    // With targetMarketPkg fixed at null this branch is not taken, and openAppMarket reads the
    // null result as no specified market.
    if (!TextUtils.isEmpty(targetMarketPkg)) {
      return targetMarketPkg;
    }
    return null;
  }

  /**
   * 获取厂商应用市场
   *
   * @return 厂商应用市场
   */
  private static String getVendorMarketPkg() {
    if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 6056330)) {
      return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 6056330);
    }
    String targetAppMarketPkg;
    // Matches Build.MANUFACTURER exactly and case-sensitively, so "Huawei" would fall to default
    // rather than the "HUAWEI" case.
    switch (Build.MANUFACTURER) {
      case "HUAWEI":
        targetAppMarketPkg = "com.huawei.appmarket";
        break;
      case "Meizu":
        targetAppMarketPkg = "com.meizu.mstore";
        break;
      case "Xiaomi":
        targetAppMarketPkg = "com.xiaomi.market";
        break;
      case "OPPO":
        targetAppMarketPkg = "com.heytap.market";
        break;
      case "vivo":
        targetAppMarketPkg = "com.bbk.appstore";
        break;
      case "360":
        targetAppMarketPkg = "com.qihoo.appstore";
        break;
      default:
        // Any other maker yields "", which the caller treats as no vendor market.
        targetAppMarketPkg = "";
        break;
    }
    return targetAppMarketPkg;
  }

  /**
   * 找到第一个已安装的应用市场
   *
   * @param context context
   * @return 第一个已安装的应用市场的包名
   */
  private static String findFirstAppMarket(Context context) {
    if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 6282270)) {
      return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 6282270);
    }
    // 通过支持android market link跳转的应用市场的Slice合集，以取到对应的应用市场包名
    List<String> appMarketSlice = new ArrayList<>();
    appMarketSlice.add("com.huawei.appmarket");
    appMarketSlice.add("com.xiaomi.market");
    appMarketSlice.add("com.heytap.market");
    appMarketSlice.add("com.oppo.market");
    appMarketSlice.add("com.bbk.appstore");
    appMarketSlice.add("com.meizu.mstore");
    appMarketSlice.add("com.tencent.android.qqdownloader");
    appMarketSlice.add("com.baidu.appsearch");
    appMarketSlice.add("com.qihoo.appstore");
    appMarketSlice.add("com.wandoujia.phoenix2");
    for (String pkg : appMarketSlice) {
      // 遍历合集，以寻找存在的应用市场
      final Intent targetIntent = buildMarketIntent(context, pkg);
      if (canResolveIntent(context, targetIntent)) {
        return pkg;
      }
    }
    // 没有找到已安装的应用市场
    return "";
  }

  public static Intent buildMarketIntent(Context context, String pkg) {
    if (PatchProxy.isSupport(new Object[]{context, pkg}, null, changeQuickRedirect, 4600628)) {
      return (Intent) PatchProxy.accessDispatch(new Object[]{context, pkg}, null, changeQuickRedirect, 4600628);
    }
    final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.setPackage(pkg);
    // NEW_TASK lets startActivity work when the context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static boolean canResolveIntent(Context context, Intent intent) {
    if (PatchProxy.isSupport(new Object[]{context, intent}, null, changeQuickRedirect, 2486779)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{context, intent}, null, changeQuickRedirect, 2486779);
    }
    // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones an implicit
    // startActivity can reach; one match is enough for true.
    return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
  }

  /**
   * 唤起应用市场.
   */
  private static void openMarketViaSchema(Context context, String pkg) {
    if (PatchProxy.isSupport(new Object[]{context, pkg}, null, changeQuickRedirect, 3054769)) {
      PatchProxy.accessDispatch(new Object[]{context, pkg}, null, changeQuickRedirect, 3054769);
      return;
    }
    // Builds the same intent as buildMarketIntent; an empty pkg or an intent that no longer
    // resolves leaves the method without launching anything.
    if (!TextUtils.isEmpty(pkg)) {
      String marketUrl = "market://details?id=";
      Uri uri = Uri.parse(marketUrl + context.getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setPackage(pkg);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (canResolveIntent(context, intent)) {
        context.startActivity(intent);
      }
    }
  }
}
