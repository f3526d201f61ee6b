/*
 * Network interceptor that makes each outgoing request carry the two SMS risk-control query
 * parameters. intercept turns the request URL into an ASCII string, and appendRiskParams adds
 * whichever parameter is missing or empty. The rebuilt request is then sent on; if any of these
 * steps throws, the error is logged and the original request proceeds unchanged. One shared
 * instance is exposed through getInstance.
 */
package com.meituan.retail.core.android.init.account;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class RiskParamInterceptor implements Interceptor2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final class SingletonHolder {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Created when SingletonHolder is first initialized, which happens on the first
         * getInstance call; JVM class initialization gives lazy creation without explicit locking.
         */
        public static RiskParamInterceptor INSTANCE;

        static {
            INSTANCE = new RiskParamInterceptor();
        }
    }

    public static RiskParamInterceptor getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15797996)) {
            return (RiskParamInterceptor) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15797996);
        }
        return SingletonHolder.INSTANCE;
    }

    // Adds the default SMS risk-control parameters when the URL lacks them.
    public final String appendRiskParams(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1385580)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1385580);
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (TextUtils.isEmpty(uri.getQueryParameter("risk_smsTemplateId"))) {
            builder.appendQueryParameter("risk_smsTemplateId", "6");
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("risk_smsPrefixId"))) {
            builder.appendQueryParameter("risk_smsPrefixId", "11");
        }
        return builder.toString();
    }

    @Override
    public final RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Object[] objArr = {chain};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6859662)) {
            return (RawResponse) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6859662);
        }
        Request request = chain.request();
        // Starts as the original request so that a failure below still leaves something to send.
        Request newRequest = request;
        try {
            // Any exception from parsing or rebuilding is caught, so newRequest keeps the original
            // request and the call is never dropped here.
            newRequest = request.newBuilder().url(appendRiskParams(HttpUrl.parse(request.url()).uri().toASCIIString())).build();
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("throwable", "", e);
        }
        return chain.proceed(newRequest);
    }
}
