/*
 * Hands a payment to an external wallet app by opening a scheme URL, and reports outcomes to
 * PaymentChannelManager under the "dcep" channel and to event tracking. execute only posts status
 * 1 and launches nothing; launchDcepScheme does the real work. It checks, in order, the activity,
 * the URL, whether the secondary app is installed and whether any activity resolves the intent.
 * Each failed check returns early after a tracking event whose fail_type tells the cases apart,
 * and every failure except a null activity also shows a toast and calls reportFailure with its own
 * error code, which posts status 0 with a PayFailInfo.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.utils.PayEventStatistics;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public final class DcepPayer implements Payer {

  @Override
  public final void execute(Activity activity, String payAffix, String params) {
    PaymentChannelManager.getInstance().notifyPayResult(activity, "dcep", 1, null);
  }

  /**
   * Requires a non-null activity for any toast, result notification or launch; the URL must be
   * non-empty and gets a sourceApplication parameter before it is opened.
   */
  public final void launchDcepScheme(Activity activity, String schemeUrl) {
    // Without an activity no toast or result notification is possible, so only the failure
    // tracking event is sent, with fail_type 2.
    if (activity == null) {
      HashMap<String, Object> val_cid = new HashMap<>();
      if (!TextUtils.isEmpty("result_type")) {
        val_cid.put("result_type", "fail");
      }
      Integer val_lab = 2;
      if (!TextUtils.isEmpty("fail_type") && val_lab != null) {
        val_cid.put("fail_type", val_lab);
      }
      // trade_no is added only when AnalyseUtils returns a non-null trade number, so the map may
      // hold just result_type and fail_type.
      String tradeNo = AnalyseUtils.getTradeNo();
      if (!(TextUtils.isEmpty("trade_no") || tradeNo == null)) {
        val_cid.put("trade_no", tradeNo);
      }
      PayEventStatistics.trackView(
          "c_PJmoK",
          "b_pay_xvqrm1ou_mv",
          "收银台首页-调起数字货币app失败", val_cid);
      return;
    }
    // An empty or null URL fails with code 10005 before the install check runs.
    if (TextUtils.isEmpty(schemeUrl)) {
      ToastUtils.showToastWithFlag(activity, "支付失败，请更换其他支付方式", true);
      reportFailure(activity, "10005", "参数异常");
      return;
    }
    // fail_type 1 marks the missing-app case; the unresolved-intent and exception cases use 0 and
    // the null-activity case uses 2.
    if (!CashierUtils.isSecondaryAppInstalled(activity)) {
      ToastUtils.showToast(activity, "你尚未安装数字人民币或者数字人民币版本过低，请更换其他支付方式");
      reportFailure(activity, "10003", "APP未安装");
      HashMap<String, Object> val_cid = new HashMap<>();
      if (!TextUtils.isEmpty("result_type")) {
        val_cid.put("result_type", "fail");
      }
      Integer val_lab = 1;
      if (!TextUtils.isEmpty("fail_type") && val_lab != null) {
        val_cid.put("fail_type", val_lab);
      }
      String tradeNo = AnalyseUtils.getTradeNo();
      if (!(TextUtils.isEmpty("trade_no") || tradeNo == null)) {
        val_cid.put("trade_no", tradeNo);
      }
      PayEventStatistics.trackView(
          "c_PJmoK",
          "b_pay_xvqrm1ou_mv",
          "收银台首页-调起数字货币app失败", val_cid);
      return;
    }
    // If the resource string is empty, it is logged and the parameter is still appended, with an
    // empty value.
    String sourceApplication = activity.getString(R.string.wallet_outside_back_scheme);

    if (TextUtils.isEmpty(sourceApplication)) {
      com.alipay.sdk.m.j.b_2.m0("DCEPPayer_execute", "sourceApplication is empty");
      sourceApplication = "";
    }
    // the wallet app uses sourceApplication to return to this app
    Uri urlPara = Uri.parse(schemeUrl).buildUpon().appendQueryParameter("sourceApplication", sourceApplication).build();
    // appendQueryParameter adds sourceApplication after any query parameters already in the URL
    // and encodes its value.
    final Intent intent = new Intent(Intent.ACTION_VIEW, urlPara);
    // NEW_TASK starts the wallet activity in its own task, and SINGLE_TOP reuses an instance
    // already at the top of that task instead of stacking another.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    // A null resolve result means no installed activity handles the URI, reported as 10006; if the
    // package manager itself is null this check is skipped and startActivity is still tried.
    if (activity.getPackageManager() != null && activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
      ToastUtils.showToast(activity, "你尚未安装数字人民币或者数字人民币版本过低，请更换其他支付方式");
      reportFailure(activity, "10006", "请求三方SDK异常");
      HashMap<String, Object> val_cid = new HashMap<>();
      if (!TextUtils.isEmpty("result_type")) {
        val_cid.put("result_type", "fail");
      }
      Integer val_lab = 0;
      if (!TextUtils.isEmpty("fail_type") && val_lab != null) {
        val_cid.put("fail_type", val_lab);
      }
      String tradeNo = AnalyseUtils.getTradeNo();
      if (!(TextUtils.isEmpty("trade_no") || tradeNo == null)) {
        val_cid.put("trade_no", tradeNo);
      }
      PayEventStatistics.trackView(
          "c_PJmoK",
          "b_pay_xvqrm1ou_mv",
          "收银台首页-调起数字货币app失败", val_cid);
      return;
    }

    // startActivity can still throw, for example ActivityNotFoundException, and the catch reports
    // the same 10006 failure and fail_type 0 as the unresolved case.
    try {
      activity.startActivity(intent);
      // The success event carries no fail_type, only result_type and, when available, trade_no.
      HashMap<String, Object> val_cid = new HashMap<>();
      if (!TextUtils.isEmpty("result_type")) {
        val_cid.put("result_type", "success");
      }
      String tradeNo = AnalyseUtils.getTradeNo();
      if (!(TextUtils.isEmpty("trade_no") || tradeNo == null)) {
        val_cid.put("trade_no", tradeNo);
      }
      PayEventStatistics.trackView(
          "c_PJmoK",
          "b_pay_xvqrm1ou_mv",
          "收银台首页-调起数字货币app成功", val_cid);
      // One map with pay_type "dcep" and the current trade number is passed to b_2.i0 and then
      // reported as the thirdpay_call_succ event.
      HashMap val_categoryMap = new HashMap<>();
      val_categoryMap.put("pay_type", "dcep");
      val_categoryMap.put("trade_no", AnalyseUtils.getTradeNo());
      com.alipay.sdk.m.j.b_2.i0("三方支付方式调起终点", val_categoryMap);
      CatReporter.reportEvent("thirdpay_call_succ", val_categoryMap, null);
    } catch (Exception e) {
      ToastUtils.showToast(activity, "你尚未安装数字人民币或者数字人民币版本过低，请更换其他支付方式");
      reportFailure(activity, "10006", "请求三方SDK异常");
      HashMap<String, Object> val_cid = new HashMap<>();
      if (!TextUtils.isEmpty("result_type")) {
        val_cid.put("result_type", "fail");
      }
      Integer val_lab = 0;
      if (!TextUtils.isEmpty("fail_type") && val_lab != null) {
        val_cid.put("fail_type", val_lab);
      }
      String tradeNo = AnalyseUtils.getTradeNo();
      if (!(TextUtils.isEmpty("trade_no") || tradeNo == null)) {
        val_cid.put("trade_no", tradeNo);
      }
      PayEventStatistics.trackView(
          "c_PJmoK",
          "b_pay_xvqrm1ou_mv",
          "收银台首页-调起数字货币app失败", val_cid);
    }
  }

  /**
   * Posts status 0 for the "dcep" channel with a PayFailInfo holding the given code and message;
   * every failure branch of launchDcepScheme calls it except the null-activity one.
   */
  public final void reportFailure(Activity activity, String errCode, String errMsg) {
    final PayFailInfo info = new PayFailInfo();
    info.setErrorCodeString(errCode);
    info.setMsg(errMsg);
    PaymentChannelManager.getInstance().notifyPayResult(activity, "dcep", 0, info);
  }
}
