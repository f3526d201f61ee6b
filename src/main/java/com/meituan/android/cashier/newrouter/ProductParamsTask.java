/*
 * Wraps one stored target behind four unrelated callback interfaces, each of which casts it to the
 * type it expects. The target is a hybrid router adapter when supplying product params, a login
 * service for page data, a string for the Func2 call, and a JSON object when writing an error
 * result. The interface it is called through decides which cast runs, so a mismatched target
 * throws ClassCastException.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.pay.common.bridge.StartOtherVerifyJSHandler;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.passport.handler.resume.YodaConfirmHandler;
import com.meituan.passport.handler.resume.YodaErrorCallback;
import com.meituan.passport.onekeylogin.service.ChinaUnicomLoginService;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func2;

public final class ProductParamsTask implements ResultUtils.ThrowingSupplier, ResultUtils.ThrowingRunnable, Func2, YodaConfirmHandler.PageDataSource {
    public final Object target;

    @Override
    public final Object get() {
        CashierRouterAdapter cashierRouterAdapter = (CommonHybridRouterAdapter) this.target;
        Objects.requireNonNull(cashierRouterAdapter);
        PayParams payParams = PayParams.create();
        // If any getter in this chain returns null, the next call throws NullPointerException;
        // otherwise nextReqParams is added and the params come back as one JSON string.
        payParams.addParam("nextReqParams", cashierRouterAdapter.getCashierParams().getCashierRouterInfo().getProductInfo().getNextReqParams());
        return payParams.toJsonString();
    }

    public ProductParamsTask(Object target) {
        this.target = target;
    }

    @Override // com.meituan.passport.handler.resume.YodaConfirmHandler.PageDataSource
    public final Observable getPageData(String requestCode, String responseCode, String tag) {
        return ChinaUnicomLoginService.loginObservable((ChinaUnicomLoginService) this.target, requestCode, responseCode, tag);
    }

    @Override // rx.functions.Func2
    public final Object call(Object bizId, Object bizAction) {
        return YodaErrorCallback.getPageData((String) this.target, (String) bizId, (String) bizAction);
    }

    @Override // com.meituan.android.paybase.utils.ResultUtils.ThrowingRunnable
    public final void run() throws JSONException {
        StartOtherVerifyJSHandler.putErrorResult((JSONObject) this.target);
    }
}
