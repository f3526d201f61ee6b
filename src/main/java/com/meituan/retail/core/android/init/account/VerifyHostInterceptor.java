/*
 * Debug-only interceptor that sends requests aimed at the dev verification host to the test
 * verification host. intercept parses the request URL, turns it into an ASCII string, and replaces
 * the dev host name with the test one. It then proceeds with a rebuilt request that keeps every
 * other field. The string rewrite has its own PatchProxy check, so it can be replaced separately
 * from the rest of intercept.
 */
package com.meituan.retail.core.android.init.account;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;

public final class VerifyHostInterceptor implements Interceptor2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Object[] objArr = new Object[]{chain};
        ChangeQuickRedirect changeQuickRedirect = VerifyHostInterceptor.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3660606)) {
            return (com.sankuai.meituan.retrofit2.raw.RawResponse) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3660606);
        }
        Request request = chain.request();
        HttpUrl httpUrl = HttpUrl.parse(request.url());
        Request.Builder builder = request.newBuilder();
        // toASCIIString percent-encodes any non-ASCII characters, so the substring test runs on
        // the encoded form.
        String urlString = httpUrl.uri().toASCIIString();
        Object[] objArr2 = new Object[]{urlString};
        ChangeQuickRedirect changeQuickRedirect2 = VerifyHostInterceptor.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect2, 4414241)) {
            // A replacement for this step receives the ASCII URL and its result is used as is.
            urlString = (String) PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect2, 4414241);
        } else if (!TextUtils.isEmpty(urlString) && urlString.contains("verify.inf.dev.corp.example")) {
            // Requests to the dev verification host go to the test host instead.
            urlString = urlString.replace("verify.inf.dev.corp.example", "verify.inf.test.corp.example");
        }
        // The request is always rebuilt from urlString, so even untouched URLs go out in their
        // ASCII form. String.replace changes every occurrence, including any in the path or query.
        return chain.proceed(builder.url(urlString).build());
    }
}
