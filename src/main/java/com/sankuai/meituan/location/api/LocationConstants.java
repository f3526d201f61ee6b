package com.sankuai.meituan.location.api;

public final class LocationConstants {
    private LocationConstants() {
    }

    /**
     * The host app a uuid or user id belongs to, with the channel names the engine keys them by.
     */
    public enum CHANNEL {
        MEITUAN("meituan"), DIANPING("dianping");

        private final String name;

        CHANNEL(String name) {
            this.name = name;
        }

        public String getUuidChannel() {
            return name + "_uuid";
        }

        public String getUserIDChannel() {
            return name + "_userid";
        }
    }
}
