package com.tencent.rtmp;

import android.content.Context;

/**
 * Stand-in for the Tencent live SDK's base (not served by any registry): no licence is ever
 * accepted, so the licence info stays empty.
 */
public final class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static volatile TXLiveBaseListener listener;
    private static volatile String appId;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setAppID(String id) {
        appId = id;
    }

    public static void setListener(TXLiveBaseListener l) {
        listener = l;
    }

    /** There is no licence server here: the licence is refused and nothing is kept. */
    public void setLicence(Context context, String url, String key) {
    }

    public String getLicenceInfo(Context context) {
        return "";
    }
}
