/*
 * Half-page cashier that accepts a router decision of type cashierProduct with product type
 * preposed-mtcashier. On startPay it gets a payment URL either from a gohellopay response carried
 * in the downgrade info or from a gohellopay request with request id 10. A usable URL is decoded
 * to read guide_request_no, pushed into ThirdPayImpl and handed to PaymentChannelManager as a
 * quickbank payment, with this object as the listener for onGotPayResult. Failures, overload and
 * code-0 quickbank results fall back to the standard cashier through the activity. Fields marked
 * @MTPayNeedToPersist go through StateSaver, and onDestroy cancels the request, unregisters the
 * listener and clears the cache.
 */
package com.meituan.android.cashier.mtpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierProductInfo;
import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.cashier.common.CashierAdapter;
import com.meituan.android.cashier.common.CashierAnalyseUtils;
import com.meituan.android.cashier.common.CashierListener;
import com.meituan.android.cashier.model.bean.MTPaymentURL;
import com.meituan.android.cashier.payresult.ThirdPayResultHandler;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.cashier.retrofit.RequestParamUtils;
import com.meituan.android.pay.common.analyse.PayAnalyseUtils;
import com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.GsonProvider;
import com.meituan.android.paybase.utils.MTPayBaseClass;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paybase.utils.EncodeUtils;
import com.meituan.android.paybase.utils.StateSaver;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.paycommon.lib.utils.CacheManager;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.android.cashier.common.CashierCommonUtils;
import com.sankuai.meituan.retrofit2.Call;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HalfPageCashier
 *
 */
@MTPayBaseClass
public class MTHalfPageCashier extends CashierAdapter implements PayActionListener {
  /**
   * Read only in the error report of jsonToMap.
   */
  @MTPayNeedToPersist
  private Uri cashierUri;
  @MTPayNeedToPersist
  private String tradeNo;
  @MTPayNeedToPersist
  private String payToken;
  /**
   * Set by casting the activity in initWithParams; an activity of another type throws
   * ClassCastException there.
   */
  private MTCashierActivity cashierActivity;
  private CashierListener payDeskCallback;
  /**
   * GoHelloPay
   */
  @MTPayNeedToPersist
  private CashierProductInfo productInfo;
  /**
   * The latest gohellopay call; each requestGoHelloPay overwrites it.
   */
  private Call goHelloPayCall;
  /**
   * Raw extra data, parsed again on every getGuidePlanInfos and getAppId call; unlike tradeNo it
   * is not marked for persistence.
   */
  private String routerInfoJson;
  /**
   * startGoHelloPay reads the goHelloPayResponse inside it once and then nulls it, so later native
   * info and ThirdPayImpl.configure calls carry no downgrade info.
   */
  @MTPayNeedToPersist
  private String downgradeErrorInfo;
  /**
   * Created on first use in dispatchPayResult and reused afterwards.
   */
  private ThirdPayResultHandler payResultHandler;
  @MTPayNeedToPersist
  private String guideRequestNo;

  @Override
  public <T extends FragmentActivity & CashierListener & RequestCallback> boolean initWithParams(T activity, CashierParams cashierParams) {
    // Three guards return false before any field is set: no router info, an empty decision type or
    // missing product info, or a decision type other than cashierProduct.
    CashierRouterInfo cashierRouterInfo = cashierParams.getCashierRouterInfo();
    if (cashierRouterInfo == null) {
      return false;
    }
    if (TextUtils.isEmpty(cashierRouterInfo.getDecisionType()) || cashierRouterInfo.getProductInfo() == null) {
      return false;
    }
    if (!TextUtils.equals("cashierProduct", cashierRouterInfo.getDecisionType())) {
      return false;
    }
    // These fields are assigned even when the product-type check below returns false, so a
    // rejected instance still holds the activity and params.
    cashierUri = cashierParams.getUri();
    tradeNo = cashierParams.getTradeNo();
    routerInfoJson = cashierParams.getExtraData();
    cashierActivity = (MTCashierActivity) activity;
    payToken = cashierParams.getPayToken();
    downgradeErrorInfo = cashierParams.getDowngradeInfo();
    payDeskCallback = (CashierListener) activity;
    productInfo = cashierParams.getCashierRouterInfo().getProductInfo();
    // Example: decision type cashierProduct with product type preposed-mtcashier returns true; the
    // same decision with any other product type returns false.
    if ("preposed-mtcashier".equals(cashierRouterInfo.getProductInfo().getType())) {
      return true;
    }
    return false;
  }

