/*
 * Starts a verification page through an implicit VIEW intent that is limited to the app's own
 * package, and returns the outcome through a broadcast. launchUrl stores the request code in
 * static state on YodaResultReceiver and registers the single shared receiver on the application
 * context. It then starts the page and adds the caller's listener to the list held by
 * YodaRouterTransparentActivity. When a result broadcast arrives, onReceive maps its errorCode
 * extra to onError, onCancel or onYodaResponse for each listener that is still reachable, then
 * clears that list and unregisters itself. startKNBPage is a separate entry point that opens
 * YodaKNBActivity directly, passing a url extra.
 */
package com.meituan.android.yoda.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.activity.YodaKNBActivity;
import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.monitor.report.YodaReporter;
import com.meituan.android.yoda.retrofit.Error;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 通过scheme拉起易盾验证页面，并通过广播接收验证结果回调给监听器。
 */

@SuppressWarnings({"Convert2Diamond", "deprecation"})
public final class SchemeUtil {

    /**
     * 通过scheme拉起易盾验证组件
     *
     * @param context      context
     * @param requestCode  上一个接口返回的易盾请求code
     * @param webCloseType 作为env参数传给验证页面
     * @param listener     返回回调
     */
    public static void launchUrl(Context context, String requestCode, int webCloseType,
                                 YodaResponseListener listener) {
        // A null context or an empty request code makes the call a no-op: no receiver is
        // registered and the listener is never stored, so it never gets a callback.
        if (context == null || TextUtils.isEmpty(requestCode)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // env carries webCloseType as text and themeResId is always -1; for example, requestCode
        // "abc" with webCloseType 2 gives the query requestCode=abc&env=2&themeResId=-1.
        Uri dataUri = Uri.parse("yoda://www.meituan.com/v2/verify").buildUpon()
                .appendQueryParameter("requestCode", requestCode)
                .appendQueryParameter("env", String.valueOf(webCloseType))
                .appendQueryParameter("themeResId", String.valueOf(-1))
                .build();
        intent.setData(dataUri);
        // Limiting the intent to this package means the scheme resolves only to activities of this
        // app.
        intent.setPackage(context.getPackageName());
        // Starting an activity from a non-Activity context, such as the application, requires this
        // flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 必须增加FLAG_ACTIVITY_NEW_TASK标识

        // Only one request code is held, so a second launch before any result overwrites it, and
        // every pending listener is then called back with the newer code.
        YodaResultReceiver.requestCode = requestCode;
        // The receiver is created lazily once and reused for later launches.
        if (YodaResultReceiver.instance == null) {
            YodaResultReceiver.instance = new YodaResultReceiver();
        }
        IntentFilter resultFilter = new IntentFilter("com.meituan.android.yoda.result");
        // From API 33 the platform overload takes the export flag directly; below that,
        // ContextCompat applies it, so in both cases the receiver is not exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registering on the application context rather than the caller lets the receiver
            // outlive a caller Activity that finishes before the result arrives.
            context.getApplicationContext().registerReceiver(YodaResultReceiver.instance, resultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context.getApplicationContext(), YodaResultReceiver.instance, resultFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // The receiver is registered before the page starts, so an early result broadcast still
        // finds it.
        context.startActivity(intent);

        /*记录这个监听器*/
        YodaRouterTransparentActivity.addListener(listener);
        // The logged count is the size of the shared list after adding this listener, so it grows
        // with each launch that has not yet received a result.
        YodaLogger.log("SchemeUtil", "launchUrl with requestCode = " + requestCode +
                ", listener = " + YodaRouterTransparentActivity.getListeners().size());
        JsonObject customData = new JsonObject();
        customData.addProperty("requestCode", requestCode);
        String labelName = "yoda_mtsi_intercept_call";
        // Each launch that passes the null checks is reported under a fixed label, with the values
        // 200 and 10 and the request code as custom data.
        YodaReporter.report(labelName, 200, 10, customData);
    }


    // Receiver whose static fields hold the one shared instance and the latest launch's request
    // code; the code passed to listeners comes from that field, not from the broadcast.
    public static final class YodaResultReceiver extends BroadcastReceiver {

        public static YodaResultReceiver instance;
        public static String requestCode;

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A missing errorCode extra defaults to -2 and is handled as an internal error.
            int code = intent.getIntExtra("errorCode", -2);
            YodaLogger.log("SchemeUtil", "onReceive, code = " + code);
            try {
                List<WeakReference<YodaResponseListener>> yodaResultWeakReferences = YodaRouterTransparentActivity.getListeners();
                // Mapping: -2 calls onError with Error(-2), 0 calls onCancel, 1 calls
                // onYodaResponse, -1 calls onError built from the extras; any other code calls no
                // listener but still clears the list and unregisters.
                switch (code) {
                    case -2:
                        if (yodaResultWeakReferences != null) {
                            for (WeakReference<YodaResponseListener> yodaResultWeakReference : yodaResultWeakReferences) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback error.");
                                if (yodaResultWeakReference != null) {
                                    YodaResponseListener listener = yodaResultWeakReference.get();
                                    if (listener != null) {
                                        listener.onError(requestCode, new Error(-2, "内部错误"));
                                    }
                                }
                            }
                        }
                        break;
                    case 0:
                        if (yodaResultWeakReferences != null) {
                            for (WeakReference<YodaResponseListener> yodaResultWeakReference : yodaResultWeakReferences) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback cancel.");
                                if (yodaResultWeakReference != null) {
                                    YodaResponseListener listener = yodaResultWeakReference.get();
                                    if (listener != null) {
                                        listener.onCancel(requestCode);
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        // Read once before the loop; it is null if the extra is absent and is
                        // passed on unchanged.
                        String responseCode = intent.getStringExtra("responseCode");
                        if (yodaResultWeakReferences != null) {
                            for (WeakReference<YodaResponseListener> yodaResultWeakReference : yodaResultWeakReferences) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback success.");
                                if (yodaResultWeakReference != null) {
                                    YodaResponseListener listener = yodaResultWeakReference.get();
                                    if (listener != null) {
                                        listener.onYodaResponse(requestCode, responseCode);
                                    }
                                }
                            }
                        }
                        break;
                    case -1:
                        if (yodaResultWeakReferences != null) {
                            for (WeakReference<YodaResponseListener> yodaResultWeakReference : yodaResultWeakReferences) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback error.");
                                if (yodaResultWeakReference != null) {
                                    YodaResponseListener listener = yodaResultWeakReference.get();
                                    if (listener != null) {
                                        // The extras are read inside the loop for each live
                                        // listener, so every listener gets an Error with the same
                                        // values; e_code defaults to -1.
                                        int errorCode = intent.getIntExtra("e_code", -1);
                                        String errorMessage = intent.getStringExtra("e_msg");
                                        YodaLogger.log("SchemeUtil", "onReceive, callback -1 ,errorCode: " + errorCode + " ,errorMessage: " + errorMessage);
                                        Error error = new Error(errorCode, errorMessage);
                                        listener.onError(requestCode, error);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            } finally {
                //这里完成回调以后清空监听器队列中的引用
                YodaRouterTransparentActivity.clearListeners();
                // The finally block runs even if a listener throws, because the empty catch
                // absorbs the exception, so the listener list is always emptied after one
                // broadcast.
                YodaLogger.log("SchemeUtil", "callback complete, clear listener list.");
            }
            // After unregistering, this receiver handles only the first result broadcast; the next
            // launchUrl registers the same instance again.
            context.unregisterReceiver(this);
        }
    }


    // Opens YodaKNBActivity with the url as the "url" extra; a null context or an empty url does
    // nothing.
    public static void startKNBPage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        YodaLogger.log("SchemeUtil", "startYodaKNBPage, url = " + url);
        Intent intent = new Intent(context, YodaKNBActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
