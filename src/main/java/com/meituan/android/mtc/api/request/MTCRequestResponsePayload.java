/*
 * Answer to a network request, holding the status code, headers, body text, cookies and an
 * MTCProfileInfo, carried with the game id.
 */
package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.api.request.entity.MTCProfileInfo;

@Keep
public class MTCRequestResponsePayload extends MTCBasePayload {
    public int statusCode;
    public JsonObject header;
    public String data;
    public JsonArray cookies;
    public MTCProfileInfo profiles;

    public MTCRequestResponsePayload(String gameId) {
        super(gameId);
    }
}
