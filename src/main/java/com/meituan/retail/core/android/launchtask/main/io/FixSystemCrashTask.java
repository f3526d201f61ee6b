/*
 * On selected device makers and Android versions, this task uses reflection to replace the
 * callback of the main thread's ActivityThread handler. The replacement consumes message 134 when
 * it carries a "can't deliver broadcast" string, so that message never reaches the framework. init
 * first checks isNeedHookKernelCrash. It then reads sCurrentActivityThread and its mH handler,
 * wraps whatever mCallback that handler already held in HandlerCallbackHook, and writes the
 * wrapper back. A reflection failure, or an exception thrown while the hook forwards a message, is
 * sent as a stack-trace log through reportCrash.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.dianping.base.push.pushservice.util.ROMUtils;

import java.lang.reflect.Field;

public final class FixSystemCrashTask extends MainAuroraTask {
    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_fix_system_crash";
    }

    @Override
    public final void init(@NonNull final Application application) {
        if (isNeedHookKernelCrash()) {
            try {
                Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
                Field sCurrentActivityThreadField = activityThreadClazz.getDeclaredField("sCurrentActivityThread");
                sCurrentActivityThreadField.setAccessible(true);
                // sCurrentActivityThread is a static field, so it is read with a null receiver.
                Object sCurrentActivityThread = sCurrentActivityThreadField.get(null);
                Field mHField = activityThreadClazz.getDeclaredField("mH");
                mHField.setAccessible(true);
                Handler mH = (Handler) mHField.get(sCurrentActivityThread);
                // mH is only logged when it is non-null. A null mH makes the later read of the
                // instance field mCallback throw, and that exception lands in the catch below.
                if (mH != null) {
                    LogUtils3.logInfo("FixSystemCrashCreator", "Handler Name: " + mH.getClass().getSimpleName());
                }
                Class<?> handerClazz = Class.forName("android.os.Handler");
                Field callbackField = handerClazz.getDeclaredField("mCallback");
                callbackField.setAccessible(true);
                Handler.Callback callback = (Handler.Callback) callbackField.get(mH);
                // The previous callback, which may be null, is kept inside the hook so that
                // messages the hook does not consume still reach it.
                callbackField.set(mH, new HandlerCallbackHook(callback));
            } catch (Exception e) {
                reportCrash(e);
            }
        }
    }

    private boolean isNeedHookKernelCrash() {
        // && binds tighter than ||, so this reads: (Vivo or Xiaomi on API 26-28) or isP12() or
        // (Honor on API 24, 25, 26 or 28). The last group leaves out 27.
        return (ROMUtils.isVivo() || ROMUtils.isXiaomi())
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
                || isP12() || ROMUtils.isHonor() && (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N);
    }

    /**
     * Matches Huawei devices on API levels 24 through 28, both ends included.
     */
    private boolean isP12() {
        return ROMUtils.isHuawei() && (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.P);
    }

    /**
     * Wraps the main thread handler's callback and swallows message 134 when it reports
     * "can't deliver broadcast"; every other message goes to the original callback.
     */
    public static final class HandlerCallbackHook implements Handler.Callback {

        /**
         * Holds the handler's original callback, or null if it had none.
         */
        public Handler.Callback callback;

        public HandlerCallbackHook(Handler.Callback callback) {
            this.callback = callback;
        }

        @Override
        public final boolean handleMessage(Message msg) {
            if (msg != null) {
                try {
                    // Only a String payload is inspected. Message 134 with any other obj type, or
                    // with a string lacking that phrase, is passed on like any other message.
                    if (msg.what == 134 && (msg.obj instanceof String)) {
                        String error = (String) msg.obj;
                        LogUtils3.logInfo("FixSystemCrashCreator", "error：" + error);
                        if (!TextUtils.isEmpty(error) && error.contains("can't deliver broadcast")) {
                            LogUtils3.logInfo("FixSystemCrashCreator", "Hook 134 Crash Message");
                            return true;
                        }
                    }
                    if (callback != null) {
                        return callback.handleMessage(msg);
                    }
                } catch (Exception e) {
                    reportCrash(e);
                }
            }
            // Returning false makes Handler.dispatchMessage fall through to mH's own
            // handleMessage. So normal handling still happens when msg is null, when there is no
            // original callback, or when that callback threw.
            return false;
        }
    }

    /**
     * Writes one line per stack frame, each ending in a newline, and dispatches the text as an
     * "app" log bundle. The exception's type and message are not part of the text, only its
     * frames.
     */
    public static void reportCrash(Throwable e) {
        final StackTraceElement[] stackTraceElements = e.getStackTrace();
        final StringBuilder builder = new StringBuilder();
        for (StackTraceElement s : stackTraceElements) {
            builder.append(s).append('\n');
        }
        EventDispatcher.dispatch(LogBundle.newBuilder("app", "FixSystemCrashCreator")
                .addLog(builder.toString()).build());
    }
}
