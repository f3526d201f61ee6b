package com.sankuai.xm.login.manager.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sankuai.xm.base.proto.protobase.ProtoPacket;
import com.sankuai.xm.login.manager.ConnectionManager;
import com.sankuai.xm.login.net.StorageConfig;

/**
 * Keeps the IM link alive: while started it sends a heartbeat every interval (HeartBeatTask);
 * five seconds after each one it checks for an answer. An answer lets the interval grow towards
 * its maximum; none tells the listener of the timeout and falls back to an interval that worked.
 */
public final class HeartBeatMonitor {
    public static final int URI_HEARTBEAT = 196609;
    public static final int MSG_CHECK = 5;
    /** The link's state when it is connected. */
    public static final int STATE_CONNECTED = 4;

    public final ConnectionManager connection;
    public final HeartBeatHandler.HeartBeatListener listener;
    public final CheckHandler handler = new CheckHandler();
    public volatile HeartBeat heart = new HeartBeat();
    private volatile boolean answered;
    private long taskId = -1L;

    public HeartBeatMonitor(ConnectionManager connection, HeartBeatHandler.HeartBeatListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    /** Runs the answer check on the main thread. */
    public final class CheckHandler extends Handler {
        CheckHandler() {
            super(Looper.getMainLooper());
        }

        public void sendMessageDelayed(int what, long delayMillis) {
            sendEmptyMessageDelayed(what, delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK) {
                check();
            }
        }
    }

    public static void sendHeartBeat(HeartBeatMonitor monitor) {
        monitor.answered = false;
        monitor.heart.recordMarkTime();
        ProtoPacket packet = new ProtoPacket();
        packet.setUri(URI_HEARTBEAT);
        monitor.connection.send(packet.marshall());
    }

    private void check() {
        HeartBeat current = heart;
        if (answered) {
            current.increaseHeart();
            listener.onHeartBeat(current.curHeart, true);
        } else {
            current.adjustHeart();
            current.setDetectFailed();
            listener.onHeartBeat(current.curHeart, false);
        }
    }

    public synchronized void start() {
        stop();
        taskId = StorageConfig.getInstance().scheduleTask(new HeartBeatTask(this), heart.curHeart * 1000L, true);
    }

    public synchronized void stop() {
        if (taskId != -1L) {
            StorageConfig.getInstance().cancelTask(taskId);
            taskId = -1L;
        }
        handler.removeMessages(MSG_CHECK);
    }

    /** Any data from the server answers the heartbeat. */
    public void onData(int reqId, byte[] data) {
        answered = true;
    }

    /** Sets the interval in seconds; a started heartbeat takes it at once. */
    public synchronized void setInterval(int interval) {
        heart.curHeart = interval;
        if (taskId != -1L) {
            start();
        }
    }

    public void resetHeart() {
        heart = new HeartBeat();
    }

    /** The heartbeat runs only while the link is connected. */
    public void onStateChanged(int state) {
        if (state != STATE_CONNECTED) {
            stop();
        }
    }
}
