/*
 * Static helpers for carrier (operator) one-key login. They map carrier codes "0", "1" and "2" to
 * names, check SIM presence through the privacy-wrapped TelephonyManager, and format masked phone
 * numbers. They also report dialog events, hold a process-wide current carrier code, and name the
 * phone-number fetch status. None of the methods depend on each other except through the shared
 * static carrier field.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.u.b_2;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.IdentifyVerifyFragment;
import com.meituan.passport.LoginActivity;

import java.util.Map;

/**
 * 运营商帮助者
 */

public final class OperatorHelper {

  /** The page name of a one-key login of the carrier (code "0", "1", "2"), for reports. */
  public static String getOperatorTag(String operator) {
    return "\u4e00\u952e\u767b\u5f55-" + carrierName(operator);
  }

  /**
   * 根据运营商标志获取名称
   *
   * @param carrier 运营商标志位
   * @return 运营商名称
   */
  public static String carrierName(String carrier) {
    // Empty or null input and any code other than "0", "1" or "2" all return "-999".
    if (TextUtils.isEmpty(carrier)) {
      return "-999";
    }
    switch (carrier) {
      case "0":
        return "电信";
      case "1":
        return "移动";
      case "2":
        return "联通";
      default:
        return "-999";
    }
  }

  /**
   * 判断是否有sim卡的方法
   *
   * @return true 有 false 没有
   */
  public static boolean hasSimCard(Context context) {
    MtTelephonyManager mtTelephonyManager = null;
    // Any exception while creating the manager is caught and logged, leaving the manager null so
    // the method reports no SIM.
    try {
      //check simCard
      mtTelephonyManager = Privacy.createTelephonyManager(context, "com.meituan.passport:library");
    } catch (Exception e) {
      b_2.y("hasSimCard", e.getMessage(), "");
    }
    if (mtTelephonyManager == null) {
      return false;
    }
    // Only SIM_STATE_ABSENT counts as no card, so states such as unknown, locked or not ready are
    // reported as having a SIM.
    boolean result = mtTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    b_2.y("hasSimCard", "result = " + result, "");
    return result;
  }

  /**
   * 当前为 LoginActivity 且身份校验未展示时，在主线程通知登录页
   *
   * @param activity activity
   */
  public static void notifyLoginActivity(FragmentActivity activity) {
    // Acts only when display type 3 is active, the activity is a LoginActivity and identity
    // verification is not showing. The handler is posted to the UI thread, so this can be called
    // from background threads.
    if (ActionBarHelper.getDisplayType() == 3
            && activity instanceof LoginActivity
            && !IdentifyVerifyFragment.isIdentifyShowing(activity)) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          LoginUtils.handleLoginActivity((LoginActivity) activity);
        }
      });
    }

  }

  /**
   * 格式化手机号，在星号与非星号的交界处插入空格（首尾字符除外）
   *
   * @return the formatted text
   */
  public static String formatPhoneNumber(String origin) {
    StringBuilder formattedStringBuilder = new StringBuilder();
    // Adds a space before a character whose star or non-star kind differs from the previous one,
    // never at index 0 or the last index. For example, "138****5678" becomes "138 **** 5678", with
    // spaces inserted at i=3 and i=7.
    for (int i = 0; i < origin.length(); i++) {
      if (i > 0 && i < origin.length() - 1
              && ('*' == origin.charAt(i) && '*' != origin.charAt(i - 1)
              || '*' != origin.charAt(i) && '*' == origin.charAt(i - 1))) {
        formattedStringBuilder.append(' ');
        formattedStringBuilder.append(origin.charAt(i));
      } else {
        formattedStringBuilder.append(origin.charAt(i));
      }
    }
    return formattedStringBuilder.toString();
  }

  /**
   * Mutable process-wide carrier code, "0" until setCarrier changes it, shared by every caller of
   * getCarrier.
   */
  public static String carrier = "0";

  public static String getCarrier() {
    return carrier;
  }

  public static void setCarrier(String carrier) {
    OperatorHelper.carrier = carrier;
  }

  /**
   * 展示默认弹窗上报
   */
  public static void reportDefaultDialog(Context context, Map<String, String> data) {
    Utils.trackEvent(context, "operator_login_dialog_default", data);
  }

  /**
   * 切换其他登录方式上报
   */
  public static void reportOtherDialog(Context context) {
    Utils.trackEvent(context, "operator_login_dialog_to_other", null);
  }

  /**
   * 获取取号状态名称
   */
  public static String getPhoneStateName() {
    // Maps LoginUtils' numeric phone status to a report name. Codes other than -1000, 1, 4, 8, 16
    // and 32 become "noPhoneNum_unknown_state".
    int loginStatus = LoginUtils.getPhoneStatus();
    String phoneStateName;
    switch (loginStatus) {
      case -1000:
        phoneStateName = "cellularRestricted";
        break;
      case 1:
        phoneStateName = "sdkNotInit"; // sdk未初始化
        break;
      case 4:
        phoneStateName = "sdkIsInitializing"; // sdk正在初始化
        break;
      case 8:
        phoneStateName = "beforeGetPhone";
        break;
      case 16:
        phoneStateName = "gettingPhone";
        break;
      case 32:
        phoneStateName = "getPhoneFailed";
        break;
      default:
        phoneStateName = "noPhoneNum_unknown_state"; // 未知
        break;
    }
    return phoneStateName;
  }
}
