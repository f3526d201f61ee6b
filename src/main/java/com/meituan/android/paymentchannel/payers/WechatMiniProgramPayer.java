/*
 * Opens a WeChat mini program through the Tencent open SDK as a payment step, and reports failures
 * to PaymentChannelManager under the "wxpay" channel with status 0. execute does nothing;
 * launchWechatMiniProgram stores the path, plus the user name and program type from extra, in
 * public fields. It then checks the app install, runs WechatSdkCheckTask, builds and sends a
 * WXLaunchMiniProgram request, and logs a thirdpay_call_succ event. The fields persist on the
 * instance, so a later call with null extra reuses the previous user name and type.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.moduleinterface.payment.ThirdPayListener;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.v.android.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

public final class WechatMiniProgramPayer implements Payer {

  public String wxUserName;
  public String miniProgramPath;
  public int miniProgramType;

  @Override
  public final void execute(Activity activity, String payAffix, String params) {
  }

  /**
   * Returns silently, with no failure report, when the user name or path is empty or when the API
   * object is null.
   */
  public final void launchWechatMiniProgram(Activity activity, String miniProgramPath, String tradeNo, JSONObject extra) {
    this.miniProgramPath = miniProgramPath;
    // optString returns "" and optInt 0 for missing keys, so a missing userName leads to the
    // silent return below.
    if (extra != null) {
      wxUserName = extra.optString("userName");
      miniProgramType = extra.optInt("miniProgramType");
    }

    if (TextUtils.isEmpty(wxUserName) || TextUtils.isEmpty(this.miniProgramPath)) {
      return;
    }

    // 获取 微信 wxapi 对象
    IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, MTPayConfig.getProvider().getWechatKey());
    if (iwxapi == null) {
      return;
    }

    // 判断是否安装微信
    if (!iwxapi.isWXAppInstalled()) {
      // Uses code 10003, the same code DcepPayer reports when its app is missing.
      ToastUtils.showToast(activity, activity.getString(R.string.paymentchannel__wechat__not_installed));
      reportFailure(activity, "10003", "APP未安装");
      return;
    }
    // The one-element array is shared with the task, whose onPostExecute sets element 0 to true
    // when the SDK check fails; if it is true here, 10004 is reported and nothing is sent.
    boolean[] flags = new boolean[1];
    flags[0] = false;
    final WechatSdkCheckTask task = new WechatSdkCheckTask(iwxapi, activity, flags);
    task.exe(new Void[0]);
    if (flags[0]) {
      reportFailure(activity, "10004", "SDK版本过低");
      return;
    }

    String userName = wxUserName;
    String path = this.miniProgramPath;
    int miniProgramType = this.miniProgramType;
    WXLaunchMiniProgram.Req req = null;
    // Filling the request is wrapped so that any exception is logged and turned into a null
    // request, which is reported as 10006.
    try {
      req = new WXLaunchMiniProgram.Req();
      req.userName = userName;
      req.path = path;
      req.miniprogramType = miniProgramType;
    } catch (Exception e) {
      com.alipay.sdk.m.j.b_2.m0("WechatJsPayer_genWechatPayRequest", e.getMessage());
      req = null;
    }
    if (req == null) {
      reportFailure(activity, "10006", "请求三方SDK异常");
      return;
    }

    // onThirdPayStart fires only if the activity implements ThirdPayListener and is not finishing,
    // and it fires before sendReq, so a failed send still follows that call.
    if (activity instanceof ThirdPayListener && !activity.isFinishing()) {
      ((ThirdPayListener) activity).onThirdPayStart();
    }

    if (!iwxapi.sendReq(req)) {
      reportFailure(activity, "10006", "请求三方SDK异常");
      return;
    }

    // pay_type is logged as wx_offline_jspay, and trade_no comes from the argument rather than
    // from AnalyseUtils.
    final HashMap categoryMap = new HashMap<>();
    categoryMap.put("pay_type", "wx_offline_jspay");
    categoryMap.put("trade_no", tradeNo);
    com.alipay.sdk.m.j.b_2.i0("三方支付方式调起终点", categoryMap);
    CatReporter.reportEvent("thirdpay_call_succ", categoryMap, null);
  }

  /**
   * Posts status 0 for the "wxpay" channel with a PayFailInfo holding the given code and message.
   */
  public final void reportFailure(Activity activity, String errCode, String errMsg) {
    final PayFailInfo info = new PayFailInfo();
    info.setErrorCodeString(errCode);
    info.setMsg(errMsg);
    PaymentChannelManager.getInstance().notifyPayResult(activity, "wxpay", 0, info);
  }
}
