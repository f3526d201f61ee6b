/*
 * Collects the answer to a sync call, storing the event's JSON for either outcome so jsInvoke can
 * read it after invoke returns. If the api never answers on that thread, the result stays null.
 */
package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.MTCEvent;

public final class MTCSyncCallback extends MTCCallback {

    public MTCSyncCallback(String callbackName) {
        super.callbackName = callbackName;
    }

    @Override
    public final void onSuccess(@NonNull MTCEvent<?> event) {
        String eventString = event.toJson(super.gson);
        setResult(eventString);
    }

    @Override
    public final void onFailure(@NonNull MTCEvent<?> event) {
        String eventString = event.toJson(super.gson);
        setResult(eventString);
    }

    /**
     * Returns the stored string without clearing it.
     */
    public final String consumeResult() {
        return getResult();
    }
}
