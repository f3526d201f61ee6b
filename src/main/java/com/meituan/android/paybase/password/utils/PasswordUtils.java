package com.meituan.android.paybase.password.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.config.PayBaseProvider;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paykeqing.core.data.CacheWriter;
import com.meituan.android.paykeqing.core.data.KeyValueStore;
import com.meituan.android.risk.mapi.bean.PriorityHolder;
import com.meituan.passport.UserCenter;

import java.util.Map;

/**
 * Small helpers shared by the pay pages, passport and the network monitors: whether a page can
 * still be used, the user and device ids the risk headers carry, and their diagnostic log lines
 * (written to the log under the tag "PayUtils").
 */
public final class PasswordUtils {

    private static final String TAG = "PayUtils";

    private PasswordUtils() {
    }

    // ---- pages ----

    /**
     * Whether the activity is there and neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    /**
     * Whether a dialog or fragment may still be shown over the activity: alive, and its state not
     * yet saved.
     */
    public static boolean isAvailable(Activity activity) {
        if (!isActivityAlive(activity)) {
            return false;
        }
        return !(activity instanceof FragmentActivity)
                || !((FragmentActivity) activity).getSupportFragmentManager().isStateSaved();
    }

    /**
     * The first fragment of the given type among the activity's fragments, or null.
     */
    public static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        if (activity == null || type == null) {
            return null;
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    // ---- ids for the risk headers ----

    /**
     * The signed-in passport user (its id in name), or an empty holder when nobody is signed in.
     */
    public static PriorityHolder getOtherHost(Context context) {
        PriorityHolder holder = new PriorityHolder();
        if (context != null) {
            UserCenter center = UserCenter.getInstance(context);
            if (center.isLogin()) {
                holder.name = String.valueOf(center.getUserId());
            }
        }
        return holder;
    }

    /**
     * The enterprise passport user; this app has no enterprise sign-in, so the holder is empty.
     */
    public static PriorityHolder getNakeToken(Context context) {
        return new PriorityHolder();
    }

    /**
     * The device uuid the host gave the pay SDK, or null before it is configured.
     */
    public static String getUuid(Context context) {
        PayBaseProvider provider = PayConfig.getProvider();
        return provider == null ? null : provider.getUuid();
    }

    /**
     * The dianping device id; this app has none.
     */
    public static String getDpid(Context context) {
        return null;
    }

    /**
     * The time the given number of hours after (or, negative, before) the given time (ms).
     */
    public static long shiftTime(long timeMillis, int hours) {
        return timeMillis + hours * 3600_000L;
    }

    // ---- diagnostics ----

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logDebug(String message) {
        log(message);
    }

    public static void handleException(Throwable e) {
        Log.w(TAG, "exception", e);
    }

    public static void logException(Throwable e) {
        handleException(e);
    }

    public static void handleException() {
        Log.w(TAG, "exception handled");
    }

    public static void reportException() {
        Log.w(TAG, "exception reported");
    }

    public static void onParseException() {
        Log.w(TAG, "response parse failed");
    }

    public static void logParseError() {
        onParseException();
    }

    public static void reportParseError() {
        onParseException();
    }

    public static void logError() {
        Log.w(TAG, "error");
    }

    public static void onResourceNotFound() {
        Log.w(TAG, "resource not found");
    }

    public static void reportDebugThrowable() {
        Log.d(TAG, "debug throwable");
    }

    public static void reportDebugMessage() {
        Log.d(TAG, "debug message");
    }

    public static void prepare() {
        Log.d(TAG, "delayed login prepared");
    }

    public static void reportPreloginSuccess() {
        Log.i(TAG, "prelogin success");
    }

    public static void reportPreloginFail(Map<String, ?> info) {
        Log.i(TAG, "prelogin fail " + info);
    }

    public static void reportPayError(Activity activity, String payType, String code, String message) {
        Log.w(TAG, "pay error " + payType + " " + code + " " + message
                + (activity == null ? "" : " on " + activity.getClass().getSimpleName()));
    }

    /** Keqing's new project: its stored content is read back into the content cache. */
    public static final rx.functions.Action1<Object> onResult = key -> KeyValueStore.getInstance()
            .getStringAsync((String) key).subscribe(new CacheWriter((String) key));
}
