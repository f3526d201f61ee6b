package com.sankuai.xm.login.manager;

import com.sankuai.xm.login.beans.Message;

/** Follows the IM connection; every event does nothing unless a listener takes it. */
public class ConnectionListener {

    public void onConnected(long seq, int errCode) {
    }

    public void onDisconnected(boolean isSuccess) {
    }

    public void onData(int reqId, byte[] responseData) {
    }

    public void onStateChanged(int state) {
    }

    public void onError(int errCode) {
    }

    public void onMessage(Message msg) {
    }
}
