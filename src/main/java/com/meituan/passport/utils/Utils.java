package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import com.meituan.passport.pojo.request.BaseRequestParams;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.GsonHelper;
import com.meituan.passport.exception.ApiException;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers of the passport screens: strings and colours, sizes, the soft keyboard, the main
 * thread, and reading the "data" json of a server error.
 */
public final class Utils {
    private static final String TAG = "passport";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;

    private Utils() {
    }

    /** Keeps the application context that the context-free helpers read. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The application context kept by init, or null before it. */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Whether the crop screen may hand its result back in the intent: the portrait crop is 360x360,
     * small enough for a result intent, so it may.
     */
    public static boolean isReturnCropDataSupported() {
        return true;
    }

    public static String getString(int resId) {
        return appContext == null ? "" : appContext.getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context == null ? getString(resId) : context.getString(resId);
    }

    public static String getContextString(Context context, int resId) {
        return getString(context, resId);
    }

    public static String getResourceString(Context context, int resId) {
        return getString(context, resId);
    }

    public static String getGlobalString(int resId) {
        return getString(resId);
    }

    public static String formatString(Context context, int resId, Object... args) {
        return String.format(getString(context, resId), args);
    }

    public static String getFormattedString(Context context, int resId, Object... args) {
        return formatString(context, resId, args);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The accent colour of the context's theme. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The size in pixels of the medium text of the passport pages (16sp). */
    public static float getMediumTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
    }

