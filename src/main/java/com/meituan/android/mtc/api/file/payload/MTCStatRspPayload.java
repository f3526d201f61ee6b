/*
 * Response payload whose stats field has a type parameter, so its type is chosen where the payload
 * is declared.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.file.payload.entity.StatRspData;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCStatRspPayload<T> extends MTCBasePayload {
    public T stats;

    public MTCStatRspPayload(final String requestId) {
        super(requestId);
    }

    /**
     * Pairs a path with its StatRspData, a shape for results keyed by path.
     */
    @Keep
    public static class StatRspDirWrapper {
        public String path;
        public StatRspData stats;
    }
}
