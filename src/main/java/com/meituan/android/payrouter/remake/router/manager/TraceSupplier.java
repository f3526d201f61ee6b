/*
 * Helper with two roles around one object. As a ThrowingSupplier, used by
 * ActivityTrace.parseTrace, it reads the "router_trace" string extra from an Activity's Intent. As
 * a Func2, it forwards its source and two strings to SmsCodeTask.fetchPageData.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.passport.service.SmsCodeTask;

import rx.functions.Func2;

public final class TraceSupplier implements ResultUtils.ThrowingSupplier, Func2 {
    public final Object source;

    /**
     * source must be an Activity here but a String in call, so an instance serves only one role;
     * an Activity with a null Intent makes getStringExtra throw.
     */
    @Override
    public final Object get() {
        Intent intent = ((Activity) this.source).getIntent();
        return intent.getStringExtra("router_trace");
    }

    @Override
    public final Object call(Object p1, Object p2) {
        return SmsCodeTask.fetchPageData((String) this.source, (String) p1, (String) p2);
    }

    public TraceSupplier(Object source) {
        this.source = source;
    }
}
