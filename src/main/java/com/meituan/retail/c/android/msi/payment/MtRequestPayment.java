/*
 * Launches the payment cashier for an MSI payment request and turns its activity result into an
 * API success or error. launchCashier encodes the trade fields, plus JSON forms of extra_data and
 * extra_statics, as query parameters on the cashier launch URI. It takes its intent from the first
 * registered IntentProcessor, or else targets MTCashierActivity, and starts it for result through
 * the ApiContext. onActivityResult then maps the result code and the returned "result" and
 * "extra_data" extras onto the callback.
 */
package com.meituan.retail.c.android.msi.payment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.addapter.payment.IMtRequestPayment;
import com.meituan.msi.addapter.payment.MtRequestPaymentParam;
import com.meituan.msi.addapter.payment.MtRequestPaymentResult;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiUtils;
import com.sankuai.meituan.serviceloader.ServiceRegistry;

import java.util.List;

public class MtRequestPayment extends IMtRequestPayment {

    public static final String CASHIER_LAUNCH_URL = "meituanpayment://cashier/launch";

    @Override
    public final String toJsonString(Object object) {
        // A null object yields null, so the isEmpty checks in launchCashier leave that parameter
        // out. If Gson throws, the error is logged and the object's toString() is used instead.
        if (object == null) {
            return null;
        }
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(object);
        } catch (Exception e) {
            MsiLogger.error(MsiUtils.formatException("mtRequestPayment", e));
            json = object.toString();
        }
        return json;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, MsiContext callback) {
        // A result code of 0 (Activity.RESULT_CANCELED) is reported as a cancel with code 101.
        // This is checked before the intent is examined, so a cancel with null data still counts
        // as a cancel.
        if (resultCode == 0) {
            callback.onError(101, "cancel", new ApiError(1, 10001));
            return;
        }
        if (data == null) {
            callback.onError("[payResult] data is null", new ApiError(2, 20001));
            return;
        }
        MtRequestPaymentResult param = new MtRequestPaymentResult();
        // A missing "result" extra defaults to -1. Only a status of exactly 1 counts as success;
        // any other value, such as -1, takes the ApiError(2, 20003) branch.
        param.status = data.getIntExtra("result", -1);
        param.extraData = data.getStringExtra("extra_data");
        if (param.status == 1) {
            callback.onSuccess(param);
        } else {
            callback.onError("", new ApiError(2, 20003));
        }
    }

    @Override
    public void launchCashier(final ApiContext context, MtRequestPaymentParam param, final ApiCallback<MtRequestPaymentResult> callback) {
        Uri.Builder builder = Uri.parse(CASHIER_LAUNCH_URL).buildUpon();
        // The three core trade fields are appended unconditionally. merchant_no, callback_url and
        // the two JSON fields are added only when non-empty.
        builder.appendQueryParameter("trade_number", param.tradeno);
        builder.appendQueryParameter("pay_token", param.payToken);
        builder.appendQueryParameter("cashier_type", param.cashier_type);
        if (!TextUtils.isEmpty(param.merchant_no)) {
            builder.appendQueryParameter("merchant_no", param.merchant_no);
        }
        if (!TextUtils.isEmpty(param.callbackUrl)) {
            builder.appendQueryParameter("callback_url", param.callbackUrl);
        }
        String extraDataStr = toJsonString(param.extra_data);
        String extraStaticsStr = toJsonString(param.extra_statics);
        if (!TextUtils.isEmpty(extraDataStr)) {
            builder.appendQueryParameter("extra_data", extraDataStr);
        }
        if (!TextUtils.isEmpty(extraStaticsStr)) {
            builder.appendQueryParameter("extra_statics", extraStaticsStr);
        }
        final Intent intent;
        // A registered IntentProcessor may build the cashier intent instead of the default activity
        List<IntentProcessor> intentProcessors = ServiceRegistry.getServices(IntentProcessor.class, null);
        // When several processors are registered, only the first is used. It receives the
        // container id, a fresh ACTION_VIEW intent and the context target, and returns the intent
        // to launch.
        if (intentProcessors != null && intentProcessors.size() >= 1) {
            intent = intentProcessors.get(0).process(context.getContainerInfo().containerId, new Intent(Intent.ACTION_VIEW), context.getTarget());
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(MsiEnvironment.getContext(), MTCashierActivity.class);
        }
        // These settings apply on both branches, so the URI and package replace any the processor
        // set, while the flags are added to its flags. CLEAR_TOP with SINGLE_TOP reuses a cashier
        // already in the task instead of stacking another. Setting the package limits resolution
        // to this app.
        intent.setData(builder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        // Started for result with request code 97 through the ApiContext rather than a raw
        // Activity.
        context.startActivityForResult(intent, 97);
    }
}
