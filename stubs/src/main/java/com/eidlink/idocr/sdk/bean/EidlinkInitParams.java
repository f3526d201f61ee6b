// STAND-IN for the eidLink NFC ID-card reader SDK: the reader's settings (app id, reading server
// and its port, environment code).
package com.eidlink.idocr.sdk.bean;

import android.content.Context;

public class EidlinkInitParams {
    public final Context context;
    public final String appId;
    public final String host;
    public final int envCode;
    public final int port;

    public EidlinkInitParams(Context context, String appId, String host, int envCode, int port) {
        this.context = context;
        this.appId = appId;
        this.host = host;
        this.envCode = envCode;
        this.port = port;
    }
}
