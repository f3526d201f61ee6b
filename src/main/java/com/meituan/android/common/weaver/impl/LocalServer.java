/*
 * Serves the socket that LocalClient writes to. listen binds the socket path and accepts
 * connections without end, handing each one to a SocketReader thread. Each reader calls back
 * parseEvent and then dispatchEvent for every line. parseEvent turns a JSON line with keys t, m
 * and s into a WeaverEvent through EventParser. sendEvent and dispatchEvent both feed the same
 * EventDispatcher, so local and socket events share one RuleEventQueue. close takes the same lock
 * as the binding step in listen.
 */
package com.meituan.android.common.weaver.impl;

import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.weaver.impl.rules.RuleEventQueue;
import com.meituan.android.common.weaver.interfaces.EventParser;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.sankuai.common.utils.IoUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalServer extends LocalTransport implements SocketReader.ReaderCallback {
    @GuardedBy("this") @VisibleForTesting public LocalServerSocket serverSocket;
    @GuardedBy("this") public LocalSocket clientSocket;

    @VisibleForTesting public EventDispatcher dispatcher;

    public LocalServer(@NonNull Context context) {
        super(context);
        // The dispatch delay is read from RemoteConfig once, when the server is built; later
        // config changes do not reach this dispatcher.
        dispatcher = new EventDispatcher(new RuleEventQueue(), RemoteConfig.instance.getDelay());
    }

    /**
     * Closes the bound socket before the server socket, and the finally block nulls both fields
     * even if serverSocket.close throws.
     */
    @Override public final synchronized void close() throws IOException {
        try {
            System.out.println("here");
            IoUtils.closeQuietly(clientSocket);
            if (serverSocket != null) {
                serverSocket.close();
            }
        } finally {
            clientSocket = null;
            serverSocket = null;
        }
    }

    /**
     * Binds a filesystem-namespace socket at getSocketPath and serves on its descriptor. It then
     * loops on accept, without holding this object's lock, until accept throws. Each accepted
     * connection is read on its own thread.
     */
    public final void listen() throws IOException {
        LocalServerSocket server;
        synchronized (this) {
            clientSocket = new LocalSocket();
            // Bound in the filesystem namespace, the same one LocalClient connects in, so both
            // sides resolve getSocketPath to one socket file.
            clientSocket.bind(new LocalSocketAddress(getSocketPath(), LocalSocketAddress.Namespace.FILESYSTEM));
            serverSocket = new LocalServerSocket(clientSocket.getFileDescriptor());
            // A local copy is taken under the lock, so the accept loop keeps working on it even
            // after close nulls the fields.
            server = serverSocket;
        }

        while (true) {
            LocalSocket serverSocket = server.accept();
            SocketReader reader = new SocketReader(this, serverSocket, this);
            // Starts a separate thread for the connection, so a slow client does not block the
            // next accept.
            reader.start3();
        }
    }

    /**
     * A missing "t" becomes an empty string, a missing "s" becomes 0, and a missing or non-object
     * "m" becomes null. Malformed JSON returns null, which SocketReader skips.
     */
    @Nullable public final WeaverEvent parseEvent(@NonNull String message) {
        JSONObject msg;
        try {
            msg = new JSONObject(message);
            String t = msg.optString("t", "");
            long s = msg.optLong("s");
            JSONObject m = msg.optJSONObject("m");
            return EventParser.parseEvent(t, m, s);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override public final void sendEvent(@NonNull WeaverEvent event) {
        dispatcher.dispatch(event);
    }

    public final void dispatchEvent(@NonNull WeaverEvent event) {
        dispatcher.dispatch(event);
    }
}
