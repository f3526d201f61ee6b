/*
 * Writes weaver events as newline-delimited JSON to a filesystem-namespace local socket at
 * getSocketPath. The connection opens lazily on the first send. sendEvent is synchronized and
 * reuses the cached writer. On any write or connect failure the client closes itself, which clears
 * writer and socket, so the next send tries a new connection. IO errors are only printed, while
 * other errors go to the tracker.
 */
package com.meituan.android.common.weaver.impl;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.sankuai.common.utils.IoUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

/**
 * Event socket provider.
 */
public final class LocalClient extends LocalTransport {
    /**
     * Null until a connect succeeds, and null again after close; sendEvent tests it to decide
     * whether to reconnect.
     */
    @VisibleForTesting @GuardedBy("this") public BufferedWriter writer;
    public LocalSocket socket;

    @VisibleForTesting public FfpTracker executor;

    public LocalClient(@NonNull Context context) {
        super(context);
        executor = new FfpTracker("weaver", 2);
    }

    @Override public final void close() throws IOException {
        IoUtils.closeQuietly(writer);
        IoUtils.closeQuietly(socket);
        writer = null;
        socket = null;
    }

    @Override
    public final synchronized void sendEvent(@NonNull WeaverEvent event) {
        // Connects only when no writer is cached; if connect returns null the event is dropped
        // without an error.
        if (writer != null || (writer = connect()) != null) {

            try {
                // One JSON object per event: "t" holds the type, "m" the event's own JSON and "s"
                // its timestamp; LocalServer.parseEvent reads the same keys.
                JSONObject sendPackage = new JSONObject();
                sendPackage.put("t", event.getType());
                sendPackage.put("m", event.toJson());
                sendPackage.put("s", event.getTimestamp());
                String send = sendPackage.toString();
                writer.write(send);
                // The newline ends the record so the reading side can split events with readLine.
                writer.write("\n");
                writer.flush();
            } catch (Throwable e) {
                if (e instanceof IOException) {
                    e.printStackTrace();
                } else {
                    executor.report(e);
                }
                // Closing nulls writer and socket, so a broken connection is replaced on the next
                // sendEvent instead of failing every later write.
                IoUtils.closeQuietly(this);
            }
        }
    }

    /**
     * Replaces socket with a new stream socket before connecting and leaves assigning writer to
     * the caller; on failure it closes this client, which also nulls socket, and returns null.
     */
    @Nullable public final BufferedWriter connect() {
        socket = new LocalSocket(LocalSocket.SOCKET_STREAM);
        try {
            socket.connect(new LocalSocketAddress(getSocketPath(),
                    LocalSocketAddress.Namespace.FILESYSTEM));
            return new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        } catch (IOException e) {
            e.printStackTrace();
            IoUtils.closeQuietly(this);
            return null;
        }
    }
}
