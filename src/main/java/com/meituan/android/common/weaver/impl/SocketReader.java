/*
 * Reads one accepted connection line by line on its own thread. It asks the server to parse each
 * line and passes each non-null event back to it for dispatch. run wraps the read loop so that any
 * failure ends the thread: IO errors are printed and other errors are reported to a shared
 * tracker. The socket is closed in every case. Thread names take a number from a process-wide
 * counter.
 */
package com.meituan.android.common.weaver.impl;

import android.net.LocalSocket;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.weaver.impl.ffp.ActivityStateEvent;
import com.meituan.android.common.weaver.impl.ffp.PageStateEvent;
import com.meituan.android.common.weaver.impl.natives.NativeTraceEvent;
import com.meituan.android.common.weaver.impl.natives.NativeCrashEvent;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Event socket consumer
 */
public final class SocketReader implements Closeable, Runnable {
    /**
     * Incremented before use, so the first reader thread is named weave-reader#1.
     */
    public static AtomicInteger threadCounter = new AtomicInteger(0);
    public static FfpTracker readerExecutor = new FfpTracker("weaver-reader", 3);

    @NonNull public final LocalServer server;
    @NonNull public final LocalSocket socket;
    /**
     * readLoop casts this to LocalServer, so it must be a LocalServer; LocalServer.listen passes
     * itself.
     */
    @NonNull public final ReaderCallback callback;

    @VisibleForTesting public BufferedReader reader;

    public interface ReaderCallback {

    }

    public SocketReader(@NonNull LocalServer server, @NonNull LocalSocket socket, @NonNull ReaderCallback callback) {
        this.server = server;
        this.socket = socket;
        this.callback = callback;
    }

    @Override public final void run() {
        try {
            // Touches ContainerEvent so its static state is initialised before events are parsed.
            int initFlag = ContainerEvent.initFlag;
            readLoop();
        } catch (Throwable e) {
            if (e instanceof IOException) {
                e.printStackTrace();
            } else {
                readerExecutor.report(e);
            }
        } finally {
            // Runs after a normal end of stream as well as after an error, so the accepted socket
            // is never left open by this thread.
            IoUtils.closeQuietly(this);
        }
    }

    public final void start3() {
        // Each call starts a new thread running run, so start3 should be called only once per
        // reader.
        Thread readThread = Jarvis.newThread("weave-reader#" + threadCounter.addAndGet(1), this);
        readThread.start();
    }

    @Override public final void close() throws IOException {
        socket.close();
    }

    public final void readLoop() throws IOException {
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

        String msg;
        Class[] events = new Class[]{NativeCrashEvent.class,
                NativeTraceEvent.class, ContainerEvent.class, PageStateEvent.class,
                ActivityStateEvent.class};
        Arrays.asList(events);
        // readLine returns null when the client closes its end, which ends the loop and lets run
        // close the socket.
        while ((msg = reader.readLine()) != null) {
            WeaverEvent event = server.parseEvent(msg);

            // Null means the line was not valid JSON, so it is skipped and reading continues.
            if (event != null) {
                ((LocalServer) callback).dispatchEvent(event);
            }
        }
    }

}
