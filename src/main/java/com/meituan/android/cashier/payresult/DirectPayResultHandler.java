/*
 * Turns the reply to a direct pay request into the next step of the cashier flow. A successful
 * reply is logged, its promotion is handed to the cashier activity, and a countdown over the
 * promotion's window is started. Then either an overload notice goes to the callback or the
 * payment channel manager is asked to start the payment. A failed request is logged and then shown
 * as a toast, a dialog or a generic error. The countdown timer is shared state that onDestroy
 * cancels.
 */
package com.meituan.android.cashier.payresult;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.view.k0;
import androidx.core.view.l0;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.dianping.nvnetwork.shark.SharkCallbackDelegate;
import com.dianping.shield.node.UnionPayStatusUtils;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.cashier.model.bean.OverLoadInfo;
import com.meituan.android.cashier.model.bean.PayResult;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Objects;

/**
 * One instance serves one pay token and one host activity, both fixed in the constructor.
 */
public final class DirectPayResultHandler {

    /**
     * Declares no methods; dealWithPayResult casts the held instance to SharkCallbackDelegate to
     * reach onOverLoad.
     */
    public interface PayResultCallback {
    }

    public PayActionListener payActionListener;
    public PayResultCallback callback;
    public PayBaseActivity activity;
    public CashierView cashierManager;
    /**
     * Holds at most one live timer: onRequestSucc cancels the previous one before replacing it,
     * and onDestroy cancels and clears it.
     */
    public CountDownTimer countDownTimer;
    public String payToken;

    public DirectPayResultHandler(PayResultCallback handler, PayActionListener payActionListener,
                                  PayBaseActivity activity, CashierView cashierManager, String payToken) {
        NativeCodeRemovalMonitor.reportClassMethod("DirectPayResultHandler", "DirectPayResultHandler");
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "constructor");

