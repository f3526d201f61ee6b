package com.meituan.android.cashier.preorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.sakbus.service.ServiceCallback;
import com.meituan.android.sakbus.service.ServiceMethod;

import java.util.Map;

/**
 * One call of a PaymentService, kept by the service until it runs. The cashier launch opens the
 * cashier page on the service's page; any other call goes to the service's component.
 */
final class PendingCall {
    static final String CASHIER_LAUNCH_URI = "meituanpayment://cashier/launch";

    private final PaymentService service;
    private final String methodName;
    private final Object[] args;
    private final ServiceCallback callback;

    private PendingCall(PaymentService service, String methodName, Object[] args, ServiceCallback callback) {
        this.service = service;
        this.methodName = methodName;
        this.args = args;
        this.callback = callback;
    }

    static PendingCall create(PaymentService service, ServiceMethod method, String methodName, Object[] args,
                              ServiceCallback callback) {
        return new PendingCall(service, methodName, args, callback);
    }

    /** Hands the call to the service's component, which answers the callback. */
    PendingCall execute() {
        service.callComponent(methodName, args, callback);
        return this;
    }

    /**
     * Opens the cashier with the call's first argument (a map or a JSON object of the cashier's
     * launch parameters, such as trade_number and pay_token) as the page's query.
     */
    PendingCall launch() {
        Activity activity = service.getActivity();
        if (activity == null) {
            callback.onFail("service", "500", "activity is null");
            return this;
        }
        Uri.Builder builder = Uri.parse(CASHIER_LAUNCH_URI).buildUpon();
        Object params = args != null && args.length > 0 ? args[0] : null;
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        } else if (params instanceof String) {
            JsonObject json = new JsonParser().parse((String) params).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue().isJsonPrimitive()
                            ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
        callback.onSuccess(null);
        return this;
    }
}
