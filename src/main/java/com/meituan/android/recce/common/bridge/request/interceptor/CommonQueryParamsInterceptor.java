/*
 * Appends shared identity and tracking query parameters to each outgoing request URL: city, device
 * uuid, app version, channel and user. Any parameter the caller already set is left alone.
 * intercept rewrites the URL through addCommonQueryParams and forwards a request rebuilt with it.
 * When no app info is registered, the URL passes through unchanged.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.AppInfo;
import com.meituan.android.recce.RecceAppInfo;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

public class CommonQueryParamsInterceptor implements Interceptor {

    /**
     * Every presence check reads the original parsed URI, not the builder. A parameter with a
     * non-empty value is kept, and an absent or empty one gets appended at the end of the query.
     */
    private String addCommonQueryParams(String url) {
        AppInfo appInfo = RecceAppInfo.getAppInfo();
        if (appInfo == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        if (TextUtils.isEmpty(uri.getQueryParameter("ci"))) {
            long cityId = 0;
            try {
                cityId = Long.parseLong(appInfo.getCityId());
            } catch (NumberFormatException e) {
                // ignored
            }
            // A city id that is null, not a number, zero or negative becomes an empty ci value.
            // For example, "10" gives ci=10, while "abc" or "-1" gives ci=.
            builder.appendQueryParameter("ci", cityId <= 0L ? "" : String.valueOf(cityId));
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("uuid"))) {
            builder.appendQueryParameter("uuid", appInfo.getUuid());
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("version_name"))) {
            builder.appendQueryParameter("version_name", appInfo.getAppVersion());
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("utm_term"))) {
            // utm_term repeats the app version, just as utm_content below repeats the uuid.
            builder.appendQueryParameter("utm_term", appInfo.getAppVersion());
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("utm_medium"))) {
            builder.appendQueryParameter("utm_medium", "android");
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("utm_content"))) {
            builder.appendQueryParameter("utm_content", appInfo.getUuid());
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("utm_source"))) {
            builder.appendQueryParameter("utm_source", appInfo.getChannel());
        }

        String userId = appInfo.getUserId();
        // Unlike the parameters above, zone_user_id is only appended when the app info actually
        // has a non-empty user id.
        if (TextUtils.isEmpty(uri.getQueryParameter("zone_user_id")) && !TextUtils.isEmpty(userId)) {
            builder.appendQueryParameter("zone_user_id", userId);
        }

        return builder.toString();
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only the URL changes; the rest of the request is copied through newBuilder.
        String url = addCommonQueryParams(request.url());
        Request newRequest = request.newBuilder().url(url).build();
        return chain.proceed(newRequest);
    }
}