        this.callback = handler;
        this.payActionListener = payActionListener;
        this.activity = activity;
        this.cashierManager = cashierManager;
        this.payToken = payToken;
    }

    /**
     * Call when the host goes away so that no pending onFinish marks the promotion expired on a
     * dead activity; calling it twice is harmless because the field is cleared.
     */
    public final void onDestroy() {
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "onDestroy");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * A non-PayException keeps code and level at 0, so a plain IOException is logged as code "0",
     * level "0".
     */
    public final void onRequestException(Exception exception) {
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "onRequestException");
        int code = 0;
        int level = 0;

        if (exception instanceof PayException) {
            code = ((PayException) exception).getCode();
            level = ((PayException) exception).getLevel();
            if (code == 118021) {
                AnalyseUtils.logModuleView("b_pay_vqzyehjz_mv", null);
            }
        }

        HashMap<String, Object> dictionary = new HashMap<>();
        // Concatenating with an empty string turns the int into a string, e.g. 118021 becomes
        // "118021".
        dictionary.put("code", "" + code);
        String message = exception.getMessage();
        // The message entry is left out, not stored as null, when the exception carries none.
        if (message != null) {
            dictionary.put("message", message);
        }
        dictionary.put("level", "" + level);
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "getUniqueId");
        CashierStatistics.logEvent("b_21iwgx7m", dictionary, this.activity != null ? this.activity.getUniqueId() : "");
        CatUtils.reportCode("paybiz_response_directpay", code);

        // Logging comes first; the user-facing handling follows in onGotPayException.
        this.onGotPayException(exception);
    }

    public final void onRequestSucc(int tag, Object responseData) {
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "onRequestSucc");
        if (responseData != null) {
            CashierUtils.reportRouteFlow("DirectPayResultHandler", "isFinishing");
        }
        // A null reply and a finishing or destroyed activity both stop here, with no payment
        // started; the logged scene tells the two cases apart.
        if (responseData == null || this.activity.isFinishing() || this.activity.isActivityDestroyed()) {
            if (responseData == null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("scene", "o == null");
                map.put("tag", "" + tag);
                AnalyseUtils.logModuleView("b_pay_pfjic30w_mv", map);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("scene", "isDestroyed");
                map.put("tag", "" + tag);
                AnalyseUtils.logModuleView("b_pay_pfjic30w_mv", map);
            }
            return;
        }

        // A non-null reply is assumed to be a PayResult; any other type fails this cast.
        PayResult payResult = (PayResult) responseData;

        Promotion promotion = payResult.getPromotion();
        if (promotion != null) {
            AnalyseUtils.logModuleView("b_pay_dn9s8rnr_mv", null);
        }
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "getUniqueId");
        CashierStatistics.logViewEvent("b_5jx1qb72", null, this.activity != null ? this.activity.getUniqueId() : "");
        // The window timeout is in seconds, so 30 gives 30000 ms. With no promotion the duration
        // is 0, and CountDownTimer.start then calls onFinish at once, which marks the promotion
        // expired immediately.
        long duration = promotion != null ? (promotion.getWindowTimeout() * 1000L) : 0;
        if (activity instanceof MTCashierActivity) {
            ((MTCashierActivity) activity).setPromotion(promotion);
        } else if (activity instanceof PayActivity) {
            Objects.requireNonNull((PayActivity) activity);
        }

        // Cancelling first keeps an earlier timer from expiring the promotion of a newer reply.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks come every second but are ignored; only the end of the window matters.
        this.countDownTimer = new CountDownTimer(duration, 1000L) {
            @Override
            public final void onFinish() {
                if (activity instanceof MTCashierActivity) {
                    ((MTCashierActivity) activity).setPromotionExpired(true);
                } else if (activity instanceof PayActivity) {
                    Objects.requireNonNull((PayActivity) activity);
                }

                CatUtils.reportCode("paybiz_promotionalert_overtime", 200);
            }

            @Override
            public final void onTick(long j) {
            }
        }.start();

        CatUtils.reportCode("paybiz_response_directpay", 200);

        // The timer is started before the result is acted on, so the window counts from the moment
        // the reply arrives.
        this.dealWithPayResult(payResult);
    }

    /**
     * 处理支付结果。
     *
     * @param result 支付结果
     */
    private void dealWithPayResult(@NonNull PayResult result) {
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "dealWithPayResult");
        OverLoadInfo overLoadInfo = result.getOverLoadInfo();
        // An overload flag takes priority: the payment is not started and control passes to the
        // callback instead.
        if (overLoadInfo != null && overLoadInfo.isStatus()) {
            AnalyseUtils.logModuleView("b_pay_2bqf1335_mv", null);
            ((SharkCallbackDelegate) this.callback).onOverLoad(result.getOverLoadInfo());
            return;
        }

        this.startPayWithPayer(result);
    }

    /**
     * 根据 {@code payType} 构建 Payer ，通过该 Payer 拉起支付。
     *
     * @param result 包含了 payType 和 url
     */
    private void startPayWithPayer(@NonNull PayResult result) {
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "startPayWithPayer");
        String type = result.getPayType();
        // The pay token and listener given to the constructor go along with the type and url, so
        // the channel reports back through payActionListener.
        PaymentChannelManager.getInstance().startPay(this.activity, type, result.getUrl(), this.payToken, this.payActionListener);
        // The status is recorded only after startPay returns, and only for this one type.
        if (TextUtils.equals(type, "upsepay")) {
            UnionPayStatusUtils.recordUpsePayStatusOnPay();
        }
    }

    /**
     * 处理请求异常。
     *
     * @param exception 异常
     */
    private void onGotPayException(Exception exception) {
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "onGotPayException");
        // The generic "pay later" string is the fallback for every exception that is not a
        // PayException.
        Integer errorCode = R.string.cashier__error_msg_pay_later;
        if (exception instanceof PayException) {
            PayException err = (PayException) exception;
            this.dealPayException(err);
        } else {
            ToastUtils.showToast(activity, errorCode);
            String errorMsg = activity.getString(R.string.cashier__error_msg_pay_later);
            com.alipay.sdk.m.j.b_2.m0("DirectPayResultHandler_onGotPayException", errorMsg);
        }
    }

    /**
     * 根据不同的 error code 做不同的操作。
     *
     * @param exception 异常
     */
    private void dealPayException(@NonNull PayException exception) {
        CashierUtils.reportRouteFlow("DirectPayResultHandler", "dealPayException");
        int errorCode = exception.getCode();
        com.alipay.sdk.m.j.b_2.m0("DirectPayResultHandler_dealPayException", exception.getMessage() + errorCode);
        // Code 118021 gets only a toast. Code 117003 gets a dialog showing the server message and
        // the error code string, with one dismiss button. All other codes go to the shared
        // PayErrorUtils handling, with MTCashierActivity passed as the target class.
        switch (errorCode) {
            case 118021:
                ToastUtils.showToast(activity, Integer.valueOf(R.string.cashier__error_msg_pay_later));
                break;
            case 117003:
                PayDialogBuilderImpl builder = new PayDialogBuilderImpl(activity);
                builder.setMessage(exception.getMessage());
                builder.setExtraText(exception.getErrorCodeStr());
                builder.setSecondaryButton("知道了", new l0(this));
                builder.build().show();
                break;
            default:
                PayErrorUtils.handlePayException(this.activity, exception, MTCashierActivity.class);
                break;
        }
    }

    /**
     * Passing null to applyPromotion sets the cashier view back to a state without a promotion.
     */
    public static void resetCashier(@NonNull DirectPayResultHandler handler) {
        handler.cashierManager.applyPromotion(null);
    }

    /**
     * Posts the work to the activity's task queue rather than running it inline.
     */
    public static void showPayDialog(@NonNull DirectPayResultHandler handler) {
        TaskQueue.post(handler.activity, new k0(handler, 2));
    }
}
