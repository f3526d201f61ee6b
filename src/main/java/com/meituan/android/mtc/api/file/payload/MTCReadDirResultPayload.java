/*
 * Response payload whose files field is an org.json JSONArray, so its elements are untyped JSON
 * values rather than a typed list.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

import org.json.JSONArray;

@Keep
public class MTCReadDirResultPayload extends MTCBasePayload {
    public JSONArray files;

    public MTCReadDirResultPayload(String requestId) {
        super(requestId);
    }
}
