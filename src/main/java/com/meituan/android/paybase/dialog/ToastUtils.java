/*
 * Turns a message into text and shows it as a system toast. Every show method ends in
 * showToastWithType, which resolves a string resource or text, adds an optional second line and
 * hands the result to toast. toast drops a null context or empty text, and runs the toast at once
 * on the main thread or posts it there from any other thread. buildTitleWithMessage only returns a
 * spanned two-line text for callers to display themselves.
 */
package com.meituan.android.paybase.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

/**
 * Pay's short messages: a text or string resource shown as a toast on the main thread, an error
 * with its code, and the two-line texts of the pay toast views.
 */
public final class ToastUtils {

    public enum ToastType {
        TOAST_TYPE_COMMON,
        TOAST_TYPE_SUCCESS,
        TOAST_TYPE_EXCEPTION
    }

    /**
     * Bound to the main looper when the class loads, so a toast asked for on a worker thread runs
     * on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /**
     * The text of a message given as a CharSequence or as a string resource id.
     */
    private static CharSequence textOf(Context context, Object message) {
        // An Integer is always read as a string resource id, so a number meant to be shown as text
        // must be passed as a String.
        if (message instanceof Integer) {
            return context.getString((Integer) message);
        }
        return message == null ? null : message instanceof CharSequence ? (CharSequence) message
                : String.valueOf(message);
    }

    private static void toast(final Context context, final CharSequence text, final boolean longTime) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context is used when there is one, and the given context is only
                // the fallback.
                Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                        text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showToast(Context context, Object message) {
        showToastWithType(context, message, null, ToastType.TOAST_TYPE_COMMON, false);
    }

    public static void showToast(Context context, Object message, ToastType type) {
        showToastWithType(context, message, null, type, false);
    }

    public static void showMessage(Context context, Object message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, Object message, ToastType type) {
        showToast(context, message, type);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastWithSubMessage(Context context, String message, String subMessage, ToastType type) {
        showToastWithType(context, message, subMessage, type, false);
    }

    /**
     * Shows the message, with a second line when given; longTime keeps it on screen longer.
     */
    public static void showToastWithType(Context context, Object message, String subMessage, ToastType type,
                                         boolean longTime) {
        if (context == null) {
            return;
        }
        CharSequence text = textOf(context, message);
        if (!TextUtils.isEmpty(subMessage)) {
            // With message "A" and subMessage "B" the text is "A\nB"; with an empty message it is
            // "B" alone. The concatenation yields a plain String, so spans of a CharSequence
            // message are lost.
            text = TextUtils.isEmpty(text) ? subMessage : text + "\n" + subMessage;
        }
        toast(context, text, longTime);
    }

    public static void showToastWithFlag(Context context, String message, boolean longTime) {
        showToastWithType(context, message, null, ToastType.TOAST_TYPE_EXCEPTION, longTime);
    }

    public static void showTextToast(Context context, String message, boolean longTime) {
        showToastWithType(context, message, null, ToastType.TOAST_TYPE_COMMON, longTime);
    }

    /**
     * An error message followed by its code, e.g. "支付失败(1001)"; without a code the message alone.
     */
    public static void showToastWithCode(Context context, String message, String errorCode) {
        // The code is added only when both it and the message are non-empty, so a code with no
        // message yields no text and, in toast, no toast.
        String text = TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(message) ? message
                : message + "(" + errorCode + ")";
        showToastWithType(context, text, null, ToastType.TOAST_TYPE_EXCEPTION, false);
    }

    public static void showErrorToast(Context context, String message, String errorCode) {
        showToastWithCode(context, message, errorCode);
    }

    /**
     * The title, then on a second line the message in the given colour.
     */
    public static CharSequence buildTitleWithMessage(CharSequence title, String message, int messageColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title);
        }
        if (!TextUtils.isEmpty(message)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            // For title "T" and message "M" the builder holds "T\nM" and the colour span runs from
            // index 2 to 3; with no title there is no leading newline, and with neither the result
            // is empty.
            int start = sb.length();
            sb.append(message);
            sb.setSpan(new ForegroundColorSpan(messageColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public static CharSequence buildDetailText(CharSequence text, String detail, int detailColor) {
        return buildTitleWithMessage(text, detail, detailColor);
    }
}
