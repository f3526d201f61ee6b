package com.meituan.android.paycommon.lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.neohybrid.container.BaseNeoFragment;
import com.meituan.android.neohybrid.container.NeoActivity;
import com.meituan.android.neohybrid.init.NeoEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A pay page that opens over the current screen as a half page in the Neo container (scene =
 * the page's type). Its screen answers RESULT_OK with the page's "result" text, or another code
 * with a "message".
 */
public class HalfPageFragment extends BaseNeoFragment {
    public static final Map<String, String> urls = new HashMap<>();

    /** Told of a half page's answer. */
    public interface ResultCallback {
        void onSuccess(String result);

        void onFail(int code, String message);
    }

    /** The page of scene is at url. */
    public static void registerUrl(String scene, String url) {
        urls.put(scene, url);
    }

    /** The extra data of the order that the cashier screen took; null before it took one. */
    public static String getExtraData(MTCashierActivity activity) {
        return activity == null || activity.cashierParams == null ? null : activity.cashierParams.getExtraData();
    }

    /**
     * The screen that shows scene's page at url, with the data handed to the page, its background,
     * how long its loading may take, and the request the page prefetches (nsfUrl with nsfParams).
     */
    public static Intent buildIntent(String scene, String url, String data, String tunnelData, String backgroundColor,
            String loadingTimeout, String nsfUrl, String nsfParams) {
        Uri uri = new Uri.Builder().scheme("paymentapp").authority("pay.example").path("/half_page")
                .appendQueryParameter("neo_scene", scene).appendQueryParameter("url", url).build();
        Intent intent = new Intent(NeoEnvironment.getContext(), NeoActivity.class);
        intent.setData(uri);
        intent.putExtra("data", data);
        intent.putExtra("tunnel_data", tunnelData);
        intent.putExtra("background_color", backgroundColor);
        intent.putExtra("loading_timeout", loadingTimeout);
        intent.putExtra("nsf_url", nsfUrl);
        intent.putExtra("nsf_params", nsfParams);
        return intent;
    }

    public static void handleResult(int resultCode, Intent data, ResultCallback callback) {
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(data == null ? null : data.getStringExtra("result"));
        } else {
            callback.onFail(resultCode, data == null ? null : data.getStringExtra("message"));
        }
    }
}
