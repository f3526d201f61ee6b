package com.meituan.android.neohybrid.core.horn.options;

import com.google.gson.annotations.SerializedName;

/**
 * A scene's page monitor options: how a white screen is detected and handled.
 */
public class NeoMonitorOptions {
    @SerializedName("white_screen")
    private WhiteScreenOptions whiteScreen;

    public WhiteScreenOptions getWhiteScreen() {
        return whiteScreen;
    }

    /**
     * White screen check: after checkDelay ms the page is sampled; a white page runs the action
     * (retry after retryDelay ms, or downgrade). Only web cores of minVersion or newer are checked.
     */
    public static class WhiteScreenOptions {
        @SerializedName("min_version")
        private String minVersion;
        @SerializedName("check_delay")
        private Long checkDelay = 3000L;
        @SerializedName("retry_delay")
        private long retryDelay;
        @SerializedName("action")
        private String action = "default";

        public String getMinVersion() {
            return minVersion;
        }

        public Long getCheckDelay() {
            return checkDelay;
        }

        public long getRetryDelay() {
            return retryDelay;
        }

        public String getAction() {
            return action;
        }
    }
}
