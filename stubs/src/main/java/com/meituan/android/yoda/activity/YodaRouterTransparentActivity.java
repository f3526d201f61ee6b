package com.meituan.android.yoda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.meituan.android.yoda.YodaResponseListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the verification (captcha) service's page: the remote verification service can't be
 * had here, so the page that the yoda://www.meituan.com/v2/verify link opens answers every request
 * at once with an error result ("com.meituan.android.yoda.result", errorCode -1), which SchemeUtil
 * hands to the waiting listeners. It also keeps those listeners, as the callers expect.
 */
public class YodaRouterTransparentActivity extends Activity {

    public static final String ACTION_RESULT = "com.meituan.android.yoda.result";

    private static final List<WeakReference<YodaResponseListener>> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(YodaResponseListener listener) {
        if (listener != null) {
            LISTENERS.add(new WeakReference<>(listener));
        }
    }

    public static List<WeakReference<YodaResponseListener>> getListeners() {
        return LISTENERS;
    }

    public static void clearListeners() {
        LISTENERS.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String requestCode = getIntent() == null || getIntent().getData() == null ? null
                : getIntent().getData().getQueryParameter("requestCode");
        Log.w("YodaRouterTransparentActivity", "verification unavailable, requestCode = " + requestCode);
        Intent result = new Intent(ACTION_RESULT);
        result.setPackage(getPackageName());
        result.putExtra("errorCode", -1);
        result.putExtra("e_code", -1);
        result.putExtra("e_msg", "验证服务不可用");
        sendBroadcast(result);
        finish();
    }
}
