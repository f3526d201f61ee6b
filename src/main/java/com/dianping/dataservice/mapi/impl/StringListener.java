package com.dianping.dataservice.mapi.impl;

/**
 * Hears the log line of each finished mapi request.
 */
public interface StringListener {
    void onReceive(String line);
}