  @Override
  public void startPay(String preType, Map<String, Object> payInfo) {
    // The start is reported before any request, so it is reported even when the path is missing
    // and the flow falls back at once.
    payDeskCallback.onStartPay("preposed_mtcashier");
    startGoHelloPay(preType);
  }

  private void startGoHelloPay(String preType) {
    DeskAnalyseUtils.reportStart("paybiz_gohellopay_start", "4");
    DeskAnalyseUtils.markStartTime();
    CashierProductInfo productInfo = this.productInfo;
    // An empty product path cannot be requested, so error 1150003 is reported and the flow
    // switches to the standard cashier with no error info.
    if (TextUtils.isEmpty(productInfo.getPath())) {
      payDeskCallback.onPayError("1150003", "");
      fallbackToStandardCashier((String) null);
      DeskAnalyseUtils.reportErrorCode(-11103);
      DeskAnalyseUtils.reportExitCode(-11028);
      CatReporter.reportModuleError("MTHalfPageCashier", "cashierRouterInfo为null");
    } else {
      // Only the hybrid half-page type reuses the cached response; it is parsed and nulled first,
      // so it is used at most once whether or not it proves usable.
      if ("cashiertype_mt_hybrid_halfpage_cashier".equals(preType)) {
        // 降级时已带回 gohellopay 的结果, 可直接使用
        MTPaymentURL mtPaymentURL = parseGoHelloPayResponse(downgradeErrorInfo);
        downgradeErrorInfo = null;
        if (hasPaymentUrl(mtPaymentURL)) {
          // If the payload cannot be decoded, parsed or re-encoded, the cached response is dropped
          // and a fresh request is made instead.
          if (appendTransmissionParam(mtPaymentURL)) {
            handleGoHelloPayResponse(mtPaymentURL);
          } else {
            requestGoHelloPay(productInfo);
          }
        } else {
          requestGoHelloPay(productInfo);
        }
      } else {
        requestGoHelloPay(productInfo);
      }
    }
  }

