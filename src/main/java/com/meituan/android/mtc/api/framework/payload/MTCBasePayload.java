/*
 * Root of all payloads, holding the game id; toJson serializes the concrete subclass and returns
 * null if Gson throws.
 */
package com.meituan.android.mtc.api.framework.payload;

import androidx.annotation.Keep;

import com.google.gson.Gson;

@Keep
public class MTCBasePayload {
    public String gameId;

    public String toJson(Gson gson) {
        String result;
        try {
            result = gson.toJson(this);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    public MTCBasePayload(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Lets Gson build instances through a no-argument constructor, leaving gameId to whatever the
     * JSON sets.
     */
    public MTCBasePayload() {
    }
}
