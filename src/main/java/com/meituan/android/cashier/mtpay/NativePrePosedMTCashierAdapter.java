/*
 * Runs the preposed native cashier. initWithParams accepts a route only when the decision type is
 * "cashierProduct" and the product type is "preposed-mtcashier". startPay then either reuses a
 * goHelloPay response carried in the downgrade info or requests one with request id 10.
 * handleGoHelloPayResult reads guide_request_no, configures ThirdPayImpl and starts the
 * "quickbank" channel with this adapter as listener, and the results come back through
 * onGotPayResult. Failures call showError, which switches to the standard cashier; persisted
 * fields are restored in onCreate.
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
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.GsonProvider;
import com.meituan.android.paybase.utils.MTPayBaseClass;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paybase.utils.StateSaver;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.utils.CacheManager;
import com.meituan.android.paycommon.lib.utils.OuterBusinessParamUtils;
import com.sankuai.meituan.retrofit2.Call;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//"preposed-mtcashier"
@MTPayBaseClass
public class NativePrePosedMTCashierAdapter extends CashierAdapter implements PayActionListener{

    /**
     * Extra data from the cashier params; getGuidePlanInfos and getAppId parse it again on every
     * call, and each returns "" when it is empty or malformed.
     */
    private String payInfoJson;
    private MTCashierActivity activity;

    /**
     * goHelloPay 请求的 call 实例
     */
    private Call goHelloPayCall;

    private String extraParams;

    /**
     * Fields marked for persistence are written and read by StateSaver, so they survive activity
     * recreation and are back in place before onCreate configures ThirdPayImpl.
     */
    @MTPayNeedToPersist
    private CashierProductInfo productInfo;

    // 降级错误信息
    @MTPayNeedToPersist
    private String downgradeErrorInfo;

    /**
     * Filled from the decoded payment URL in handleGoHelloPayResult; it is "" when decoding
     * failed.
     */
    @MTPayNeedToPersist
    private String guideRequestNo;

    @MTPayNeedToPersist
    private String payToken;

    /**
     * Built lazily by ensureChannelHandler with the values the fields hold at that moment; later
     * changes to those fields do not reach it.
     */
    private ThirdPayResultHandler channelHandler;
    @MTPayNeedToPersist
    private Uri cashierUri;
    @MTPayNeedToPersist
    private String tradeNo;
    private CashierListener cashierView;
    /**
     * Read from the "merchant_no" query parameter and passed to analytics at startPay; it stays
     * null when the params carry no URI.
     */
    private String merchantNo;


    @Override
    public String getPageName() {
        return "native_preposed_mtcashier";
    }

    /**
     * Returns false for a missing route, an empty decision type, missing product info or any
     * decision type other than "cashierProduct". Otherwise it stores the inputs and accepts only
     * product type "preposed-mtcashier", so fields are already overwritten even when that last
     * check fails.
     */
    @Override
    public <T extends FragmentActivity & CashierListener & RequestCallback> boolean initWithParams(T activityParam, CashierParams params) {
        CashierRouterInfo info = params.getCashierRouterInfo();
        if (info == null) {
            return false;
        }
        if (TextUtils.isEmpty(info.getDecisionType()) || info.getProductInfo() == null) {
            return false;
        }
        if (!TextUtils.equals("cashierProduct", info.getDecisionType())) {
            return false;
        }
        cashierUri = params.getUri();
        tradeNo = params.getTradeNo();
        payInfoJson = params.getExtraData();
        if (cashierUri != null) {
            merchantNo = cashierUri.getQueryParameter("merchant_no");
        }
        extraParams = params.getExtraStatics();
        // The cast requires the host to be an MTCashierActivity; any other FragmentActivity throws
        // ClassCastException here.
        activity = (MTCashierActivity) activityParam;
        payToken = params.getPayToken();
        downgradeErrorInfo = params.getDowngradeInfo();
        cashierView = activityParam;
        productInfo = params.getCashierRouterInfo().getProductInfo();
        return "preposed-mtcashier".equals(info.getProductInfo().getType());
    }

    /**
     * Requires initWithParams to have succeeded, because productInfo and cashierView are
     * dereferenced without null checks.
     */
    @Override
    public void startPay(String payType, Map<String, Object> payInfo) {
        com.meituan.android.pay.common.analyse.PayAnalyseUtils.setMerchantNo(merchantNo);
        com.meituan.android.pay.common.analyse.PayAnalyseUtils.startSession();

        cashierView.onStartPay("preposed_mtcashier");
        com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportStart("paybiz_gohellopay_start", "4");
        com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.markStartTime();
        CashierProductInfo productInfo1 = productInfo;
        // Without a request path no goHelloPay call can be made, so the cashier reports error
        // "1150003" and downgrades with no error info.
        if (TextUtils.isEmpty(productInfo1.getPath())) {
            cashierView.onPayError("1150003", "");
            showError(null);
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportErrorCode(-11103);
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportExitCode(-11028);
            com.meituan.android.paybase.common.analyse.cat.CatUtils.logError("MTHalfPageCashier", "cashierRouterInfo为null");
            return;
        }
        // Only the hybrid pay type tries to reuse a response embedded in the downgrade info; every
        // other path falls back to a fresh goHelloPay request.
        if ("hybrid_preposed_mtcashier".equals(payType)) {
            MTPaymentURL mtPayment = parseGoHelloPayUrl(downgradeErrorInfo);
            // Cleared before any transmission params are built, so buildTransmissionParams now
            // puts a null downgrade_error_info, and JSONObject.put drops a key whose value is
            // null.
            downgradeErrorInfo = null;
            if (hasPaymentUrl(mtPayment)) {
                if (appendTransmissionParam(mtPayment)) {
                    handleGoHelloPayResult(mtPayment);
                } else {
                    goHelloPay2(productInfo1);
                }
            } else {
                goHelloPay2(productInfo1);
            }
        } else {
            goHelloPay2(productInfo1);
        }
    }

    /**
     * Decodes the payment URL with EncodeUtils and parses it as JSON. It then adds
     * transmission_param as a string holding mtp_native_info plus outer_business_params, and
     * writes the re-encoded text back into mtPayment. Any exception returns false, and startPay
     * then requests goHelloPay afresh.
     */
    private boolean appendTransmissionParam(MTPaymentURL mtPayment) {
        try {
            String strBase64 = mtPayment.getUrl();
            strBase64 = new String(com.meituan.android.paybase.utils.EncodeUtils.decode(strBase64));
            JSONObject json = new JSONObject(strBase64);
            JSONObject transmissionParamJson = new JSONObject(buildTransmissionParams());
            transmissionParamJson.put("outer_business_params", OuterBusinessParamUtils.getOuterBusinessParams(activity));
            json.put("transmission_param", transmissionParamJson.toString());
            String data = json.toString();
            String parm = com.meituan.android.paybase.utils.EncodeUtils.encode(data.getBytes());
            mtPayment.setUrl(parm);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Expects JSON whose "goHelloPayResponse" member is itself a JSON string of an MTPaymentURL;
     * an empty input, a missing member or malformed outer JSON all yield null.
     */
    private MTPaymentURL parseGoHelloPayUrl(String downgradeErrorInfo) {
        if (TextUtils.isEmpty(downgradeErrorInfo)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(downgradeErrorInfo);
            String goHelloPayResponse = json.optString("goHelloPayResponse");
            if (TextUtils.isEmpty(goHelloPayResponse)) {
                return null;
            }
            MTPaymentURL mtPaymentURL = GsonProvider.get().fromJson(goHelloPayResponse, MTPaymentURL.class);
            return mtPaymentURL;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds the request map in layers: nextReqParams first, then guide plan infos,
     * payExtendParams and outer business params. addCommonParams then overwrites tradeno,
     * pay_token and guide_plan_infos. The call uses request id 10, which onRequestSucc and
     * onRequestException match on.
     */
    private void goHelloPay2(CashierProductInfo productInfo1) {
        HashMap<String, String> params = parseParamsJson(productInfo1.getNextReqParams());
        com.meituan.android.cashier.retrofit.RequestParamUtils.putGuidePlanInfos(params, getGuidePlanInfos());
        putExtendParams(params);
        OuterBusinessParamUtils.appendOuterBusinessParams(activity, params);
        // 埋点
        CashierAnalyseUtils.logStart("cashier/gohellopay", "b_pay_cashier_gohellopay_start_sc", (Map<String, Object>) null);
        CashierAnalyseUtils.monitorStart("cashier_gohellopay_start");
        goHelloPayCall = com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler.getInstance()
                .create(CashierRequestService.class, activity, 10)
                .goHelloPay(productInfo1.getPath(), addCommonParams(params), MTPayConfig.getProvider().getFingerprint());
    }

    /**
     * 获取 guidePlanInfos
     *
     * @return guidePlanInfos
     */
    private String getGuidePlanInfos() {
        // The result is "" when payInfoJson is empty, malformed, or lacks "guide_plan_infos",
        // because optString returns "" for an absent key.
        String guidePlanInfos = "";
        if (!TextUtils.isEmpty(payInfoJson)) {
            JSONObject object;
            try {
                object = new JSONObject(payInfoJson);
                guidePlanInfos = object.optString("guide_plan_infos");
            } catch (JSONException e) {
                AnalyseUtils.reportException(e, "StandardCashier_start_parseJson", null);
            }
        }
        return guidePlanInfos;
    }

    /**
     * A null map is replaced by a new one. Writing these keys last means they win over any
     * same-named keys copied from nextReqParams.
     */
    private HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("tradeno", tradeNo);
        params.put("pay_token", payToken);
        params.put("guide_plan_infos", getGuidePlanInfos());
        return params;
    }

    /**
     * Flattens only the top level of the JSON. A null or malformed input throws inside the try, so
     * the method logs the error and returns an empty map.
     */
    private HashMap<String, String> parseParamsJson(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns nested objects and arrays into their JSON text, so {"a":{"b":1}}
                // yields a -> "{\"b\":1}".
                map.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
            // cashierUri stays null when the params carried no URI.
            com.meituan.android.paybase.common.analyse.cat.CatUtils.logError("MTHalfPageCashier", "json 解析异常 " + String.valueOf(cashierUri));
        }
        return map;
    }

    /**
     * 降级到标准收银台并传递错误信息
     *
     * @param errorInfo 详细错误信息，JSON 格式
     */
    public void showError(String errorInfo) {
        // Does nothing until initWithParams has set activity. errorInfo may be null, as on the
        // missing-path and overload branches.
        if (activity != null) {
            activity.switchCashier(getPageName(), "standard-cashier", errorInfo);
            CashierAnalyseUtils.logView("b_pay_5h5fmch0_mv", new AnalyseUtils.MapBuilder().add("message", errorInfo).build());
        }
    }

    @Override
    public PayBaseActivity.ProcessType getProcessType(int requestCode) {
        return PayBaseActivity.ProcessType.CASHIER;
    }

    /**
     * Records the exit code and returns false, so the back press is not consumed here.
     */
    @Override
    public boolean onBackPressed() {
        com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportExitCode(-9854);
        return false;
    }
    /**
     * 恢复状态
     */
    @Override
    public void onRestoreState(Bundle state) {
        StateSaver.saveState(this, getClass(), state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring first lets the ThirdPayImpl.configure call below see the persisted payToken,
        // tradeNo, guideRequestNo and downgradeErrorInfo.
        StateSaver.restoreState(this, getClass(), savedInstanceState);
        com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().setPayActionListener(this);
        ThirdPayImpl.configure(payToken, tradeNo, guideRequestNo, downgradeErrorInfo, getGuidePlanInfos(), getAppId(), payInfoJson, extraParams);
    }


    @Override
    public void onDestroy() {
        // Cancels an in-flight goHelloPay request so its callback cannot reach an adapter whose
        // activity is gone.
        if (goHelloPayCall != null && !goHelloPayCall.isCanceled()) {
            goHelloPayCall.cancel();
        }
        // Unregisters only when the global listener's class is exactly this adapter's, so a
        // listener installed by a different class is left in place.
        if (com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().getPayActionListener()!=null&&com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().getPayActionListener().getClass() == NativePrePosedMTCashierAdapter.class) {
            com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().setPayActionListener((PayActionListener) null);
        }
        CacheManager.getInstance().clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registers again before the result is consumed, so a channel result delivered from
        // consumeActivityResult reaches this adapter.
        com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().setPayActionListener(this);
        if (data != null) {
            activity.setPromotion((Promotion) data.getSerializableExtra("third_pay_promotion"));
            activity.setPromotionExpired(data.getBooleanExtra("third_pay_isCouponOutDate", false));
        }
        if (com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().consumeActivityResult(requestCode, resultCode, data)) {
            AnalyseUtils.logEvent("MTHalfPageCashier", "consumeActivityResult", "requestCode:" + requestCode, "");
        }

    }


    @Override
    public void onRequestStart(int id) {

    }

    @Override
    public void onRequestSucc(int id, Object result) {
        // Only request id 10, the goHelloPay call, is handled; the result is then cast to
        // MTPaymentURL.
        if (id != 10) {
            return;
        }
        CashierAnalyseUtils.monitorSuccess("cashier_gohellopay_succ", null);
        CashierAnalyseUtils.logSuccess("cashier/gohellopay", "b_pay_cashier_gohellopay_succ_sc", null);
        MTPaymentURL paymentURL = (MTPaymentURL) result;
        CashierAnalyseUtils.logView("b_271k132t", new AnalyseUtils.MapBuilder().add("pay_type", paymentURL.getPayType()).build());
        handleGoHelloPayResult(paymentURL);
    }

    @Override
    public void onRequestFinal(int id) {

    }

    @Override
    public void onRequestException(int id, Exception exception) {
        // Exceptions from other request ids only record an exit code and do not downgrade the
        // cashier.
        if (id != 10) {
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportExitCode(-11031);
            return;
        }
        CashierAnalyseUtils.monitorFail("cashier_gohellopay_fail", exception);
        CashierAnalyseUtils.logFail("cashier/gohellopay", "b_pay_cashier_gohellopay_fail_sc", exception);
        cashierView.onPayError("1150001", "");
        // A PayException yields JSON error info for the standard cashier; any other exception
        // downgrades with null info and the fixed error code -11105.
        if (exception instanceof PayException) {
            PayException payException = (PayException) exception;
            showError(buildPayExceptionInfo(payException));
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportErrorCode(payException.getCode());// 埋点
        } else {
            showError(null);
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportErrorCode(-11105);// 埋点
        }
        com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportExitCode(-11030);
    }

    private void putExtendParams(HashMap<String, String> params) {
        String oldExtendParam = params.get("payExtendParams");
        // putJsonValue merges transmission_param into whatever payExtendParams JSON came from
        // nextReqParams, keeping its other members.
        String payExtendParams = com.meituan.android.cashier.retrofit.RequestParamUtils.putJsonValue(oldExtendParam, "transmission_param", buildTransmissionParams());
        params.put("payExtendParams", payExtendParams);
    }

    /**
     * Produces {"mtp_native_info":{...}} holding the token, downgrade info, app id and installed
     * apps. A failing put is only printed, so the result may hold fewer members, or be "{}" if the
     * nested object was never attached.
     */
    private String buildTransmissionParams() {
        JSONObject mainJsonObj = new JSONObject();
        JSONObject mtpNativeJsonObj = new JSONObject();
        try {
            mtpNativeJsonObj.put("cashier_paytoken", payToken);
            mtpNativeJsonObj.put("downgrade_error_info", downgradeErrorInfo);
            mtpNativeJsonObj.put("app_id", getAppId());
            mtpNativeJsonObj.put("install_app", com.meituan.android.cashier.common.CashierCommonUtils.getInstalledApps(activity.getApplicationContext()));
            mainJsonObj.put("mtp_native_info", mtpNativeJsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJsonObj.toString();
    }

    private void handleGoHelloPayResult(MTPaymentURL mtPayment) {
        if (mtPayment == null) {
            return;
        }
        // When the overload flag is set, the cashier reports "1150002" and downgrades before any
        // payment starts.
        if (mtPayment.getOverLoadInfo() != null && mtPayment.getOverLoadInfo().isStatus()) {
            cashierView.onPayError("1150002", "");
            CashierAnalyseUtils.logView("b_pay_6f1taqcl_mv", new AnalyseUtils.ParamBuilder().add("type", mtPayment.getPayType()).build());
            showError(null);
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportErrorCode(-11104);
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportExitCode(-11029);
            return;
        }
        cashierView.onDispatchPay("preposed_mtcashier");
        String strBase64 = mtPayment.getUrl();
        // Stays "" if the URL fails to decode or lacks guide_request_no; the payment still starts
        // in that case.
        String guideRequestNo = "";
        try {
            strBase64 = new String(com.meituan.android.paybase.utils.EncodeUtils.decode(strBase64));
            JSONObject json = new JSONObject(strBase64);
            guideRequestNo = json.getString("guide_request_no");
        } catch (Exception e) {
            com.meituan.android.paybase.common.analyse.cat.CatUtils.logError("MTHalfPageCashier", "dealGoHelloPayResponse");
        }

        // Stored in the persisted field and passed to ThirdPayImpl before launching, so a
        // recreated activity reconfigures with the same guide request number.
        this.guideRequestNo = guideRequestNo;
        ThirdPayImpl.configure(payToken, tradeNo, guideRequestNo, downgradeErrorInfo, getGuidePlanInfos(), getAppId(), payInfoJson, extraParams);
        HashMap<String, Object> analyseParams = new AnalyseUtils.MapBuilder().add("dispatch_scene", "4").build();
        com.meituan.android.pay.common.analyse.PayAnalyseUtils.reportEvent("mt_pay_dispatch", analyseParams);
        com.meituan.android.pay.common.analyse.PayAnalyseUtils.logSystemCheck("b_pay_mt_pay_dispatch_sc", analyseParams);
        // Passes the original, still-encoded URL; the decoded copy above served only to read
        // guide_request_no.
        com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().startPay(activity, "quickbank", mtPayment.getUrl(), tradeNo, this);

    }



    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * "quickbank" results come from this adapter's own channel; every other pay type is treated as
     * a third-party channel.
     */
    @Override
    public void onGotPayResult(String payType, int resultCode, PayFailInfo payFailInfo) {
        if ("quickbank".equals(payType)) {
            handleMeituanPayResult(payType, resultCode, payFailInfo);
        } else {
            dispatchThirdPayResult(payType, resultCode, payFailInfo);
        }
    }

    private void ensureChannelHandler() {
        if (channelHandler == null) {
            channelHandler = new ThirdPayResultHandler(cashierView, activity, tradeNo, payToken, payInfoJson, extraParams);
        }
    }

    /**
     * Reports a pay success only for result code 1; the handler itself is created on first use.
     */
    private void dispatchThirdPayResult(String payType, int resultCode, PayFailInfo payFailInfo) {
        ensureChannelHandler();
        channelHandler.handlePayResult(payType, resultCode, payFailInfo);
        if (resultCode == 1) {
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportPaySuccess();
        }
    }
    /**
     * Codes: 1 finishes with success; 0 either hands off to the business when extra's action is
     * "downgrade_to_business" or downgrades with fail info; -1 is ignored; 12 unwraps a
     * third-party result from extra; any other code clears the cache and reports another result.
     */
    private void handleMeituanPayResult(String payType, int resultCode, PayFailInfo payFailInfo) {
        if (resultCode == 1) {
            com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportPaySuccess();
            CashierAnalyseUtils.logView("b_pay_ydxzmlrc_mv", new AnalyseUtils.ParamBuilder().add("pay_type", payType).build());
            finishCashierSuccess();
            CacheManager.getInstance().clear();
        } else if (resultCode == 0) {
            try {
                JSONObject extra = null;
                if (payFailInfo != null && !TextUtils.isEmpty(payFailInfo.getExtra())) {
                    extra = new JSONObject(payFailInfo.getExtra());
                }
                if (extra != null && extra.has("action")
                        && TextUtils.equals(extra.getString("action"), "downgrade_to_business")) {
                    // 降级到业务方
                    returnToCashier();
                } else {
                    showError(buildPayFailInfo(payFailInfo));
                    com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportExitCode(-11034);
                    // A null payFailInfo reports the fixed error code -9753.
                    com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils.reportErrorCode(payFailInfo != null ? payFailInfo.getErrorCode() : -9753);// 埋点
                }
                CacheManager.getInstance().clear();
            } catch (JSONException e) {
                AnalyseUtils.reportException(e, "MTHalfCashier_onGotMeituanPayResult", null);
            }
        } else if (resultCode == -1) {
            // 不处理
        } else if (resultCode == 12) {
            // 美团支付转交三方支付的结果
            try {
                // Expects extra to carry "third_pay_type" and an integer "third_result". A missing
                // key throws JSONException, which is only reported, so no result is dispatched.
                JSONObject extra = new JSONObject(payFailInfo.getExtra());
                String thirdPayType = extra.getString("third_pay_type");
                int thirdPayResultCode = extra.getInt("third_result");
                dispatchThirdPayResult(thirdPayType, thirdPayResultCode, payFailInfo);
            } catch (JSONException e) {
                AnalyseUtils.reportException(e, "MTHalfCashier_onGotMeituanPayResult", null);
            }
        } else {
            CacheManager.getInstance().clear();
            cashierView.onOtherPayResult("");
        }
    }

    private boolean hasPaymentUrl(MTPaymentURL mtPayment) {
        return mtPayment != null;
    }

    /**
     * 交由收银台处理降级到业务方
     */
    public void returnToCashier() {
        cashierView.onDowngradeToBusiness();
    }

    /**
     * 结束支付流程
     */
    private void finishCashierSuccess() {
        // Sets the status before onPayFinished, then closes the cashier with code 1.
        activity.setPayResultStatus("success");
        activity.onPayFinished();
        activity.finishCashier(1);
    }

    /**
     * 获取 app id
     *
     * @return app id
     */
    private String getAppId() {
        // Falls back to "" in the same cases as getGuidePlanInfos, with a different report tag.
        String appId = "";
        if (!TextUtils.isEmpty(payInfoJson)) {
            JSONObject object;
            try {
                object = new JSONObject(payInfoJson);
                appId = object.optString("app_id");
            } catch (JSONException e) {
                AnalyseUtils.reportException(e, "MTHalfPageCashier_start_parseJson", null);
            }
        }
        return appId;
    }

    /**
     * Omits the code when it is -1 and the message when it is empty. For example, code -1 with
     * message "x" gives {"pay_err_msg":"x","jump_from_product":"preposed-mtcashier"}.
     */
    private static String buildPayFailInfo(PayFailInfo payFailInfo) {
        if (payFailInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        int errorCode = payFailInfo.getErrorCode();
        String errorMsg = payFailInfo.getMsg();
        try {
            if (errorCode != -1) {
                jsonObject.put("pay_err_code", errorCode);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                jsonObject.put("pay_err_msg", errorMsg);
            }
            jsonObject.put("jump_from_product", "preposed-mtcashier");
        } catch (JSONException e) {
            AnalyseUtils.reportException(e, "MTHalfPageCashier_getPreComponentFailInfo", null);
        }
        return jsonObject.toString();
    }

    private static String buildPayExceptionInfo(PayException payException) {
        if (payException == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        int errorCode = payException.getCode();
        String errorMsg = payException.getMessage();
        try {
            // Unlike buildPayFailInfo, the message is nested under the code check, so a code of -1
            // drops the message too and leaves only jump_from_product.
            if (errorCode != -1) {
                jsonObject.put("pay_err_code", errorCode);
                if (!TextUtils.isEmpty(errorMsg)) {
                    jsonObject.put("pay_err_msg", errorMsg);
                }
            }
            jsonObject.put("jump_from_product", "preposed-mtcashier");
        } catch (JSONException e) {
            AnalyseUtils.reportException(e, "MTHalfPageCashier_getPreComponentFailInfo", null);
        }
        return jsonObject.toString();
    }
}
