/*
 * Launches the payment cashier for an MSI requestPayment call and turns the cashier's activity
 * result into an MSI success or error. requestMsiPayment wraps the context in an ApiContext and
 * calls launchCashier. launchCashier encodes the trade parameters into a cashier URI, picks the
 * intent and starts it with request code 97. onActivityResult reads the returned Intent extras
 * through getStringExtraOrEmpty and buildErrorResult, so missing extras and a null Intent become
 * empty strings.
 */
package com.meituan.msi.addapter.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ResponseCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.mtinterface.MtInterfaceService;
import com.meituan.msi.util.MsiUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

/**
 * 支付收银台module，调起收银台并处理支付结果。
 */
public class IMtRequestPayment
        implements ActivityResultHandler,
        IMsiRequestPaymentInterface {

    @Override
    @MsiApiDefaultImpl
    public final void requestMsiPayment(final MtRequestPaymentParam requestPaymentParam, final IMsiContext context) {
        final ApiError paramFailError = ApiError.clientError(20003);
        final MsiContext msiContext = (MsiContext) context;
        ApiContext apiContext = new ApiContext(msiContext);
        launchCashier(apiContext, requestPaymentParam, new ResponseCallback<MtRequestPaymentResult>(apiContext, paramFailError));

    }

    public void launchCashier(ApiContext apiContext, MtRequestPaymentParam requestPaymentParam, ApiCallback<MtRequestPaymentResult> callback) {
        // trade_number, pay_token and cashier_type are always appended, even when null. The
        // optional fields below are added only when non-empty.
        Uri uri = Uri.parse("examplepayment://cashier/launch").buildUpon().
                appendQueryParameter("trade_number", requestPaymentParam.tradeno).
                appendQueryParameter("pay_token", requestPaymentParam.payToken).
                appendQueryParameter("cashier_type", requestPaymentParam.cashier_type).
                build();
        Uri.Builder uriBuilder = uri.buildUpon();
        if (!TextUtils.isEmpty(requestPaymentParam.merchant_no)) {
            uriBuilder.appendQueryParameter("merchant_no", requestPaymentParam.merchant_no);
        }

        if (!TextUtils.isEmpty(requestPaymentParam.callbackUrl)) {
            uriBuilder.appendQueryParameter("callback_url", requestPaymentParam.callbackUrl);
        }

        // Arbitrary objects are serialized to JSON. For example, a map with key a and value 1
        // becomes the query value {"a":1}, which Uri.Builder percent-encodes.
        String extraData = toJsonString(requestPaymentParam.extra_data);
        String extraStatics = toJsonString(requestPaymentParam.extra_statics);

        if (!TextUtils.isEmpty(extraData)) {
            uriBuilder.appendQueryParameter("extra_data", extraData);
        }

        if (!TextUtils.isEmpty(extraStatics)) {
            uriBuilder.appendQueryParameter("extra_statics", extraStatics);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        List<MtInterfaceService> interFaceService =
                ServiceLoaderHelper.createAll(MtInterfaceService.class, null);
        // When at least one MtInterfaceService is registered, the first one's createIntent
        // replaces the ACTION_VIEW intent built above. Otherwise the cashier activity is targeted
        // explicitly. Data, flags and package are set afterwards on whichever intent was chosen.
        if (interFaceService != null && interFaceService.size() >= 1) {
            MtInterfaceService mtInterfaceService = interFaceService.get(0);
            String containerId = apiContext.getContainerInfo().containerId;
            apiContext.getActivity();
            intent = mtInterfaceService.createIntent();
        } else {
            intent.setClass(MsiEnvironment.getContext(), MTCashierActivity.class);
        }
        intent.setData(uriBuilder.build());
        // CLEAR_TOP with SINGLE_TOP reuses an existing cashier instance in the task and delivers
        // the new intent to it, instead of stacking a second cashier.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        apiContext.startActivityForResult(intent, 97);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, MsiContext msiContext) {
        // Cancellation is checked before the null check, so a cancel without data still reports
        // code 101 "cancel". buildErrorResult accepts a null Intent.
        if (resultCode == Activity.RESULT_CANCELED) {
            msiContext.onError(101, "cancel", buildErrorResult(data, "cancel"), ApiError.systemError(10001));
            return;
        }
        if (data == null) {
            msiContext.onError(500, "[payResult] data is null", buildErrorResult(data, ""), ApiError.serviceError(20001));
            return;
        }

        // Only the exact value "success" counts as paid. Any other value, including a missing one
        // read as "", goes to the error branch and is stored in the error result.
        String value = getStringExtraOrEmpty(data, "value");
        if ("success".equals(value)) {
            MtRequestPaymentResult result = new MtRequestPaymentResult();

            result.value = "success";
            result.payResultExtra = getStringExtraOrEmpty(data, "payResultExtra");
            result.status = 1;
            // extraData and payResultExtra are both filled from the payResultExtra extra.
            result.extraData = getStringExtraOrEmpty(data, "payResultExtra");
            result.action = data.getAction() != null ? data.getAction() : "";

            msiContext.onSuccess(result);
        } else {
            msiContext.onError(500, "", buildErrorResult(data, value), ApiError.clientError(20003));
        }
    }

    /**
     * Returns null for null input, so the caller skips that parameter. If Gson throws, the
     * object's toString is used instead.
     */
    public String toJsonString(Object data) {
        if (data == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.toJson(data);
        } catch (Exception e) {
            MsiLogger.debug(MsiUtils.formatException("mtRequestPayment", e));
            return data.toString();
        }
    }

    public final MtRequestPaymentErrorResult buildErrorResult(Intent data, String value) {
        MtRequestPaymentErrorResult result = new MtRequestPaymentErrorResult();
        result.value = value;
        result.payResultExtra = getStringExtraOrEmpty(data, "payResultExtra");
        result.errorCode = getStringExtraOrEmpty(data, "errorCode");
        result.errorMsg = getStringExtraOrEmpty(data, "errorMsg");
        result.action = data != null && data.getAction() != null ? data.getAction() : "";
        return result;
    }

    /**
     * A null Intent and a missing extra both yield "", which keeps every result field non-null.
     */
    public final String getStringExtraOrEmpty(Intent data, String name) {
        if (data == null) {
            return "";
        }
        String extra = data.getStringExtra(name);
        return extra != null ? extra : "";
    }
}
