package com.meituan.android.common.dfingerprint;

import com.meituan.android.common.dfingerprint.network.ContentType;

/** Settings of the device fingerprint's network exchanges. */
public final class DFPConfigs {

    private DFPConfigs() {
    }

    /** The MIME type of a body type, as it stands in a Content-Type header. */
    public static String getContentType(ContentType type) {
        if (type == ContentType.application_json) {
            return "application/json";
        }
        return "";
    }
}
