/*
 * Handles the two outcomes of a UnionPay SE pay request: b reports success and a reports an error.
 * Each one writes the name, type, error code and status into static fields of UPPayHandle and
 * forwards the result to the listener. It then stores a non-empty type under "sepaytype" through
 * c_2.t and reports a CAT code.
 */
package com.meituan.android.finthirdpayadapter.payer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;

public final class UPPayCallback implements com.unionpay.a_2 {

    public final Context context;

    public final UPPayHandle.SePayListener callback;

    /**
     * Both arguments are kept as given, and callback must be a UPPayHandle.SePayListenerImpl
     * because each result method casts it to that type.
     */
    public UPPayCallback(UPPayHandle.SePayListener callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void b(String name, String type, int resultCode, Bundle extras) {
        UPPayHandle.sePayName = name;
        UPPayHandle.sePayType = type;
        // Clearing errorCode on success stops an earlier failure from lingering in the shared
        // static state.
        UPPayHandle.errorCode = null;
        UPPayHandle.status = UPPayHandle.UPStatus.SUCCESS;
        UPPayHandle.SePayListener listener = this.callback;
        UPPayHandle.SePayListenerImpl handler = (UPPayHandle.SePayListenerImpl) listener;
        handler.onSuccess(name, type, resultCode);
        Context ctx = this.context;
        // Remember the last used se pay type
        if (!TextUtils.isEmpty(type)) {
            c_2.t(ctx).setString("sepaytype", type);
        }

        CatReporter.reportCode("paybiz_dispatch_upsepay", 200);
    }

    @Override
    public final void a(String name, String type, String error, String message) {
        UPPayHandle.sePayName = name;
        UPPayHandle.sePayType = type;
        // The error string stays in the shared state until a later success clears it.
        UPPayHandle.errorCode = error;
        UPPayHandle.status = UPPayHandle.UPStatus.ERROR;
        UPPayHandle.SePayListener listener = this.callback;
        UPPayHandle.SePayListenerImpl handler = (UPPayHandle.SePayListenerImpl) listener;
        handler.onError(name, type, error, message);
        Context ctx = this.context;
        // Remember the last used se pay type
        if (!TextUtils.isEmpty(type)) {
            c_2.t(ctx).setString("sepaytype", type);
        }

        // Failures report under the same key as success, so the two outcomes are told apart only
        // by the code.
        CatReporter.reportCode("paybiz_dispatch_upsepay", -9753);
    }
}
