package com.meituan.android.common.weaver.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;

import java.io.Closeable;
import java.io.File;

/**
 * The two ends of the weaver's event socket between the app's processes: a local socket file in
 * the app's files folder, the same path for the client and the server.
 */
public abstract class LocalTransport implements Closeable {
    public static final String SOCKET_NAME = "weaver.sock";

    @NonNull
    public final Context context;

    public LocalTransport(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public final String getSocketPath() {
        return new File(context.getFilesDir(), SOCKET_NAME).getAbsolutePath();
    }

    public abstract void sendEvent(@NonNull WeaverEvent event);
}
