/*
 * Supplies the shared Retrofit instance to BasePayRetrofit and decides which request failures this
 * class absorbs. A PayException with code 401 to 405 goes to MTPayConfig's user-lock handler, with
 * its message, if an Activity can be reached from the callback target. Every exception, handled or
 * not, is then passed to b_2.m0 as its message joined with the code.
 */
package com.meituan.android.paycommon.lib.retrofit;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.retrofit.BasePayRetrofit;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.sankuai.meituan.retrofit2.Retrofit;

public final class PayRetrofitExceptionHandler extends BasePayRetrofit {

    public static volatile PayRetrofitExceptionHandler instance;

    public static PayRetrofitExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (PayRetrofitExceptionHandler.class) {
                if (instance == null) {
                    instance = new PayRetrofitExceptionHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final Retrofit getRetrofit() {
        // Every caller shares the single Retrofit instance that RetrofitProvider builds.
        return RetrofitProvider.getRetrofit();
    }

    @Override
    public final boolean isExceptionHandled(@NonNull RequestCallback activityOrFragmentTarget, Exception e) {
        boolean isExceptionHandled = false;
        // Stays -1 for any exception that is not a PayException. A message of "timeout" is then
        // recorded as "timeout-1", and a null message as "null-1".
        int exceptionCode = -1;
        if (e instanceof PayException) {
            PayException payException = (PayException) e;
            exceptionCode = payException.getCode();
            if (exceptionCode == 405 || exceptionCode == 404 || exceptionCode == 403 || exceptionCode == 402
                    || exceptionCode == 401) {
                Activity activity = null;
                // The RequestCallback may also be an Activity or a Fragment. A fragment not
                // attached to an activity gives null here, and the method then returns false even
                // for a matching code.
                if (activityOrFragmentTarget instanceof Activity) {
                    activity = (Activity) activityOrFragmentTarget;
                } else if (activityOrFragmentTarget instanceof Fragment) {
                    Fragment fragment = (Fragment) activityOrFragmentTarget;
                    activity = fragment.getActivity();
                }
                if (activity != null) {
                    MTPayConfig.getUserLockExceptionHandler()
                            .handleUserLockException(activity, payException.getCode(), payException.getMessage());
                    isExceptionHandled = true;
                }
            }
        }
        com.alipay.sdk.m.j.b_2.m0("PayRetrofit_isExceptionHandled", e.getMessage() + exceptionCode);
        return isExceptionHandled;
    }
}
