/*
 * Holds one object in message that is read two ways. updateMessage and getMessage treat it as the
 * text from a JSON reply, while get treats it as a FingerprintConfig2 and returns that context's
 * ConnectivityManager.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.net.ConnectivityManager;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;

import org.json.JSONObject;

public final class ConnectivitySupplier implements ValueSupplier {

    public Object message = "";

    public final void updateMessage(JSONObject json) {
        // A null reply leaves the previous message unchanged. A reply without the "message" key
        // sets the empty string, since optString defaults to that.
        if (json == null) return;

        message = json.optString("message");
    }

    public final String getMessage() {
        return (String) message;
    }

    @Override
    public Object get() {
        // Throws ClassCastException unless message holds a FingerprintConfig2 rather than a
        // string.
        ConnectivityManager connectivityManager = (ConnectivityManager) ((FingerprintConfig2) message).context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager;
    }
}
