package com.sankuai.xm.im.connection;

/**
 * State of the IM client's connection to its server.
 */
public enum ConnectStatus {
    NONE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    AUTH_FAILED
}
