package com.meituan.android.cashier.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.common.BaseCashier;
import com.meituan.android.cashier.common.CashierLoader;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.process.CashierProcessLauncher;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.moduleinterface.payment.ThirdPayListener;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier screen a business opens to pay an order (the msi payment API starts it with the
 * order's trade number and pay token in its data URI). It loads the cashier named by the URI's
 * cashier_type from the service table (ICashier), hands it the order, forwards the screen's
 * lifecycle to it, switches to another cashier when one gives up, and answers its caller: RESULT_OK
 * with "result" 1 and the business's extra_data on success, RESULT_OK with "result" 0 and the
 * recorded error on failure, RESULT_CANCELED when the user leaves.
 */
public class MTCashierActivity extends PayBaseActivity implements CashierView, RequestCallback, ThirdPayListener {

    public static final int RESULT_STATUS_FAIL = 0;
    public static final int RESULT_STATUS_SUCCESS = 1;
    /** handleAction: the user chose to leave the cashier. */
    public static final int ACTION_EXIT = 1;

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";
    public static final String STATUS_CANCEL = "cancel";

    public CashierParams cashierParams;
    public ICashier cashier;
    public String cashierType;
    public String lastResumedFeature;
    public Promotion promotion;
    public boolean promotionExpired;
    public String payResultStatus;
    public String payResultExtra;
    public String errorCode;
    public String errorMessage;
    public boolean hybridCashierPrepared;
    public boolean cashierFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's container (id content), where a cashier process shows its page.
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        setContentView(content);
        Uri data = getIntent() != null ? getIntent().getData() : null;
        cashierParams = parseParams(data);
        if (data != null) {
            lastResumedFeature = data.getQueryParameter("last_resumed_feature");
        }
        if (!CashierParams.checkValid(cashierParams)) {
            recordErrorInfo("10010400", "trade_number or pay_token missing");
            setPayResultStatus(STATUS_FAIL);
            finishCashier(RESULT_STATUS_FAIL);
            return;
        }
        // The screen's registry is made here, as the pay screens make theirs: the launcher's register
        // and start only look it up.
        ObservableRegistry.forObject(this);
        CashierProcessLauncher.register(this, new CashierParamsProvider(cashierParams));
        loadCashier(cashierParams.getProductType(), null);
    }

    /**
     * The order as the payment API puts it in the URI (trade_number, pay_token, merchant_no,
     * cashier_type, extra_data, extra_statics, callback_url).
     */
    public static CashierParams parseParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("tradeNo", uri.getQueryParameter("trade_number"));
        json.addProperty("payToken", uri.getQueryParameter("pay_token"));
        json.addProperty("merchantNo", uri.getQueryParameter("merchant_no"));
        json.addProperty("productType", uri.getQueryParameter("cashier_type"));
        json.addProperty("extraData", uri.getQueryParameter("extra_data"));
        json.addProperty("extraStatics", uri.getQueryParameter("extra_statics"));
        json.addProperty("callbackUrl", uri.getQueryParameter("callback_url"));
        CashierParams params = new Gson().fromJson(json, CashierParams.class);
        params.setUri(uri);
        return params;
    }

    /**
     * Creates the cashier registered under type and hands it to onCashierLoaded; an unknown type
     * gives it no cashier.
     */
    public final void loadCashier(String type, Map extraParams) {
        cashierType = type;
        CashierLoader.load(type, extraParams, new CashierDialogCallback(this));
    }

    /**
     * A cashier was loaded: it gets the order; one that is missing or refuses the order ends the
     * pay as failed.
     */
    public static void onCashierLoaded(MTCashierActivity activity, ICashier cashier, Map extraParams) {
        if (activity == null || !activity.isActivityAvailable(activity)) {
            return;
        }
        if (cashier == null) {
            activity.recordErrorInfo("10010404", "no cashier for " + activity.cashierType);
            activity.setPayResultStatus(STATUS_FAIL);
            activity.finishCashier(RESULT_STATUS_FAIL);
            return;
        }
        activity.cashier = cashier;
        if (extraParams != null) {
            cashier.setExtraParams(extraParams);
        }
        if (cashier instanceof BaseCashier) {
            ((BaseCashier) cashier).host = activity;
        }
        ICashier.ConsumeResult result = cashier.startPay(activity, activity.cashierParams);
        if (result == null || !result.success) {
            if (result != null) {
                activity.recordErrorInfo(result.getResultCode(), result.resultMessage);
            }
            activity.setPayResultStatus(STATUS_FAIL);
            activity.finishCashier(RESULT_STATUS_FAIL);
        } else if (cashier instanceof BaseCashier) {
            ((BaseCashier) cashier).invoke(extraParams);
        }
    }

    /**
     * A delayed step of the current pay came due: the waiting spinner goes while the screen is still
     * there.
     */
    public static void onDelayedTask(MTCashierActivity activity) {
        if (activity != null && activity.isActivityAvailable(activity)) {
            activity.hideProgress();
        }
    }

    /**
     * The current cashier gives up: the pay goes on in the cashier of type destType, with the
     * reason kept as the order's downgrade info.
     */
    public final void switchCashier(String source, String destType, String downgradeInfo) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("source", source);
        values.put("dest", destType);
        CashierStatistics.logEventWithParams("paybiz_cashier_switch", values, getUniqueId());
        if (cashierParams != null) {
            cashierParams.setDowngradeInfo(downgradeInfo);
        }
        loadCashier(destType, null);
    }

    public final void handleAction(int action) {
        if (action == ACTION_EXIT) {
            handleCancel();
        }
    }

    /**
     * The user leaves the cashier: the pay ends as cancelled.
     */
    public final void handleCancel() {
        onCashierFinished(STATUS_CANCEL);
        finishCashier(RESULT_STATUS_FAIL);
    }

    public final boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !(activity instanceof PayBaseActivity
                && ((PayBaseActivity) activity).isActivityDestroyed());
    }

    public final String getLastResumedFeature() {
        return lastResumedFeature;
    }

    /**
     * The hybrid cashier is about to open over this screen: the spinner goes, the hybrid page
     * shows its own.
     */
    public final void prepareHybridCashier() {
        hybridCashierPrepared = true;
        hideProgress();
    }

    public final void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public final void setPromotionExpired(boolean expired) {
        this.promotionExpired = expired;
    }

    public final void recordErrorInfo(String code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public final void setPayResultStatus(String status) {
        this.payResultStatus = status;
    }

    /**
     * The extra data the cashier hands back to the business; without it the business gets its own
     * extra_data back.
     */
    public final void setPayResultExtra(String extra) {
        this.payResultExtra = extra;
    }

    public final void onPayFail(String code, String message) {
        recordErrorInfo(code, message);
        setPayResultStatus(STATUS_FAIL);
    }

    /**
     * The pay went through: the status is success unless a cashier already set another.
     */
    public final void onPayFinished() {
        if (TextUtils.isEmpty(payResultStatus)) {
            setPayResultStatus(STATUS_SUCCESS);
        }
        onCashierFinished(payResultStatus);
    }

    /**
     * The pay ended with status (success, fail or cancel); reported once.
     */
    public final void onCashierFinished(String status) {
        setPayResultStatus(status);
        if (cashierFinished) {
            return;
        }
        cashierFinished = true;
        HashMap<String, Object> values = new HashMap<>();
        values.put("status", status);
        values.put("cashier_type", cashierType);
        if (STATUS_FAIL.equals(status)) {
            values.put("code", errorCode);
            values.put("message", errorMessage);
        }
        CashierStatistics.logEventWithParams("paybiz_cashier_finished", values, getUniqueId());
    }

    /**
     * Answers the caller and closes the screen: success (1) with the extra data and promotion;
     * a cancel with RESULT_CANCELED; any other result with the recorded error.
     */
    public final void finishCashier(int result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        if (result == RESULT_STATUS_SUCCESS) {
            data.putExtra("extra_data", !TextUtils.isEmpty(payResultExtra) ? payResultExtra
                    : cashierParams != null ? cashierParams.getExtraData() : null);
            if (promotion != null) {
                data.putExtra("promotion", new Gson().toJson(promotion));
                data.putExtra("promotion_expired", promotionExpired);
            }
            setResult(RESULT_OK, data);
        } else if (STATUS_CANCEL.equals(payResultStatus)) {
            setResult(RESULT_CANCELED);
        } else {
            data.putExtra("error_code", errorCode);
            data.putExtra("error_msg", errorMessage);
            setResult(RESULT_OK, data);
        }
        hideProgress();
        finish();
    }

    /**
     * A promotion chosen on the promotion page comes back through the pay router.
     */
    public final void onPromotionSelected(Promotion promotion) {
        setPromotion(promotion);
        applyPromotion(promotion);
    }

    public final void onPromotionFail(String message) {
        hideLoading();
        showToast(message);
    }

    public final void onPromotionCancel() {
        hideLoading();
    }

    @Override
    public void applyPromotion(Promotion promotion) {
        setPromotion(promotion);
        hideLoading();
    }

    @Override
    public void showToast(String content) {
        if (!TextUtils.isEmpty(content) && isActivityAvailable(this)) {
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    /**
     * A third-party pay app opens over the cashier: the spinner goes, the result comes back through
     * the pay channel.
     */
    @Override
    public void onThirdPayStart() {
        hideProgress();
    }

    @Override
    public void onRequestStart(int requestCode) {
        showProgress();
    }

    @Override
    public void onRequestSucc(int requestCode, Object data) {
        if (cashier != null) {
            cashier.onRequestSucc(requestCode, data);
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
        if (cashier != null) {
            cashier.onRequestException(requestCode, e);
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
        hideProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cashier != null) {
            cashier.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        ObservableRegistry.release(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cashier != null) {
            cashier.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (cashier != null && cashier.onBackPressed()) {
            return;
        }
        handleCancel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cashier != null) {
            cashier.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (cashier != null) {
            cashier.onWindowFocusChanged(hasFocus);
            cashier.onVisibilityChanged(hasFocus);
        }
    }
}
