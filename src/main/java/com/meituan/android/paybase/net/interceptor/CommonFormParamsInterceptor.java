/*
 * Rebuilds a POST form body with the provider's common parameters and user token added. Requests
 * are skipped when there is no provider, the method is not POST, or the body is not a FormBody.
 * The new body is the old fields in their order, then the common keys not yet present, then the
 * token. The set of names seen so far is what keeps earlier fields from being overwritten.
 */
package com.meituan.android.paybase.net.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.paybase.config.PayBaseProvider;
import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Adds the provider's common parameters (PayBaseProvider.getCommonParam()) and the user token
 * ("token") to the form of every POST form request. A field the form already carries keeps its
 * own value; other requests pass unchanged.
 */
public final class CommonFormParamsInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PayBaseProvider provider = PayConfig.getProvider();
        if (provider == null || !"POST".equalsIgnoreCase(request.method()) || !(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody form = (FormBody) request.body();
        FormBody.FormBodyBuilder builder = new FormBody.FormBodyBuilder();
        // Set.add returns false for a name already seen, so each later add runs only for names the
        // form lacks.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < form.size2(); i++) {
            names.add(form.getName(i));
            builder.addEncoded(form.getName(i), form.getValue(i));
        }
        String common = provider.getCommonParam();
        if (!TextUtils.isEmpty(common)) {
            // The leading "?" makes Uri read the common string as a query: "a=1&b=2" yields keys a
            // and b. If a key repeats, getQueryParameter gives its first value.
            Uri commonUri = Uri.parse("?" + common);
            for (String key : commonUri.getQueryParameterNames()) {
                // Example: form carries a=9 and common is "a=1&b=2"; only b=2 is added and a stays
                // 9.
                if (names.add(key)) {
                    builder.add(key, commonUri.getQueryParameter(key));
                }
            }
        }
        String token = provider.getUserToken();
        // Runs after the common keys, so a "token" key inside the common string takes the slot and
        // the user token is then skipped.
        if (!TextUtils.isEmpty(token) && names.add("token")) {
            builder.add("token", token);
        }
        return chain.proceed(request.newBuilder().body(builder.build()).build());
    }
}
