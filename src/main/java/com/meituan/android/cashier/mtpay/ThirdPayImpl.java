/*
 * Runs a direct third-party payment from a cashier activity and routes its outcome back to that
 * activity. configure stores order data in static fields, and startPay reads them to send a
 * direct-pay request under request code 1. The request callbacks log analytics and pass the
 * response to a PayResultManager. If that manager reports server overload, processSuspendPaying
 * turns direct pay off and shows a dialog, and a TimeoutHandler can turn it back on later.
 * Activity results and third-party result queries go to a ThirdPayResultHandler, which is created
 * once. Outcomes reach a PayActivity through resultCallback.
 */
package com.meituan.android.cashier.mtpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.cashier.common.CashierAnalyseUtils;
import com.meituan.android.cashier.common.PayResultCallback;
import com.meituan.android.cashier.common.R;
import com.meituan.android.cashier.model.bean.OverLoadInfo;
import com.meituan.android.cashier.model.bean.PayResult;
import com.meituan.android.cashier.model.params.PayParams;
import com.meituan.android.cashier.payresult.PayResultManager;
import com.meituan.android.cashier.payresult.ThirdPayResultHandler;
import com.meituan.android.cashier.retrofit.CashierParamsUtils;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.cashier.util.PayStateStore;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.IThirdPay;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.finthirdpayadapter.payer.UPPayHandle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPayImpl implements IThirdPay, PayActionListener, RequestCallback {

    private static String TAG = "ThirdPayImpl";

    /**
     * These static values are shared by every instance and are written only by configure, so
     * configure must run before startPay for the request to carry real order data.
     */
    private static String tradeNo;
    private static String payToken;
    private static String guideRequestNo;
    private static String directPayExtPara;
    private static String notifyUrl;
    private static String requestSource;
    private static String outerBusinessStatics;
    private static String payExtra;
    /**
     * Set only when startPay receives a live activity, and each callback re-checks it with
     * isActivityInvalid before using it.
     */
    PayBaseActivity activity;
    OverLoadInfo overLoadInfo;
    private String payType;
    /**
     * processSuspendPaying clears this flag, and only TimeoutHandler sets it back to true. While
     * it is false, startPay shows the overload dialog and sends no request.
     */
    private boolean directPayAvailable = true;
    @MTPayNeedToPersist
    private boolean waitingThirdPayResult = false;
    /**
     * Created on the first startPay and reused after that. It keeps the tradeNo value that was
     * current at creation, so a later configure call does not change the value it holds.
     */
    private PayResultManager payResultManager;
    /**
     * Created lazily by initPayResultHandler with the activity and static values current at that
     * moment, and never replaced afterwards.
     */
    private ThirdPayResultHandler payFailHandler;
    private TimeoutHandler timeoutHandler;
    /**
     * Collects the state events that resultCallback receives, and clear empties it.
     */
    private PayStateStore payStateStore = new PayStateStore();

    // 支付结果监听
    private final PayResultCallback resultCallback = new PayResultCallback() {

        @Override
        public void onPaySuccess(Promotion promotion) {
            // Reports success to the PayActivity as a JSON string, for example
            // {"third_result":1,"third_pay_type":"upsepay"}. Nothing is sent if the activity is of
            // another type or is no longer alive.
            if (activity instanceof PayActivity && !isActivityInvalid(activity)) {
                JsonObject callbackData = new JsonObject();
                callbackData.addProperty("third_result", Integer.valueOf(1));
                callbackData.addProperty("third_pay_type", payType);
                ((PayActivity) activity).notifyThirdPayResult(activity, "", String.valueOf(callbackData));
            }

        }

        @Override
        public void onPayFail(String errorInfo) {
            // Same message as on success, except that third_result is 0, for example
            // {"third_result":0,"third_pay_type":"upsepay"}.
            if (activity instanceof PayActivity && !isActivityInvalid(activity)) {
                JsonObject callbackData = new JsonObject();
                callbackData.addProperty("third_result", Integer.valueOf(0));
                callbackData.addProperty("third_pay_type", payType);
                ((PayActivity) activity).notifyThirdPayResult(activity, "", String.valueOf(callbackData));
            }
        }

        @Override
        public void onPayNotice(String outTradeNo, String returnCode, String msg) {
        }

        @Override
        public void onPayCancel() {
            // On cancel it logs the event, reports code -9854, shows the cancel toast and exits
            // the cashier. All of this is skipped unless the activity is a live PayActivity.
            if (activity instanceof PayActivity && !isActivityInvalid(activity)) {
                AnalyseUtils.logEvent("b_znyd3yi1", (Map) null);
                AnalyseUtils.logInfo(TAG, "onPayCancel", activity.getString(R.string.cashiercommon__pay_cancel), "");
                CatUtils.reportCode("paybiz_pay_cashier", -9854);
                ToastUtils.showToast(activity, Integer.valueOf(R.string.cashiercommon__pay_cancel));
                ((PayActivity) activity).exitCashier(false);
            }
        }

        @Override
        public void onStateUpdate(String state, String value) {
            payStateStore.update(state, value);
        }

        @Override
        public void onStateStart(String state) {
            payStateStore.start(state);
        }

        @Override
        public void onPayEvent(String payType, String currentState, String lastState) {
        }

        @Override
        public void onStateFinish(String url) {
            payStateStore.finish(url);
        }
    };

    public static void configure(String payToken,
                                 String tradeNo,
                                 String guideRequestNo,
                                 String directPayExtPara,
                                 String notifyUrl,
                                 String payExtra,
                                 String requestSource,
                                 String outerBusinessStatics) {
        ThirdPayImpl.payToken = payToken;
        ThirdPayImpl.tradeNo = tradeNo;
        ThirdPayImpl.guideRequestNo = guideRequestNo;
        ThirdPayImpl.directPayExtPara = directPayExtPara;
        ThirdPayImpl.notifyUrl = notifyUrl;
        ThirdPayImpl.payExtra = payExtra;
        ThirdPayImpl.requestSource = requestSource;
        ThirdPayImpl.outerBusinessStatics = outerBusinessStatics;
    }

    @Override
    public void startPay(PayBaseActivity payBaseActivity, String payType) {

        if (isActivityInvalid(payBaseActivity)) {
            return;
        } else {
            this.activity = payBaseActivity;
        }

        this.payType = payType;

        if (directPayAvailable) {
            DeskAnalyseUtils.recordPayType(this.payType);
            // The overload callback stores the info and then calls processSuspendPaying. It uses
            // whatever activity field is current when the callback runs.
            if (payResultManager == null) {
                // 服务端过载时暂停直接支付
                payResultManager = new PayResultManager(info -> {
                    this.overLoadInfo = info;
                    processSuspendPaying(activity);
                }, this, activity, resultCallback, tradeNo);
            }

            CashierAnalyseUtils.monitorStart("cashier_directpay_start");
            HashMap<String, Object> labs = new HashMap<>();
            labs.put("pay_type", this.payType);
            CashierAnalyseUtils.logStart("cashier/directpay", "b_pay_cashier_directpay_start_sc", labs);

            // Request code 1 ties this request's callbacks to the case 1 branches in onRequestSucc
            // and onRequestException.
            CashierRequestService payService = PayRetrofitExceptionHandler.getInstance().create(CashierRequestService.class, this, 1);
            // If payExtra is null it is sent as an empty string. The other static values are
            // passed on as they are.
            payService.startDirectPay(buildRequestParams(this.payType),
                    MTPayConfig.getProvider().getFingerprint(),
                    payExtra != null ? payExtra : "",
                    buildDirectPayExtPara(),
                    notifyUrl,
                    "preposed-mtcashier",
                    requestSource,
                    buildExtDimStat());
        } else {
            // While direct pay is suspended, the dialog repeats the last overload message, or is
            // empty if no overload info exists.
            processSuspendPaying(activity);
        }
    }

    /**
     * Wraps outerBusinessStatics under the key outer_business_statics, so "abc" becomes
     * {"outer_business_statics":"abc"}. org.json drops a key whose value is null, so a null value
     * gives "{}".
     */
    private String buildExtDimStat() {
        JSONObject stateStore = new JSONObject();
        try {
            stateStore.put("outer_business_statics", outerBusinessStatics);
        } catch (Exception e) {
            AnalyseUtils.logException(e, "ThirdPayImpl_getExtDimStat", null);
        }
        return stateStore.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registers this as the listener first, so a consumed result reaches onGotPayResult.
        PaymentChannelManager.getInstance().setPayActionListener(this);
        if (PaymentChannelManager.getInstance().consumeActivityResult(requestCode, resultCode, data)) {
            AnalyseUtils.logInfo(TAG, "consumeActivityResult", "requestCode:" + requestCode, "");
        }
    }

    private boolean isActivityInvalid(PayBaseActivity activity) {
        return activity == null || activity.isFinishing() || activity.isActivityDestroyed();
    }

    /**
     * Builds the handler only once. Later calls ignore their arguments, so the handler keeps the
     * activity it was first given.
     */
    private void initPayResultHandler(PayResultCallback resultCallback, PayBaseActivity activity) {
        if (payFailHandler == null) {
            payFailHandler = new ThirdPayResultHandler(resultCallback, activity, tradeNo, payToken, requestSource, outerBusinessStatics);
        }
    }

    private HashMap<String, String> buildRequestParams(String payType) {
        PayParams requestParams = new PayParams();
        requestParams.tradeNo = tradeNo;
        requestParams.payToken = payToken;
        requestParams.cashierType = "preposed-mtcashier";
        requestParams.payType = payType;
        // Only for the upsepay type, the pay type from UPPayHandle is attached, and only when it
        // is non-empty.
        if (TextUtils.equals("upsepay", requestParams.payType)) {
            String upsepayType = UPPayHandle.getSePayType();
            if (!TextUtils.isEmpty(upsepayType)) {
                requestParams.upsepayType = upsepayType;
            }
        }
        requestParams.moneyChanged = 0;
        // Extra parameters stored in preferences for the current activity are merged into the
        // request map.
        return CashierParamsUtils.buildRequestMap(requestParams, PaymentPreferences.getExtraParams(activity));
    }

    /**
     * With no guideRequestNo, directPayExtPara is returned unchanged, even if it is null.
     * Otherwise guideRequestNo is added to it as JSON. For example, {"a":1} plus "g1" gives
     * {"a":1,"guideRequestNo":"g1"}. Input that is empty or not valid JSON starts from an empty
     * object and gives {"guideRequestNo":"g1"}.
     */
    private String buildDirectPayExtPara() {
        String guideRequestNo = ThirdPayImpl.guideRequestNo;
        if (TextUtils.isEmpty(guideRequestNo)) {
            return directPayExtPara;
        }

        JSONObject stateStore = null;
        String directPayExtPara = ThirdPayImpl.directPayExtPara;
        try {
            if (TextUtils.isEmpty(directPayExtPara)) {
                stateStore = new JSONObject();
            } else {
                stateStore = new JSONObject(directPayExtPara);
            }
        } catch (JSONException e) {
            AnalyseUtils.logException(e, "ThirdPayImpl_getDirectPayExtPara", null);
            stateStore = new JSONObject();
        }

        try {
            stateStore.put("guideRequestNo", guideRequestNo);
        } catch (JSONException e) {
            AnalyseUtils.logException(e, "ThirdPayImpl_getDirectPayExtPara", null);
        }
        return stateStore.toString();
    }

    /**
     * Direct pay stays off until a timeout message arrives. If overLoadInfo is null or its timeout
     * is not positive, no message is scheduled, and the shown code never sets the flag back to
     * true.
     */
    private void processSuspendPaying(Activity activity) {
        directPayAvailable = false;

        String tipsForSuspendPaying = "";
        if (overLoadInfo != null) {
            tipsForSuspendPaying = overLoadInfo.getMessage();

            if (overLoadInfo.getTimeout() > 0) {
                if (timeoutHandler == null) {
                    timeoutHandler = new TimeoutHandler(this);
                }
                // The timeout is the delay in milliseconds before message 2 re-enables direct pay.
                // Each call schedules another message.
                timeoutHandler.sendEmptyMessageDelayed(2, overLoadInfo.getTimeout());
            }
        }

        if (activity != null) {
            // The button has a null listener, so tapping it only dismisses the dialog.
            new PayDialog.Builder(activity)
                    .setMessage(tipsForSuspendPaying)
                    .setPositiveButton(activity.getString(com.meituan.android.cashier.R.string.cashier__I_have_known), null)
                    .build()
                    .show();
        }
        AnalyseUtils.logInfo(TAG, "processSuspendPaying", "tipsForSuspendPaying:" + tipsForSuspendPaying, "");
    }

    @Override
    public void onGotPayResult(String payType, int status, PayFailInfo payFailInfo) {
        handlePayFail(payType, status, payFailInfo);
    }

    /**
     * Passes every status to the handler, not only failures. If the activity is gone, the result
     * is dropped.
     */
    private void handlePayFail(String payType, int status, PayFailInfo payFailInfo) {
        if (!isActivityInvalid(activity)) {
            initPayResultHandler(resultCallback, activity);
            payFailHandler.handlePayResult(payType, status, payFailInfo);
        }
    }

    // 收银台请求回调
    @Override
    public void onRequestSucc(int requestCode, Object response) {
        if (isActivityInvalid(activity)) {
            return;
        }
        switch (requestCode) {
            case 1:
                reportThirdPayStart(response);
                reportDirectPaySuccess(requestCode, response);
                break;
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception exception) {

        if (isActivityInvalid(activity)) {
            return;
        }

        switch (requestCode) {
            case 1:
                reportDirectPayFailure(requestCode, exception);
                break;
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
        // Progress is shown and hidden only on a live activity, so a finished request after the
        // activity dies does nothing.
        if (getActivityIfValid() != null) {
            getActivityIfValid().hideProgress();
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        if (getActivityIfValid() != null) {
            getActivityIfValid().showProgress(true, PayBaseActivity.ProcessType.CASHIER, null);
        }
    }

    /**
     * Logs only PayResult responses. An empty pay type is recorded as "others".
     */
    private void reportThirdPayStart(Object response) {
        if (response instanceof PayResult) {
            String payType = ((PayResult) response).getPayType();
            HashMap<String, Object> map = new AnalyseUtils.MapBuilder().add("thirdpay_type",
                    TextUtils.isEmpty(payType) ? "others" : payType)
                    .build();
            CashierAnalyseUtils.logEvent("c_pay_uk88e8gh", "b_pay_hybrid_mt_start_thirdpay_sc", map);
            CatUtils.reportEvent("hybrid_mt_start_thirdpay", map, null, CashierAnalyseUtils.getCommonInfo());
        }
    }

    private PayBaseActivity getActivityIfValid() {
        return !isActivityInvalid(activity) ? activity : null;
    }

    /**
     * payResultManager is never null here, because startPay creates it before sending the code 1
     * request.
     */
    private void reportDirectPayFailure(int requestCode, Exception exception) {
        CashierAnalyseUtils.monitorFail("cashier_directpay_fail", exception);
        CashierAnalyseUtils.logFail("cashier/directpay", "b_pay_cashier_directpay_fail_sc", exception);
        payResultManager.onRequestException(requestCode, exception);
    }

    private void reportDirectPaySuccess(int requestCode, Object response) {
        CashierAnalyseUtils.monitorSuccess("cashier_directpay_succ", null);
        CashierAnalyseUtils.logSuccess("cashier/directpay", "b_pay_cashier_directpay_succ_sc", null);
        payResultManager.onRequestSucc(requestCode, response);
    }

    @Override
    public void clear() {
        payStateStore.clear();
    }

    private void setWaitingThirdPayResult(boolean waitingThirdPayResult) {
        this.waitingThirdPayResult = waitingThirdPayResult;
    }

    // 开始获取第三方支付结果
    @Override
    public void onThirdPayStart() {
        setWaitingThirdPayResult(true);
    }

    // 等待第三方支付结果时查询支付结果
    @Override
    public void checkThirdPayResult() {
        // The flag is cleared before the query runs, so repeated calls after one onThirdPayStart
        // send a single query.
        if (waitingThirdPayResult) {
            waitingThirdPayResult = false;
            initPayResultHandler(resultCallback, activity);
            payFailHandler.queryPayResult("第三方支付结果");
        }
    }

    @Override
    public void onPayPreExecute() {
    }

    /**
     * Holds the instance through a weak reference, so a pending delayed message does not keep it
     * alive.
     */
    private static class TimeoutHandler extends Handler {
        WeakReference<ThirdPayImpl> implRef;

        public TimeoutHandler(ThirdPayImpl impl) {
            implRef = new WeakReference<>(impl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The first message 2 re-enables direct pay and removes any other pending message 2.
            // If the instance has already been collected, the message is ignored.
            if (msg.what == 2) {
                ThirdPayImpl impl = implRef.get();
                if (impl != null) {
                    impl.directPayAvailable = true;
                    removeMessages(2);
                }
            }
        }
    }
}
