package com.meituan.android.edfu.net;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adds the request date (GMT, RFC 1123) that the recognition service's authentication reads. The
 * service's client credentials are not in the tree, so no signature is added.
 */
public final class BaIntercepter implements Interceptor2 {
    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Request request = chain.request().newBuilder()
                .addHeader("Date", format.format(new Date()))
                .build();
        return chain.proceed(request);
    }
}
