/*
 * Carries the arguments of one audio upload from MobileNetRequestManager.uploadAudio to the
 * manager's executor thread, where run hands them to the RetrofitClient that init created.
 * uploadAudio builds each instance and passes it to enqueue, and the client reports the result
 * through callback.
 */
package com.meituan.android.yoda.network;

import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

import java.io.File;
import java.util.HashMap;

public final class AudioUploadRunnable implements Runnable {

    public final MobileNetRequestManager manager;
    public final String url;
    public final int msCount;
    public final String method;
    public final String header;
    public final String body;
    public final File file;
    public final String fileType;
    public final boolean isJson;
    public final HashMap fields;
    public final ResponseCallback callback;

    public AudioUploadRunnable(MobileNetRequestManager manager,
                               String url, int msCount, String method, String header, String body, File file,
                               boolean isJson, HashMap fields, ResponseCallback callback) {
        this.manager = manager;
        this.url = url;
        this.msCount = msCount;
        this.method = method;
        this.header = header;
        this.body = body;
        this.file = file;
        this.fileType = "audio/wav";
        this.isJson = isJson;
        this.fields = fields;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The client is read when the task runs, not when it is built, so a client that init
        // assigns after construction is still used; if it is null the upload is dropped and
        // callback is never called.
        RetrofitClient retrofitClient = manager.retrofitClient;
        if (retrofitClient != null) {
            retrofitClient.uploadAudio(url, msCount, method, header, body, file, isJson, fields, callback);
        }
    }
}
