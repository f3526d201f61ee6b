/*
 * Runnable that holds three untyped arguments and a kind selector, and on run casts them according
 * to the kind. Kind 0 handles a feedback event: it unregisters the navigator's hide module, reads
 * the event's isValid flag and, when that is true, reports success to the callback. Any other kind
 * passes its arguments to SafeModeActivity.sendEventBlocking as a String, a HashMap and a
 * CountDownLatch.
 */
package com.meituan.android.ptexperience.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.msi.ShowFeedBackCallback;
import com.meituan.metrics.SafeModeActivity;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the feedback-hide handler, and every other value is the
     * blocking event send.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final IndependentFeedbackNavigator navigator = (IndependentFeedbackNavigator) this.first;
                final JsonObject data = (JsonObject) this.second;
                final FeedBackSubmitCallback callback = (FeedBackSubmitCallback) this.third;
                try {
                    navigator.unregisterHideModule();
                    // isValid is true for a boolean true or, ignoring case, the string "true"; a
                    // missing key, null data or any other value gives false.
                    Object isValidRaw = data == null ? null : data.get("isValid");
                    boolean isValid;
                    if (isValidRaw instanceof Boolean) {
                        isValid = ((Boolean) isValidRaw).booleanValue();
                    } else if (isValidRaw instanceof JsonPrimitive) {
                        JsonPrimitive prim = (JsonPrimitive) isValidRaw;
                        if (prim.isBoolean()) {
                            isValid = prim.getAsBoolean();
                        } else if (prim.isString()) {
                            isValid = "true".equalsIgnoreCase(prim.getAsString());
                        } else {
                            isValid = isValidRaw != null && "true".equalsIgnoreCase(String.valueOf(isValidRaw));
                        }
                    } else {
                        isValid = isValidRaw != null && "true".equalsIgnoreCase(String.valueOf(isValidRaw));
                    }
                    // Nothing is reported when isValid is false; the catch below logs any failure,
                    // including one from unregisterHideModule, instead of throwing on the UI
                    // thread that EventForwarder posts this task to.
                    if (isValid && callback != null) {
                        ((ShowFeedBackCallback) callback).onResult(true);
                    }
                } catch (Throwable t) {
                    MiscMonitor.log("independentHideModule error " + t);
                }
                return;
            default:
                SafeModeActivity.sendEventBlocking((String) this.first, (HashMap) this.second, (CountDownLatch) this.third);
                return;
        }
    }

    public DispatchTask(Object arg1, Object arg2, Object arg3, int i) {
        this.kind = i;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
    }


}
