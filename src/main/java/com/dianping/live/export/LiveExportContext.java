package com.dianping.live.export;

import androidx.annotation.Keep;

/**
 * What the host hands the live module's export API.
 */
public class LiveExportContext {

    /** The user and device a live detail query is made for. */
    @Keep
    public static class LiveUserParams {
        public long userId;
        public String appId;
        public String appVersion;
        public String deviceId;
        public int cityId;
        public double lat;
        public double lng;
        public int clientType;
        public String ip;
    }
}
