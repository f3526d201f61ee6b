/*
 * Adds identification headers to outgoing requests. buildParams puts four fields under fixed keys.
 * intercept removes those same keys from the request's header map. When mapKey is non-empty, it
 * adds a platinfo header and an X-INFO header built from a timestamp, package, device and business
 * fields, then lets the chain proceed. One shared instance is created lazily.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.starship.ChainImpl;
import com.sankuai.meituan.mapfoundation.starship.Interceptor2;
import com.sankuai.meituan.mapfoundation.starship.RequestImpl;
import com.sankuai.meituan.mapfoundation.starship.Response2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class HeaderInterceptor implements Interceptor2 {
    public static volatile HeaderInterceptor instance;

    /**
     * 构造拦截器字段
     *
     * @param mapKey        starship key
     * @param platform      平台
     * @param biz           接入方业务id
     * @param moduleVersion 模块版本
     */
    public static Map<String, Object> buildParams(String mapKey, String platform,
                                                  String biz, String moduleVersion) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mapKey", mapKey);
        params.put("platform", platform);
        params.put("biz", biz);
        params.put("moduleVersion", moduleVersion);
        return params;
    }

    /**
     * Double-checked locking; the volatile field makes an instance written inside the lock visible
     * to threads that read it without the lock.
     */
    public static HeaderInterceptor getInstance() {
        if (instance == null) {
            synchronized (HeaderInterceptor.class) {
                if (instance == null) {
                    instance = new HeaderInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        ChainImpl chainImpl = (ChainImpl) chain;
        RequestImpl requestImpl = (RequestImpl) chainImpl.getRequest();
        Map<String, String> headers = requestImpl.getHeaders();
        if (headers != null) {
            // The header map must be a HashMap or these casts throw ClassCastException. The four
            // fields are removed whether or not mapKey is set, so they are not sent as plain
            // headers.
            String mapKey = ((HashMap<String, String>) headers).remove("mapKey");
            String platform = ((HashMap<String, String>) headers).remove("platform");
            String biz = ((HashMap<String, String>) headers).remove("biz");
            String moduleVersion = ((HashMap<String, String>) headers).remove("moduleVersion");

            ArrayMap<String, String> tempHeaders = new ArrayMap<>();

            // Without mapKey no header is added, and the request continues with only the four
            // fields stripped. A null platform or moduleVersion appears as the text null in
            // platinfo.
            if (!TextUtils.isEmpty(mapKey)) {
                // mapKey不为空，才增加两个Header
                // platinfo设置
                String platInfoString = "platform=" + platform + "&" +
                        "version=" + moduleVersion + "&" +
                        "product=exampleapp";
                tempHeaders.put("platinfo", platInfoString);

                // xinfo设置
                StringBuilder xInfoBuilder = new StringBuilder();
                xInfoBuilder.append("ts=").append(System.currentTimeMillis()).append("&")
                        .append("packageName=").append(com.dianping.shield.node.b_2.b()).append("&")
                        .append("SHA1=").append(com.dianping.shield.node.b_2.c()).append("&")
                        .append("brand=").append(Build.BRAND).append("&")
                        .append("model=").append(Build.MODEL).append("&")
                        .append("manufacturer=").append(Build.MANUFACTURER).append("&")
                        .append("device=").append(Build.DEVICE).append("&")
                        .append("sdkInt=").append(Build.VERSION.SDK_INT);
                // biz is appended only when non-empty, and always as the last field.
                if (!TextUtils.isEmpty(biz)) {
                    xInfoBuilder.append("&biz=").append(biz);
                }

                // X-INFO holds the value these calls return for the built string and a key
                // computed from mapKey.
                String key = com.alipay.sdk.m.b0.c_2.K(mapKey);
                String xInfo = com.alipay.sdk.m.u.b_2.j(xInfoBuilder.toString(), key);
                tempHeaders.put("X-INFO", xInfo);
            }

            // 将字段注入headers
            headers.putAll(tempHeaders);
        }
        // Proceeds with the same request object, whose header map was changed in place; with a
        // null map the request passes through unchanged.
        return chainImpl.proceed(requestImpl);
    }
}
