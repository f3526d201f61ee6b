/*
 * Wraps a ServiceConnection with an index that also serves as the message code on
 * MultiProcessManager.timeoutHandler. Both the connect and the disconnect callbacks cancel the
 * pending timeout messages for that index, then forward the call to the wrapped connection.
 */
package com.meituan.mtwebkit.internal.process;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meituan.mtwebkit.internal.LoganReporter;

public final class IndexedServiceConnection implements ServiceConnection {
    public final int index;
    public final ServiceConnection connection;

    public IndexedServiceConnection(int index, ServiceConnection connection) {
        this.index = index;
        this.connection = connection;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LoganReporter.d("MultiProcessManager", "onServiceConnected index = " + index);

        // This runs before forwarding, so the timeout handler does not report the bind as stalled
        // once the service has answered.
        MultiProcessManager.timeoutHandler.removeMessages(index);

        this.connection.onServiceConnected(name, service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LoganReporter.d("MultiProcessManager", "onServiceDisconnected index = " + index);

        MultiProcessManager.timeoutHandler.removeMessages(index);

        this.connection.onServiceDisconnected(name);
    }
}