  private boolean appendTransmissionParam(MTPaymentURL mtPaymentURL) {
    // Decodes the payload, sets transmission_param to the buildNativeInfo string (replacing any
    // value already there), re-encodes it and writes it back. setUrl is the last step, so any
    // exception, such as a payload that is not JSON, returns false with the URL unchanged.
    try {
      String encodeData = mtPaymentURL.getUrl();
      String decodeData = new String(EncodeUtils.decode(encodeData));
      JSONObject decodeObject = new JSONObject(decodeData);
      decodeObject.put("transmission_param", buildNativeInfo());
      byte[] data = decodeObject.toString().getBytes();
      encodeData = EncodeUtils.encode(data);
      mtPaymentURL.setUrl(encodeData);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  private MTPaymentURL parseGoHelloPayResponse(String downgradeResponse) {
    // Expects downgrade info shaped like {"goHelloPayResponse": "<json text>"}, with the inner
    // text mapped by Gson to MTPaymentURL; empty input, a missing or empty key, or malformed outer
    // JSON give null.
    if (TextUtils.isEmpty(downgradeResponse)) {
      return null;
    }
    try {
      JSONObject downgradeResponseJson = new JSONObject(downgradeResponse);
      String goHelloPayResponse = downgradeResponseJson.optString("goHelloPayResponse");
      if (TextUtils.isEmpty(goHelloPayResponse)) {
        return null;
      }
      return GsonProvider.get().fromJson(goHelloPayResponse, MTPaymentURL.class);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  private void requestGoHelloPay(CashierProductInfo cashierProductInfo) {
    // A nextReqParams that is not valid JSON is reported by jsonToMap, which returns an empty map,
    // so the request still carries the fields added below.
    HashMap<String, String> gohelloPayParams = jsonToMap(cashierProductInfo.getNextReqParams());
    RequestParamUtils.putGuidePlanInfos(gohelloPayParams, getGuidePlanInfos());
    // fillRequestParams runs last, so its tradeno, pay_token and guide_plan_infos overwrite any
    // same-named keys taken from nextReqParams.
    addPayExtendParams(gohelloPayParams);
    CashierAnalyseUtils.logStart("cashier/gohellopay",
        "b_pay_cashier_gohellopay_start_sc", (Map) null);
    CashierAnalyseUtils.monitorStart("cashier_gohellopay_start");
    // 10 is the request id; onRequestSucc and onRequestException act only on case 10, so keep them
    // in step. The call is kept so onDestroy() can cancel it.
    goHelloPayCall = PayRetrofitExceptionHandler.getInstance().create(
        CashierRequestService.class,
        cashierActivity,
        10).goHelloPay(cashierProductInfo.getPath(),
        fillRequestParams(gohelloPayParams),
        MTPayConfig.getProvider().getFingerprint());
  }

  public String getGuidePlanInfos() {
    // Returns guide_plan_infos from routerInfoJson, or an empty string when the extra data is
    // empty, not valid JSON or lacks the key; parse failures are reported, not thrown.
    String guide_plan_infos = "";
    if (!TextUtils.isEmpty(routerInfoJson)) {
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject(routerInfoJson);
        if (jsonObject != null) {
          guide_plan_infos = jsonObject.optString("guide_plan_infos");
        }
      } catch (JSONException e) {
        guide_plan_infos = "";
        AnalyseUtils.reportException(e, "StandardCashier_start_parseJson", null);
      }
    }
    return guide_plan_infos;
  }

  private HashMap<String, String> fillRequestParams(HashMap<String, String> params) {
    // A null map is replaced by a new one; otherwise the caller's map is changed in place and
    // returned.
    HashMap<String, String> requestParams = params == null ? new HashMap<String, String>() : params;
    requestParams.put("tradeno", tradeNo);
    requestParams.put("pay_token", payToken);
    requestParams.put("guide_plan_infos", getGuidePlanInfos());
    return requestParams;
  }


  /**
   * 将 jsonString 转为 map
   */
  private HashMap<String, String> jsonToMap(String jsonString) {
    // Every value goes through optString, so numbers and nested objects become their JSON text:
    // {"a":1,"b":{"c":2}} gives a="1" and b='{"c":2}'. Only the constructor can throw, so the map
    // is either complete or empty.
    HashMap<String, String> map = new HashMap<String, String>();
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      Iterator<String> iterator = jsonObject.keys();
      String key;
      String value;
      while (iterator.hasNext()) {
        key = iterator.next();
        value = jsonObject.optString(key);
        map.put(key, value);
      }
    } catch (JSONException e) {
      CatReporter.reportModuleError("MTHalfPageCashier", "json 解析异常 " + String.valueOf(cashierUri));
    }

    return map;
  }

  public void fallbackToStandardCashier(String errorInfo) {
    // This does nothing until initWithParams() has accepted and set cashierActivity.
    if (cashierActivity != null) {
      // Asks the activity to switch from this page name to the standard cashier, passing
      // errorInfo, which may be null; the same message is logged with the view.
      cashierActivity.switchCashier(getPageName(),
          "cashiertype_standard_cashier",
          errorInfo);
      CashierAnalyseUtils.logView("b_pay_5h5fmch0_mv", new AnalyseUtils.ParamsBuilder()
          .add("message", errorInfo)
          .build());
    }
  }

  @Override
  public PayBaseActivity.ProcessType getProcessType(int position) {
    // The same process type is returned for every position.
    return PayBaseActivity.ProcessType.CASHIER;
  }

  @Override
  public boolean onBackPressed() {
    // Only records exit code -9854, then returns false.
    DeskAnalyseUtils.reportExitCode(-9854);
    return false;
  }

  @Override
  public void onRestoreState(Bundle savedInstanceState) {
    StateSaver.saveState(this, getClass(), savedInstanceState);
  }

  @Override
  public void onCreate(Bundle outState) {
    // Persisted fields are restored first, so the ThirdPayImpl.configure call below uses the
    // restored payToken, tradeNo, guideRequestNo and downgradeErrorInfo.
    StateSaver.restoreState(this, getClass(), outState);
    PaymentChannelManager.getInstance().setPayActionListener(this);
    ThirdPayImpl.configure(payToken, tradeNo, guideRequestNo, downgradeErrorInfo, getGuidePlanInfos(), getAppId(), null, null);
  }

  @Override
  public void onVisibilityChanged(boolean isStart) {

  }

  @Override
  public void onMessage(String action) {

  }

  @Override
  public void onDestroy() {
    // Cancels the gohellopay call if one exists and is not already cancelled.
    Call repayCall = goHelloPayCall;
    if ((repayCall != null)
        && !repayCall.isCanceled()) {
      repayCall.cancel();
    }
    // Compares classes, not instances, so a listener set by any MTHalfPageCashier object is
    // cleared, while one of another class is left in place.
    if (PaymentChannelManager.getInstance().getPayActionListener() != null
        && PaymentChannelManager.getInstance()
        .getPayActionListener().getClass() == MTHalfPageCashier.class) {
      PaymentChannelManager.getInstance().setPayActionListener(null);
    }
    CacheManager.getInstance().clear();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // This object is registered again as the channel listener before the result is handed to
    // PaymentChannelManager.
    PaymentChannelManager.getInstance().setPayActionListener(this);
    if (data != null) {
      // Promotion data from the returned intent reaches the activity before the channel consumes
      // the result.
      cashierActivity.setPromotion((Promotion) data.getSerializableExtra("third_pay_promotion"));
      // 优惠券过期标识
      cashierActivity.setPromotionExpired(
          data.getBooleanExtra("third_pay_isCouponOutDate", false));
    }
    boolean consumed = PaymentChannelManager.getInstance()
        .consumeActivityResult(requestCode, resultCode, data);
    if (consumed) {
      AnalyseUtils.logEvent("MTHalfPageCashier", "consumeActivityResult",
          "requestCode:" + requestCode, "");
    }
  }

  @Override
  public void onRequestStart(int actionId) {
  }

  @Override
  public void onRequestSucc(int actionId, Object result) {
    // Only request id 10, the gohellopay call, is handled; results for other ids are ignored.
    switch (actionId) {
      case 10:
        CashierAnalyseUtils.monitorSuccess("cashier_gohellopay_succ", null);
        CashierAnalyseUtils.logSuccess("cashier/gohellopay",
            "b_pay_cashier_gohellopay_succ_sc", null);
        MTPaymentURL mtPaymentURL = (MTPaymentURL) result;
        CashierAnalyseUtils.logView("b_271k132t", new AnalyseUtils.ParamsBuilder()
            .add("pay_type", mtPaymentURL.getPayType())
            .build());
        // The same handler is used for a cached downgrade response, so both paths start payment
        // the same way.
        handleGoHelloPayResponse(mtPaymentURL);
        break;
      default:
        break;
    }
  }

  @Override
  public void onRequestFinal(int actionId) {
  }

  @Override
  public void onRequestException(int actionId, Exception exp) {
    // For id 10, every failure reports 1150001 and falls back. A PayException passes its code and
    // message into the fallback info, while any other exception passes null and logs error -11105.
    // Any other id only records exit code -11031.
    switch (actionId) {
      case 10:
        CashierAnalyseUtils.monitorFail("cashier_gohellopay_fail", exp);
        CashierAnalyseUtils.logFail("cashier/gohellopay",
            "b_pay_cashier_gohellopay_fail_sc", exp);
        payDeskCallback.onPayError("1150001", "");
        if (exp instanceof PayException) {
          PayException payException = (PayException) exp;
          fallbackToStandardCashier(buildPayExceptionInfo(payException));
          DeskAnalyseUtils.reportErrorCode(payException.getCode());
        } else {
          fallbackToStandardCashier((String) null);
          DeskAnalyseUtils.reportErrorCode(-11105);
        }
        DeskAnalyseUtils.reportExitCode(-11030);
        break;
      default:
        DeskAnalyseUtils.reportExitCode(-11031);
        break;
    }
  }

  /**
   * 添加支付需要的透传参数
   */
  private void addPayExtendParams(HashMap<String, String> params) {
    // Merges transmission_param into whatever payExtendParams JSON nextReqParams already supplied,
    // then stores the result back under the same key.
    String payExtendParams = RequestParamUtils.putJsonValue(params.get("payExtendParams"),
        "transmission_param",
        buildNativeInfo());
    params.put("payExtendParams", payExtendParams);
  }

  /**
   * 原生信息
   */
  private String buildNativeInfo() {
    // Produces {"mtp_native_info":{cashier_paytoken, downgrade_error_info, app_id, install_app}}.
    // JSONObject.put drops null values, so downgrade_error_info is missing once downgradeErrorInfo
    // has been nulled. An exception before the outer put, such as a null activity, returns "{}".
    JSONObject jsonObject = new JSONObject();
    JSONObject nativeJsonObject = new JSONObject();
    try {
      nativeJsonObject.put("cashier_paytoken", payToken);
      nativeJsonObject.put("downgrade_error_info", downgradeErrorInfo);
      nativeJsonObject.put("app_id", getAppId());
      nativeJsonObject.put("install_app",
          CashierCommonUtils.getInstalledApps(cashierActivity.getApplicationContext()));
      jsonObject.put("mtp_native_info", nativeJsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  private void handleGoHelloPayResponse(MTPaymentURL mtPaymentURL) {
    // A null URL is ignored: neither a fallback nor a payment starts.
    if (mtPaymentURL == null) {
      return;
    }
    // An overload status of true stops the payment with error 1150002 and a fallback to the
    // standard cashier with null error info.
    if (mtPaymentURL.getOverLoadInfo() != null && mtPaymentURL.getOverLoadInfo().isStatus()) { // Over Load
      payDeskCallback.onPayError("1150002", "");
      CashierAnalyseUtils.logView("b_pay_6f1taqcl_mv",
          new AnalyseUtils.ParamBuilder().add("type",
              mtPaymentURL.getPayType()).build());
      fallbackToStandardCashier((String) null);
      DeskAnalyseUtils.reportErrorCode(-11104);
      DeskAnalyseUtils.reportExitCode(-11029);
    } else { // 正常, 发起支付
      payDeskCallback.onDispatchPay("preposed_mtcashier");

      // The payload is decoded only to read guide_request_no; getString throws when that key is
      // missing, which is caught and leaves the number empty.
      String guideRequestNo = "";
      try {
        String encodeData = mtPaymentURL.getUrl();
        String decodeData = new String(EncodeUtils.decode(encodeData));
        JSONObject decodeObject = new JSONObject(decodeData);
        guideRequestNo = decodeObject.getString("guide_request_no");
      } catch (Exception e) {
        guideRequestNo = "";
        CatReporter.reportModuleError("MTHalfPageCashier", "dealGoHelloPayResponse");
      }
      // Stored so that later calls to onCreate(Bundle) push the same number to ThirdPayImpl.
      this.guideRequestNo = guideRequestNo;
      ThirdPayImpl.configure(payToken, tradeNo, guideRequestNo, downgradeErrorInfo, getGuidePlanInfos(), getAppId(), null, null);
      HashMap<String, Object> analyticParams = new AnalyseUtils.ParamsBuilder().add("dispatch_scene", "4").build();
      PayAnalyseUtils.reportEvent("mt_pay_dispatch", analyticParams);
      PayAnalyseUtils.logSystemCheck("b_pay_mt_pay_dispatch_sc", analyticParams);
      // The encoded URL string, not the decoded payload, is passed to the quickbank channel.
      PaymentChannelManager.getInstance().startPay(cashierActivity,
          "quickbank",
          mtPaymentURL.getUrl(), tradeNo, this);
    }
  }

  private void finishCashier() {
    // Tells the activity the payment has finished, then closes it with result 1.
    cashierActivity.onPayFinished();
    cashierActivity.finishCashier(1);
  }

  @Override
  public void onGotPayResult(String type, int code, PayFailInfo payFailInfo) {
    // Only "quickbank" results are handled here; all other types go to ThirdPayResultHandler.
    if ("quickbank".equals(type)) {
      handleQuickBankResult(type, code, payFailInfo);
    } else {
      dispatchPayResult(type, code, payFailInfo);
    }
  }

  private void handleQuickBankResult(String type, int code, PayFailInfo payFailInfo) {
    // 1 finishes the cashier. 0 returns to the business when extra has action
    // "downgrade_to_business", and otherwise falls back with -9753 logged if payFailInfo is null.
    // -1 is ignored. 12 unwraps a third-party result from extra and dispatches it as if it came
    // directly. Any other code clears the pay cache and calls onOtherPayResult("").
    if (code == 1) {
      DeskAnalyseUtils.reportPaySuccess();
      CashierAnalyseUtils.logView("b_pay_ydxzmlrc_mv", new AnalyseUtils.ParamBuilder().add("pay_type", type).build());
      finishCashier();
      CacheManager.getInstance().clear();
    } else if (code == 0) {
      try {
        JSONObject detailInfo = null;
        // A null payFailInfo or an empty extra leaves detailInfo null, which selects the fallback
        // branch.
        if ((payFailInfo != null)
            && !TextUtils.isEmpty(payFailInfo.getExtra())) {
          detailInfo = new JSONObject(payFailInfo.getExtra());
        }
        if ((detailInfo != null)
            && detailInfo.has("action")
            && TextUtils.equals(detailInfo.getString("action"), "downgrade_to_business")) {
          backToBusiness();
        } else {
          // buildPayFailInfo returns null for a null payFailInfo, so that fallback carries no
          // error info.
          fallbackToStandardCashier(buildPayFailInfo(payFailInfo));
          DeskAnalyseUtils.reportExitCode(-11034);
          DeskAnalyseUtils.reportErrorCode((payFailInfo != null) ? payFailInfo.getErrorCode() : -9753);
        }
        // Runs in both code-0 branches; a JSONException from malformed extra skips it as well as
        // the fallback, leaving only the report.
        CacheManager.getInstance().clear();
      } catch (JSONException e) {
        AnalyseUtils.reportException(e, "MTHalfCashier_onGotMeituanPayResult", null);
      }
    } else if (code == -1) {
      // 不做处理
    } else if (code == 12) {
      try {
        // Example: extra {"third_pay_type":"t","third_result":1} is dispatched as type t with code
        // 1, so pay success is also reported.
        JSONObject extra = new JSONObject(payFailInfo.getExtra());
        dispatchPayResult(extra.getString("third_pay_type"), extra.getInt("third_result"), payFailInfo);
      } catch (JSONException e) {
        AnalyseUtils.reportException(e, "MTHalfCashier_onGotMeituanPayResult", null);
      }
    } else {
      CacheManager.getInstance().clear();
      payDeskCallback.onOtherPayResult("");
    }
  }

  private void initPayResultHandler() {
    if (payResultHandler == null) {
      // Built with the tradeNo and payToken current at first use; the cached handler keeps those
      // values after the fields change.
      payResultHandler = new ThirdPayResultHandler(payDeskCallback, cashierActivity, tradeNo, payToken, null, null);
    }
  }

  private void dispatchPayResult(String type, int code, PayFailInfo payFailInfo) {
    initPayResultHandler();
    payResultHandler.handlePayResult(type, code, payFailInfo);
    // Pay success is reported here for code 1, in addition to the handling in
    // ThirdPayResultHandler.
    if (1 == code) {
      DeskAnalyseUtils.reportPaySuccess();
    }
  }

  /**
   * 由异常生成失败信息
   */
  private static String buildPayExceptionInfo(PayException exp) {
    // Code -1 leaves out both pay_err_code and pay_err_msg. Code 5001 with message m gives
    // {"pay_err_code":5001,"pay_err_msg":"m","jump_from_product":"preposed-mtcashier"}, while code
    // -1 gives only jump_from_product.
    if (exp == null) {
      return null;
    }
    JSONObject jsonObject = new JSONObject();

    int code = exp.getCode();
    String msg = exp.getMessage();
    try {
      if (code != -1) {
        jsonObject.put("pay_err_code", code);
        if (!TextUtils.isEmpty(msg)) {
          jsonObject.put("pay_err_msg", msg);
        }
      }
      jsonObject.put("jump_from_product",
          "preposed-mtcashier");
    } catch (JSONException e) {
      AnalyseUtils.reportException(e, "MTHalfPageCashier_getPreComponentFailInfo", null);
    }
    return jsonObject.toString();
  }

  /**
   * 由 payFailInfo 生成失败信息
   */
  private static String buildPayFailInfo(PayFailInfo payFailInfo) {
    // Unlike buildPayExceptionInfo, the message is kept when the error code is -1, so -1 with
    // message m gives only pay_err_msg and jump_from_product.
    if (payFailInfo == null) {
      return null;
    }
    JSONObject jsonObject = new JSONObject();

    int errorCode = payFailInfo.getErrorCode();
    String msg = payFailInfo.getMsg();
    try {
      if (errorCode != -1) {
        jsonObject.put("pay_err_code", errorCode);
      }
      if (!TextUtils.isEmpty(msg)) {
        jsonObject.put("pay_err_msg", msg);
      }
      jsonObject.put("jump_from_product",
          "preposed-mtcashier");
    } catch (JSONException e) {
      AnalyseUtils.reportException(e, "MTHalfPageCashier_getPreComponentFailInfo", null);
    }
    return jsonObject.toString();
  }

  @Override
  public void onFinish() {

  }

  @Override
  public String getPageName() {
    // This name is passed as the source page when switching to the standard cashier.
    return "cashiertype_mt_halfpage_cashier";
  }

  public void backToBusiness() {
    // Reached when a code-0 quickbank result carries the action downgrade_to_business.
    payDeskCallback.onDowngradeToBusiness();
  }

  private String getAppId() {
    // Works like getGuidePlanInfos but reads app_id, and is empty when the extra data is empty,
    // not valid JSON or lacks the key.
    String appId = "";
    if (!TextUtils.isEmpty(routerInfoJson)) {
      try {
        JSONObject jsonObject = new JSONObject(routerInfoJson);
        if (jsonObject != null) {
          appId = jsonObject.optString("app_id");
        }
      } catch (JSONException e) {
        appId = "";
        AnalyseUtils.reportException(e, "MTHalfPageCashier_start_parseJson", null);
      }
    }
    return appId;
  }

  private boolean hasPaymentUrl(MTPaymentURL paymentURL) {
    // Only the object is checked here; the URL string inside is first checked when
    // appendTransmissionParam decodes it.
    return paymentURL != null;
  }
}
