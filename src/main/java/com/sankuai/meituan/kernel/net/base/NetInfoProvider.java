/*
 * Source of per-request client and network context: identity strings, network type and status
 * codes, timing values, an extra object and the process name. EMPTY is a shared null-object
 * implementation. In EMPTY every String getter returns an empty string, every numeric getter
 * returns -1 and getExtra returns null, so a caller reading from EMPTY should treat those results
 * as unknown rather than as real measurements or identifiers.
 */
package com.sankuai.meituan.kernel.net.base;

public interface NetInfoProvider {

    NetInfoProvider EMPTY = new NetInfoProvider() {

        @Override
        public final String channel() {
            return "";
        }

        @Override
        public final String token() {
            return "";
        }

        @Override
        public final String getUuid() {
            return "";
        }

        @Override
        public final String getUserId() {
            return "";
        }

        @Override
        public final String getCityId() {
            return "";
        }

        @Override
        public final String getDeviceId() {
            return "";
        }

        @Override
        public final String getNetType() {
            return "";
        }

        @Override
        public final long getTimeout() {
            return -1;
        }

        @Override
        public final long getDuration() {
            return -1;
        }

        @Override
        public final int getNetStatus() {
            return -1;
        }

        @Override
        public final int getSubType() {
            return -1;
        }

        @Override
        public final Object getExtra() {
            return null;
        }

        @Override
        public final String getProcessName() {
            return "";
        }
    };


    String channel();

    String token();

    String getUuid();

    String getUserId();

    String getCityId();

    String getDeviceId();

    String getNetType();

    long getTimeout();

    long getDuration();

    int getNetStatus();

    int getSubType();

    Object getExtra();

    String getProcessName();
}
