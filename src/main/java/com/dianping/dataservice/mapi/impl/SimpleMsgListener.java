package com.dianping.dataservice.mapi.impl;

import com.dianping.model.SimpleMsg;

/**
 * Hears the server message (title and text) that a failed mapi request brought back.
 */
public interface SimpleMsgListener {
    void onReceive(SimpleMsg msg);
}
