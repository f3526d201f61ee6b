/*
 * Builds the one Retrofit client for pay requests on first use. A production-environment TTE
 * instance is created first and handed to both the encrypting converter and the encrypting
 * interceptor. Calls go through PayCallFactory, and the interceptors are added in a fixed order:
 * host, common, form params, encrypt, response. Both statics are set under the class lock after
 * the outer null check on the volatile retrofit field.
 */
package com.meituan.android.paycommon.lib.retrofit;

import android.content.Context;

import com.meituan.android.neohybrid.util.DelegateCallbacks;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.encrypt.EncryptConverterFactory;
import com.meituan.android.paybase.encrypt.EncryptInterceptor;
import com.meituan.android.paybase.net.interceptor.CommonFormParamsInterceptor;
import com.meituan.android.paybase.net.interceptor.CommonInterceptor;
import com.meituan.android.paybase.net.interceptor.PayHostInterceptor;
import com.meituan.android.paybase.net.interceptor.PayResponseInterceptor;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.tte.TTE;

public final class RetrofitProvider {

    public static volatile Retrofit retrofit;

    public static TTE tteClient;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitProvider.class) {
                // 初始化 TTE
                if (tteClient == null) {
                    Context ctx = PayBaseConfig.getProvider().getApplicationContext();
                    TTE.Config.Builder builder = TTE.Config.builder();
                    PayBaseConfig.getProvider().getApplicationContext();
                    builder.env(TTE.Env.PROD);
                    // Created only when missing, and before retrofit is built, because
                    // EncryptConverterFactory and EncryptInterceptor both take this instance.
                    tteClient = TTE.getInstance(ctx, builder.build());
                }
                // Rechecked under the lock so that two threads which both saw null build only one
                // instance. The base URL is read from MTPayConfig's host once, at build time.
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder().baseUrl(MTPayConfig.getProvider().getHost())
                            .callFactory(PayCallFactory.getInstance()).addConverterFactory(
                                    new EncryptConverterFactory(MTPayConfig.getProvider().getApplicationContext(), tteClient))
                            .addInterceptor(new PayHostInterceptor()).addInterceptor(new CommonInterceptor())
                            .addInterceptor(new CommonFormParamsInterceptor())
                            .addInterceptor(new EncryptInterceptor(
                                    MTPayConfig.getProvider().getApplicationContext(), DelegateCallbacks.payloadDecoder,
                                    tteClient))
                            .addInterceptor(new PayResponseInterceptor()).build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Reads the UUID from MTPayConfig's provider on each call rather than storing it.
     */
    public static String getUuid2() {
        return MTPayConfig.getProvider().getUuid();
    }
}
