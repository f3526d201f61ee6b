/*
 * Provides a lazily created singleton client for identity card read requests. Its Retrofit is
 * built once and cached in RetrofitHolder's static fields, together with the raw call factory it
 * uses. getRetrofit reads the host and application context from PayConfig's provider on first use,
 * so that provider must be set up before the first request. isExceptionHandled sends PayException
 * codes 401 to 405 to the configured exception handler when an Activity can be found for the
 * callback, and passes every exception it sees to b_2.m0.
 */
package com.meituan.android.identifycardrecognizer.request;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.encrypt.EncryptConverterFactory;
import com.meituan.android.paybase.encrypt.EncryptInterceptor;
import com.meituan.android.paybase.net.interceptor.CommonFormParamsInterceptor;
import com.meituan.android.paybase.net.interceptor.PayHostInterceptor;
import com.meituan.android.paybase.net.interceptor.CommonInterceptor;
import com.meituan.android.paybase.retrofit.BasePayRetrofit;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * Title: IdCardRetrofitClient
 * Describe: 身份证读取接口
 */
public final class IdCardRetrofitClient extends BasePayRetrofit {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed client.
     */
    public static volatile IdCardRetrofitClient instance;

    public static IdCardRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (IdCardRetrofitClient.class) {
                if (instance == null) {
                    instance = new IdCardRetrofitClient();
                }
            }
        }
        return instance;
    }

    @Override
    public final Retrofit getRetrofit() {
        // The Retrofit is a static field of RetrofitHolder, so every client shares the one built
        // here, and its base URL is the host read at this first build.
        if (RetrofitHolder.retrofit == null) {
            synchronized (RetrofitHolder.class) {
                if (RetrofitHolder.retrofit == null) {
                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl(PayConfig.getProvider().getHost());
                    // The call factory is created lazily under its own lock, and its constructor
                    // reads the application context from PayConfig.
                    if (RetrofitHolder.CallFactory.instance == null) {
                        synchronized (RetrofitHolder.CallFactory.class) {
                            if (RetrofitHolder.CallFactory.instance == null) {
                                RetrofitHolder.CallFactory.instance = new RetrofitHolder.CallFactory();
                            }
                        }
                    }
                    RetrofitHolder.retrofit = builder
                            .callFactory(RetrofitHolder.CallFactory.instance)
                            .addConverterFactory(new EncryptConverterFactory(PayConfig.getProvider().getApplicationContext()))
                            .addInterceptor(new PayHostInterceptor())
                            .addInterceptor(new CommonInterceptor())
                            .addInterceptor(new CommonFormParamsInterceptor())
                            .addInterceptor(new EncryptInterceptor(PayConfig.getProvider().getApplicationContext()))
                            .build();
                }
            }
        }
        return RetrofitHolder.retrofit;
    }

    // 接口异常处理
    @Override
    public final boolean isExceptionHandled(@NonNull RequestCallback activityOrFragment, Exception e) {
        // Stays -1 for exceptions that are not PayException, so the string passed on ends in -1;
        // for example, the message "timeout" gives "timeout-1".
        int code = -1;
        boolean isExceptionHandled = false;
        if (e instanceof PayException) {
            Activity activity = null;
            PayException payException = (PayException) e;
            code = payException.getCode();
            // Example: a PayException with code 403 from a callback that is an Activity goes to
            // handleUserLockException and yields true, while code 500 yields false.
            if (code == 405 || code == 404 || code == 403 || code == 402 || code == 401) {
                if (activityOrFragment instanceof Activity) {
                    activity = (Activity) activityOrFragment;
                } else if (activityOrFragment instanceof Fragment) {
                    // A Fragment that is not attached returns null here, so the exception is left
                    // unhandled and false is returned.
                    activity = ((Fragment) activityOrFragment).getActivity();
                }
                if (null != activity) {
                    PayConfig.getExceptionHandler().handleUserLockException(activity, payException.getCode(), payException.getMessage());
                    isExceptionHandled = true;
                }
            }
        }
        b_2.m0("IdCardRetrofit_isExceptionHandled", e.getMessage() + code);
        return isExceptionHandled;
    }
}
