/*
 * Connection listener that holds a HeartBeatListener, which receives a timeout and an update flag.
 */
package com.sankuai.xm.login.manager.heartbeat;

import com.sankuai.xm.login.manager.ConnectionListener;

public class HeartBeatHandler extends ConnectionListener {
    public HeartBeatListener listener;

    public interface HeartBeatListener {
        void onHeartBeat(int timeout, boolean needUpdate);
    }
}
