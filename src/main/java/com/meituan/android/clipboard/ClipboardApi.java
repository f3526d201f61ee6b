package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * The app's clipboard: text written with a label and an optional link (kept in the clip's
 * description), read back with the link, and cleared. The system clipboard is taken on the main
 * thread at init; a call before init fails with code -1.
 */
public final class ClipboardApi {
    private static final String TAG = "ClipboardApi";
    private static final String EXTRA_LINK = "clip_link";
    private static final int ERROR_NOT_READY = -1;
    private static final int ERROR_SYSTEM = -2;

    private static volatile ClipboardManager manager;

    /** Told once the clipboard is ready. */
    public interface InitCallback {
        void onInitialized();
    }

    private ClipboardApi() {
    }

    /** Takes the system clipboard (on the main thread) and tells the callback, if any. */
    public static void init(Context context, InitCallback callback) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable ready = () -> {
            if (manager == null) {
                manager = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (callback != null) {
                callback.onInitialized();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ready.run();
        } else {
            new Handler(Looper.getMainLooper()).post(ready);
        }
    }

    public static void setText(String label, String text, String extra, ClipResultCallback callback) {
        ClipboardManager cm = manager;
        if (cm == null) {
            fail(callback, ERROR_NOT_READY, null);
            return;
        }
        try {
            ClipData clip = ClipData.newPlainText(label, text);
            if (!TextUtils.isEmpty(extra) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PersistableBundle extras = new PersistableBundle();
                extras.putString(EXTRA_LINK, extra);
                clip.getDescription().setExtras(extras);
            }
            cm.setPrimaryClip(clip);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            fail(callback, ERROR_SYSTEM, e);
        }
    }

    /** The clipboard's text (null when there is none or it can't be read). */
    public static CharSequence getText(String pasteKey, ClipResultCallback callback) {
        ClipboardManager cm = manager;
        if (cm == null) {
            fail(callback, ERROR_NOT_READY, null);
            return null;
        }
        try {
            ClipData clip = cm.getPrimaryClip();
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            if (callback != null) {
                callback.onSuccess();
            }
            return text;
        } catch (Exception e) {
            Log.w(TAG, "clipboard read refused to " + pasteKey, e);
            fail(callback, ERROR_SYSTEM, e);
            return null;
        }
    }

    /** The link written with the clipboard's text by setText (null when there is none). */
    public static String getLink(String pasteKey) {
        ClipboardManager cm = manager;
        if (cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        try {
            ClipDescription description = cm.getPrimaryClipDescription();
            PersistableBundle extras = description == null ? null : description.getExtras();
            return extras == null ? null : extras.getString(EXTRA_LINK);
        } catch (Exception e) {
            Log.w(TAG, "clipboard link refused to " + pasteKey, e);
            return null;
        }
    }

    public static void clearText(String pasteKey) {
        ClipboardManager cm = manager;
        if (cm == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cm.clearPrimaryClip();
            } else {
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            Log.w(TAG, "clipboard clear refused to " + pasteKey, e);
        }
    }

    private static void fail(ClipResultCallback callback, int code, Exception e) {
        if (callback != null) {
            callback.onFail(code, e);
        }
    }
}
