package com.android.meituan.multiprocess;

import com.android.meituan.multiprocess.exception.TypeTransferExecption;
import com.android.meituan.multiprocess.transfer.TypeTransferRegistry;

/**
 * Publishes events on named channels to the app's other processes. Only values that a registered
 * TypeTransfer can carry across a process boundary are accepted. The receiving side
 * (MultiProcessManager) is not part of this build, so an accepted event reaches no other process.
 */
public final class IPCClient {
    private static final IPCClient INSTANCE = new IPCClient();

    private IPCClient() {
    }

    public static IPCClient getInstance() {
        return INSTANCE;
    }

    /** Throws TypeTransferExecption for a value no TypeTransfer carries. */
    public void publish(String channel, String key, Object value) throws TypeTransferExecption {
        if (value != null && TypeTransferRegistry.findTransfer(value) == null) {
            throw TypeTransferExecption.create(value.getClass().getName());
        }
    }
}
