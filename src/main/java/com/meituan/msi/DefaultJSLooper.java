/*
 * Runs work on the thread of a given JS Looper by posting runnables to a Handler bound to that
 * looper. If the thread is dead, or the looper rejects the post, the task is dropped and only a
 * debug log is written.
 */
package com.meituan.msi;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.msi.log.MsiLogger;

@Keep
public class DefaultJSLooper implements JSLooper {

    private final Looper jsLooper;
    private final Handler jsHandler;

    public DefaultJSLooper(@NonNull Looper jsLooper) {
        this.jsLooper = jsLooper;
        this.jsHandler = new Handler(jsLooper);
    }

    @Override
    public void invoke(@NonNull Runnable r) {
        Thread jsThread = jsLooper.getThread();
        if (jsThread != null && jsThread.isAlive()) {
            try {
                // post returns false once the looper is quitting, so in that case the runnable
                // never runs.
                boolean postResult = jsHandler.post(r);
                if (!postResult) {
                    MsiLogger.d("DefaultJSLooper skip invoke: JS looper is quitting");
                }
            } catch (IllegalStateException e) {
                MsiLogger.d("DefaultJSLooper skip invoke with IllegalStateException: " + e.getMessage());
            }
        } else {
            MsiLogger.d("DefaultJSLooper skip invoke: JS thread is dead");
        }
    }
}
