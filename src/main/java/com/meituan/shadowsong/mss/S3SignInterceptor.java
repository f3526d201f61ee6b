/*
 * Signs each outgoing request before it is sent. It formats the current time as a GMT date string.
 * It then adds an Authorization header built from the request, that string and the request's
 * existing headers, plus fixed Date and Host headers, and passes the rebuilt request on.
 */
package com.meituan.shadowsong.mss;

import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class S3SignInterceptor implements Interceptor2 {

    // SimpleDateFormat is not thread-safe, so each thread gets its own instance
    public static ThreadLocal gmtDateFormat = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            // Locale.US keeps the day and month abbreviations in English whatever the device
            // locale is.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        }
    };

    @Override
    public final RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat locale = (SimpleDateFormat) gmtDateFormat.get();
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        // The zone is set on every call because a new formatter uses the default zone, and its
        // output would then disagree with the literal GMT suffix.
        locale.setTimeZone(timeZone);
        String date = locale.format(instance.getTime());
        Request.Builder newBuilder = request.newBuilder();
        // The signature and the Date header use the same date string, so they always match; the
        // signature sees only the headers present before these additions.
        newBuilder.addHeader("Authorization", ErrorChecker.buildAuthorization(request, date, request.headers()));
        newBuilder.addHeader("Date", date);
        newBuilder.addHeader("Host", "s3.example");
        return chain.proceed(newBuilder.build());
    }
}
