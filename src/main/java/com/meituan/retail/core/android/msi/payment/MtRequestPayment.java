/*
 * Opens the cashier screen for a payment request and turns its result into an API success or
 * error. launchCashier puts the trade number, pay token, cashier type and any optional fields into
 * a cashier URI. The screen it opens is the intent from the first loaded PaymentIntentSource, or
 * MTCashierActivity when none is found. It starts that screen for result with request code 97.
 * onActivityResult then reads the returned intent and reports to the same context, and
 * toJsonString serializes the extra objects for the query string.
 */
package com.meituan.retail.core.android.msi.payment;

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
import com.meituan.msi.api.LegacyError;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public class MtRequestPayment extends IMtRequestPayment {


    @Override
    public final void onActivityResult(int requestCode, Intent data, MsiContext apiContext) {
        // A requestCode of 0 is reported as a cancel (code 101, legacy error 1/10001) without
        // reading data.
        if (requestCode == 0) {
            apiContext.onError(101, "cancel", new LegacyError(1, 10001));
            return;
        }
        if (data == null) {
            apiContext.onError("[payResult] data is null", new LegacyError(2, 20001));
            return;
        }
        MtRequestPaymentResult result = new MtRequestPaymentResult();
        // A missing "result" extra defaults to -1, which falls into the error branch below.
        result.status = data.getIntExtra("result", -1);
        result.extraData = data.getStringExtra("extra_data");
        // Only status 1 is success; any other value, e.g. 0 or the -1 default, gives legacy error
        // 2/20003 with an empty message.
        if (result.status == 1) {
            apiContext.onSuccess(result);
        } else {
            apiContext.onError("", new LegacyError(2, 20003));
        }
    }


    @Override
    public final String toJsonString(Object param) {
        // Null gives null, which launchCashier's isEmpty checks treat as absent, so no query
        // parameter is added.
        if (param == null) {
            return null;
        }
        try {
            return new Gson().toJson(param);
        } catch (Exception e) {
            MsiLogger.d(MsiUtils.buildLogMessage("mtRequestPayment", e));
            return param.toString();
        }
    }

    @Override
    public final void launchCashier(ApiContext apiContext, MtRequestPaymentParam params, ApiCallback<MtRequestPaymentResult> apiCallback) {
        String schema = "meituanpayment://cashier/launch";
        Uri.Builder builder = Uri.parse(schema).buildUpon();
        // These three are appended even when null or empty; merchant_no and callback_url are added
        // only when non-empty.
        builder.appendQueryParameter("trade_number", params.tradeno);
        builder.appendQueryParameter("pay_token", params.payToken);
        builder.appendQueryParameter("cashier_type", params.cashier_type);
        if (!TextUtils.isEmpty(params.merchant_no)) {
            builder.appendQueryParameter("merchant_no", params.merchant_no);
        }
        if (!TextUtils.isEmpty(params.callbackUrl)) {
            builder.appendQueryParameter("callback_url", params.callbackUrl);
        }
        String extraData = toJsonString(params.extra_data);
        String extraStatics = toJsonString(params.extra_statics);
        if (!TextUtils.isEmpty(extraData)) builder.appendQueryParameter("extra_data", extraData);
        if (!TextUtils.isEmpty(extraStatics))
            builder.appendQueryParameter("extra_statics", extraStatics);

        Intent i = new Intent(Intent.ACTION_VIEW);

        // Loaded sources take priority; with none registered the intent is aimed explicitly at
        // MTCashierActivity.
        List<PaymentIntentSource> list = ServiceLoaderHelper.createAll(PaymentIntentSource.class,null);
        if (list==null || list.size()<1){
            i.setClass(MsiEnvironment.getContext(), MTCashierActivity.class);
        }else {
            PaymentIntentSource source = list.get(0);
            String requestName = apiContext.getApiRequest().name;
            apiContext.getActivity();
            // The source's intent replaces the ACTION_VIEW one built above, so the data, flags and
            // package set below apply to it.
            i = source.createIntent();
        }

        i.setData(builder.build());
        // CLEAR_TOP with SINGLE_TOP reuses a cashier already in the task and closes activities
        // above it instead of stacking a new instance.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Limiting the package keeps intent resolution inside this app.
        i.setPackage(MsiEnvironment.getContext().getPackageName());
        // The outcome of this launch comes back through onActivityResult.
        apiContext.startActivityForResult(i,97);
    }
}
