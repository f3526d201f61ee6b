/*
 * Opens pages and sends mail for MRNPageRouter through the current activity. buildIntent turns
 * every URL into an ACTION_VIEW intent pinned to this app's package. start then launches it,
 * plainly or for a result, and returns false instead of throwing when no activity handles it. Data
 * travels as string extras, and setResult hands a page's answer back under RESULT_DATA.
 */
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.module.utils.ResultCallback;
import com.meituan.android.mrn.utils.JsonUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * MRNPageRouter's routing when the container sets none: pages open by their URL through the app's
 * own routes, their data goes as string extras, a result goes back in the "resultData" extra.
 */
public class PageRouterImpl {
    /**
     * Request code used by openUrlWithResult. The mask keeps it within 16 bits, and because it is
     * non-negative, start uses startActivityForResult for it.
     */
    public static final int REQUEST_CODE_OPEN_URL = 0x4d524e & 0xffff;
    public static final String RESULT_DATA = "resultData";

    public void openUrl(Activity activity, ReactContext context, String url, ReadableMap data, ReadableMap customData) {
        Intent intent = buildIntent(activity, url);
        if (intent == null) {
            return;
        }
        if (data != null) {
            // Each value goes through String.valueOf, so numbers, booleans and nested maps arrive
            // as their text, and a null value arrives as "null".
            for (Map.Entry<String, Object> entry : JsonUtils.<Object>toMap(data).entrySet()) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        start(activity, intent, -1);
    }

    public void openUrlWithResult(Activity activity, ReactContext context, String url, JSONObject data,
                                  JSONObject customData, ResultCallback callback) {
        Intent intent = buildIntent(activity, url);
        if (intent == null) {
            // Unlike openUrl, a missing activity or URL is reported to the caller rather than
            // dropped.
            callback.onError("WRONG_ARGUMENT", new IllegalArgumentException("no activity or url: " + url), null);
            return;
        }
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, String.valueOf(data.opt(key)));
            }
        }
        // Only failures reach the callback here; a successful start reports nothing from this
        // method.
        if (!start(activity, intent, REQUEST_CODE_OPEN_URL)) {
            callback.onError("ACTIVITY_NOT_FOUND", new ActivityNotFoundException(url), null);
        }
    }

    public void startActivity(Activity activity, ReactContext context, String url, String data) {
        Intent intent = buildIntent(activity, url);
        if (intent != null) {
            intent.putExtra("data", data);
            start(activity, intent, -1);
        }
    }

    public void startActivityForResult(Activity activity, ReactContext context, String url, String data, int requestCode) {
        Intent intent = buildIntent(activity, url);
        if (intent != null) {
            intent.putExtra("data", data);
            start(activity, intent, requestCode);
        }
    }

    public void close(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void setResult(Activity activity, String data) {
        if (activity != null) {
            // The result is always RESULT_OK; the caller's text, null included, goes under
            // RESULT_DATA.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_DATA, data));
        }
    }

    public void go(Activity activity, ReactContext context, String url) {
        Intent intent = buildIntent(activity, url);
        if (intent != null) {
            start(activity, intent, -1);
        }
    }

    public void sendMail(Activity activity, ReactContext context, String email) {
        if (activity == null || TextUtils.isEmpty(email)) {
            return;
        }
        // This intent is not pinned to the app's package, so any mail app can handle it.
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)), -1);
    }

    /** A view intent for the url, kept inside this app; null without an activity or url. */
    private static Intent buildIntent(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Because the intent is pinned to this app, a URL that none of its activities handle makes
        // start return false rather than open another app.
        intent.setPackage(activity.getPackageName());
        return intent;
    }

    private static boolean start(Activity activity, Intent intent, int requestCode) {
        try {
            // Callers pass -1 for a plain start; any non-negative code, such as
            // REQUEST_CODE_OPEN_URL or a caller's own, asks for a result.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
