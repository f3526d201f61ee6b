package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The signing interceptor's reach into the verification SDK, by class name, so the guard works
 * without it: whether it can take over a request, its version, and handing it a challenge.
 */
final class IOUtils {
    private IOUtils() {
    }

    /** True when the SDK is there and ready to intercept. */
    static boolean getYodaReady(String confirmClass) {
        try {
            return Boolean.TRUE.equals(Class.forName(confirmClass).getMethod("isInterceptReady").invoke(null));
        } catch (Throwable t) {
            return false;
        }
    }

    /** The SDK's version, null when it is not there. */
    static String getYodaVersion(String confirmClass) {
        try {
            return (String) Class.forName(confirmClass).getMethod("getVersion").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Hands the challenge of a response body (its requestCode, at the top, in "customData" or in
     * "data") to the SDK; the SDK shows its verification by itself, and its answer is not awaited.
     */
    static void openYoda(Context context, String body, String confirmClass, String listenerClass) {
        try {
            JSONObject json = new JSONObject(body);
            String requestCode = json.optString("requestCode");
            for (String part : new String[]{"customData", "data"}) {
                JSONObject inner = json.optJSONObject(part);
                if (TextUtils.isEmpty(requestCode) && inner != null) {
                    requestCode = inner.optString("requestCode");
                }
            }
            if (TextUtils.isEmpty(requestCode)) {
                return;
            }
            Class<?> listenerType = Class.forName(listenerClass);
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return null;
                }
            });
            Class.forName(confirmClass).getMethod("interceptConfirm", Context.class, String.class, listenerType)
                    .invoke(null, context, requestCode, listener);
        } catch (Throwable t) {
            // no verification SDK or no challenge: the response goes on as it is
        }
    }
}
