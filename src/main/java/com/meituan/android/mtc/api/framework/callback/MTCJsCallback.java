/*
 * Pushes success and failure to the script in the same way, since the status inside the event
 * already marks which one it is.
 */
package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.MTCEvent;

public final class MTCJsCallback extends MTCCallback {

    public MTCJsCallback(String callbackName) {
        super.callbackName = callbackName;
    }

    @Override
    public final void onSuccess(@NonNull MTCEvent<?> event) {
        this.sendToJs(event);
    }

    @Override
    public final void onFailure(@NonNull MTCEvent<?> event) {
        this.sendToJs(event);
    }
}
