package com.dianping.networklog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of LoganWorker's upload results: message 273 carries the status text in obj
 * and the result code in arg1, which go to Logan's upload status listener.
 */
public final class MainHandler extends Handler {

    public static final int MSG_UPLOAD_STATUS = 273;

    public MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_UPLOAD_STATUS) {
            Logan.onListenerUploadLogStatus(msg.obj instanceof String ? (String) msg.obj : null, msg.arg1);
        }
    }
}