    /** Shows the hint at the given size in dp, while typed text keeps the field's own size. */
    public static void setHintWithSize(EditText editText, String hint, int sizeDp) {
        SpannableString text = new SpannableString(hint == null ? "" : hint);
        text.setSpan(new AbsoluteSizeSpan(sizeDp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(text);
    }

    public static void setHintWithTextSize(EditText editText, String hint, int sizeDp) {
        setHintWithSize(editText, hint, sizeDp);
    }

    public static void hideKeyboard(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            hideSoftInput(fragment.getActivity());
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(activity, focus);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, EditText editText) {
        showSoftInput((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE), editText);
    }

    public static void showSoftInput(InputMethodManager imm, EditText editText) {
        if (imm != null && editText != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }

    /** Always posts the task to the main thread, to run after the current work. */
    public static void postToMainThread(Runnable task) {
        MAIN.post(task);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static void logException(Class<?> from, Throwable throwable) {
        Log.w(TAG, from == null ? "" : from.getSimpleName(), throwable);
    }

    public static String toJson(Object object) {
        return GsonHelper.getInstance().getGson().toJson(object);
    }

    /** The named string fields of a json object; missing fields and bad json give no entry. */
    public static HashMap<String, String> parseJsonFields(String json, String... keys) {
        HashMap<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (String key : keys) {
                if (object.has(key)) {
                    result.put(key, object.optString(key));
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static HashMap<String, String> parseDataMap(String json, String... keys) {
        return parseJsonFields(json, keys);
    }

    /** The "data" json of a server error read as the given type, null when there is none. */
    public static <T> T parseErrorData(ApiException exception, Class<T> type) {
        if (exception == null || TextUtils.isEmpty(exception.data)) {
            return null;
        }
        try {
            return GsonHelper.getInstance().getGson().fromJson(exception.data, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.replace(" ", "")).matches();
    }

    /** The mobile number with its middle four digits hidden, e.g. 138****5678. */
    public static String encodeMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The country code of a number written as "+86 13800000000" (86 when it has none). */
    public static String getCountryCode(String phoneNum) {
        if (phoneNum != null && phoneNum.startsWith("+")) {
            int space = phoneNum.indexOf(' ');
            if (space > 1) {
                return phoneNum.substring(1, space);
            }
        }
        return "86";
    }

    /** The number part of a number written as "+86 13800000000". */
    public static String getMobileNumber(String phoneNum) {
        if (phoneNum != null && phoneNum.startsWith("+")) {
            int space = phoneNum.indexOf(' ');
            if (space > 0) {
                return phoneNum.substring(space + 1).trim();
            }
        }
        return phoneNum;
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - bitmap.getWidth() * scale) / 2f, (size - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /** Opens the page (navigation destination) of the activity's navigation host, with its arguments. */
    public static void navigateTo(Activity activity, int destinationId, android.os.Bundle args) {
        com.sankuai.meituan.navigation.NavControllerUtils.findNavController(activity).navigate(destinationId, args);
    }

    /** The fragment on top of the activity's back stack, or null. */
    public static Fragment getTopFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Ends the activity with RESULT_OK and the given values as extras. */
    public static void finishWithResult(Activity activity, Map<String, ? extends Serializable> result) {
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        if (result != null) {
            for (Map.Entry<String, ? extends Serializable> entry : result.entrySet()) {
                data.putExtra(entry.getKey(), entry.getValue());
            }
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Opens the page at the url, with the params added to its query, in a browser screen. */
    public static void openWebPage(Context context, String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url, Map<String, String> params) {
        openWebPage(context, url, params);
    }

    /**
     * Whether a request failed because the device clock is wrong: a certificate in the failure's
     * cause chain was not yet valid or had expired.
     */
    public static boolean isSystemClockError(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof java.security.cert.CertificateNotYetValidException
                    || t instanceof java.security.cert.CertificateExpiredException) {
                return true;
            }
        }
        return false;
    }

    /** Time of the last passport request sent, and of the last SMS code asked for. */
    private static volatile long lastRequestTime;
    private static volatile long lastCodeRequestTime;

    /** Marks that a passport request is going out now. */
    public static void beforeRequest() {
        lastRequestTime = System.currentTimeMillis();
    }

    /** Marks that an SMS code is being asked for now. */
    public static void beforeCodeRequest() {
        lastCodeRequestTime = System.currentTimeMillis();
    }

    /** The kind of code to ask for: 0 a text message (the requests carry no voice flag). */
    public static int getCodeType(BaseRequestParams request) {
        return 0;
    }

    /** Recommend type 600 (sign in with WeChat) is offered only where WeChat is installed. */
    public static boolean canShowType600() {
        return isPackageInstalled("com.tencent.mm");
    }

    /** Recommend type 700 (sign in with QQ) is offered only where QQ is installed. */
    public static boolean canShowType700() {
        return isPackageInstalled("com.tencent.mobileqq");
    }

    private static boolean isPackageInstalled(String packageName) {
        Context context = getAppContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps the other login types of the number (json under "loginTypes") in the shared storage
     * that the account-help page reads, and opens that page.
     */
    public static void saveLoginTypes(Context context, Map<String, String> types, Fragment fragment) {
        if (context == null || types == null) {
            return;
        }
        for (Map.Entry<String, String> entry : types.entrySet()) {
            com.dianping.titans.utils.StorageUtil.putSharedValue(context, "Channel.Account." + entry.getKey(), entry.getValue(), 0);
        }
        Activity activity = fragment != null ? fragment.getActivity() : null;
        openWebPage(activity != null ? activity : context, AccountHelpUrlProvider.getInstance().getHelpUrl(context), null);
    }

    /**
     * The help menu of a bind page: the click is counted with the page and the login type, and
     * the account-help page opens.
     */
    public static void handleMenuClick(Activity activity, Enum<?> page, String loginTypeName) {
        Map<String, String> data = new HashMap<>();
        data.put("currentPage", page == null ? "" : page.name());
        data.put("loginType", loginTypeName);
        trackEvent(activity, "passport_menu_help_click", data);
        openWebPage(activity, AccountHelpUrlProvider.getInstance().getHelpUrl(activity), null);
    }

    /** An analytics event of the login pages; the analytics sink is the log. */
    public static void trackEvent(Context context, String event, Map<String, String> data) {
        android.util.Log.d("passport_track", event + " " + (data == null ? "{}" : data.toString()));
    }

    /** A transit page that only starts another flow: it shows no window animation. */
    public static void prepareActivity(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    /**
     * A login page is gone: the soft keyboard it opened is let go of the activity. A missing
     * activity is skipped.
     */
    public static void releaseActivity(FragmentActivity activity) {
        if (activity != null) {
            hideSoftInput(activity);
        }
    }
}
