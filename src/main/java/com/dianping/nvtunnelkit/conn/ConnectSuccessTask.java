/*
 * Runnable that carries out one of five deferred actions chosen by type, casting target when run
 * to the class that action needs. Type 0 completes a TunnelConnection's connect: it reports
 * failure if the connection is already closed or a ping fails, and otherwise marks it connected,
 * queues handler message 1 and reports success. Types 1 to 3 and every other value each pass the
 * target to a single static call.
 */
package com.dianping.nvtunnelkit.conn;

import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.httpdns.HttpDnsClient;
import com.meituan.android.screenshot.ScreenShotFloatWindowActivity;
import com.meituan.msc.modules.service.WebViewCatalystInstance;
import com.meituan.retail.c.android.widget.cartreddot.CartRedDotAnimator;

import java.io.IOException;
import java.net.SocketException;

public final class ConnectSuccessTask implements Runnable {

    private final int type;
    private final Object target;

    // type selects which action runs on the target
    @Override
    public final void run() {
        switch (type) {
            case 0:
                TunnelConnection connection = (TunnelConnection) this.target;
                // Already closed: report failure with the elapsed connect time, connectFinishTime
                // minus connectStartTime, and skip the ping.
                if (connection.isClosed()) {
                    connection.onConnectResult(false, connection.connectFinishTime - connection.connectStartTime, new SocketException("already close"));
                } else {
                    try {
                        // A ping failure counts as a failed connect: the connection is closed
                        // first, then the result is reported with the ping's IOException.
                        connection.ping();
                    } catch (IOException pingError) {
                        KiteUtils.logWarning(connection.tag, "Connect Success but ping err, do close it. ip : " + connection.ip);
                        connection.close();
                        connection.onConnectResult(false, connection.connectFinishTime - connection.connectStartTime, pingError);
                        // Leaves the switch, so neither onConnected nor the success report runs
                        // after a failed ping.
                        break;
                    }
                    connection.onConnected();
                    // Dropping any pending message 1 before sending a new one keeps a stale copy
                    // from being handled ahead of it.
                    connection.handler.removeMessages(1);

                    try {
                        connection.handler.obtainMessage(1).sendToTarget();
                    } catch (IllegalStateException sendError) {
                        KiteUtils.logWarning(connection.tag, String.format("connect success err: closed %s, real closed: %s.", connection.isClosed(), connection.realClosed.get()));
                    }

                    connection.onConnectResult(true, connection.connectFinishTime - connection.connectStartTime, null);
                }
                break;
            case 1:
                HttpDnsClient client = (HttpDnsClient) this.target;
                HttpDnsClient.runTask(client);
                break;
            case 2:
                ScreenShotFloatWindowActivity activity = (ScreenShotFloatWindowActivity) this.target;
                ScreenShotFloatWindowActivity.finishSafely(activity);
                break;
            case 3:
                WebViewCatalystInstance instance = (WebViewCatalystInstance) this.target;
                WebViewCatalystInstance.releaseResources(instance);
                break;
            default:
                CartRedDotAnimator animator = (CartRedDotAnimator) this.target;
                CartRedDotAnimator.startAnimation(animator);
        }
    }

    /**
     * type is not checked here; any value other than 0 to 3 selects the CartRedDotAnimator branch,
     * so target must then be of that class or run throws ClassCastException.
     */
    public ConnectSuccessTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
