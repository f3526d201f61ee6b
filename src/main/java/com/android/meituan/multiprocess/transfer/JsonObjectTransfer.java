/*
 * Sends a JSONObject as its JSON text and parses that text back into a new JSONObject.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        parcel.writeString(obj.toString());
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        // Only JSONObject instances match; other org.json types are not accepted here.
        return obj instanceof JSONObject;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        try {
            return new JSONObject(parcel.readString());
        } catch (JSONException unused) {
            return null;
        }
    }
}
