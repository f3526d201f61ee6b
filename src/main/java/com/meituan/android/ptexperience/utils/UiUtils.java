/*
 * Static UI helpers used by the feedback popup. They cover hiding the soft keyboard, estimating
 * the keyboard's height and visibility, converting dp to pixels, reading the status bar height,
 * showing a submit-failure snackbar, and running or posting work on the main thread. Keyboard
 * detection compares the root view height with the bottom of the window's visible display frame.
 * It therefore only works when the window shrinks its visible frame while the keyboard is open.
 */
package com.meituan.android.ptexperience.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.meituan.android.common.kitefly.ActivityRunnable;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.reflect.Field;

/**
 * 关于UI的通用工具类
 *
 */
public final class UiUtils {

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // The focused view's window token is preferred; when nothing has focus, the decor
            // view's token is used instead.
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        int rootViewHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        double keyboardHeight = getKeyboardHeight(activity);
        // A ratio above 0.3 counts as showing. For example, 900/2400 = 0.375 gives true, while a
        // 126-pixel navigation bar gap gives 126/2400 ≈ 0.05 and false. The division is done in
        // double, so a root height of 0 before layout does not throw.
        double radio = keyboardHeight / rootViewHeight;
        return radio > 0.3;
    }

    public static int getKeyboardHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int rootViewHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // This is the gap between the visible frame and the root view's bottom edge. A navigation
        // bar also adds to it, so the value is not 0 just because no keyboard is open.
        return rootViewHeight - rect.bottom;
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates; for example, 9dp at density 2.75 gives 24.75, which becomes 24.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 忽略大小写判断2个字符串信息相等，允许为空
     *
     * @param info1 字符串1
     * @param info2 字符串2
     * @return 是否相等
     */
    public static boolean equalsIgnoreCaseSafe(String info1, String info2) {
        if (TextUtils.equals(info1, info2)) {
            return true;
        }
        // info1 和 info2 均不为空
        if (info1 != null && info2 != null) {
            // Reached only when both strings are non-null and not exactly equal; for example,
            // "ios" and "IOS" both become "IOS" and match.
            return TextUtils.equals(info1.toUpperCase(), info2.toUpperCase());
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // The context must be an Activity; any other type makes this cast throw.
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // A top of 0 falls back to reading the status_bar_height dimen id from the internal R
        // class by reflection. If that fails, the method returns -1.
        if (statusBarHeight == 0) {
            Class<?> c;
            Object obj;
            Field field;
            int x;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
                statusBarHeight = -1;
            }
        }
        return statusBarHeight;
    }

    /**
     * 显示提交失败提示
     *
     * @param activity Activity
     */
    public static void showSubmitFailToast(Activity activity) {
        // The snackbar is skipped when the activity is missing, finishing or destroyed, because it
        // attaches to the activity's content view.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SnackbarBuilder snackbarBuilder = new SnackbarBuilder(activity.findViewById(android.R.id.content), "提交失败，请稍后再试", Toast.LENGTH_SHORT);
        snackbarBuilder.setBackgroundColorHex("#CC000000");
        snackbarBuilder.setCornerRadius(dpToPx(activity, 9));
        snackbarBuilder.setSmallTextSize();
        snackbarBuilder.setDefaultPadding();
        snackbarBuilder.setLineSpacing2(dpToPx(activity, 2));
        snackbarBuilder.show();
    }

    /**
     * Shared handler on the main looper that runOnUiThread uses for posting.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline and finishes before this method returns;
        // from any other thread it is posted and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postHideKeyboard(final Activity activity) {
        // A Handler with no arguments binds to the calling thread's looper, so the caller needs
        // one. The ActivityRunnable is posted to run after 10 ms.
        new android.os.Handler().postDelayed(new ActivityRunnable(activity, 1), 10);
    }
}
