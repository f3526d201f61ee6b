/*
 * Passes the application context of the stored Context to the manager's RetrofitClient when the
 * action fires. MobileNetRequestManager.init registers one of these with PluginManager right after
 * it creates the client.
 */
package com.meituan.android.yoda.network;

import android.content.Context;

import com.meituan.android.yoda.interfaces.ActionCallback;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;
import com.meituan.android.yoda.util.TaskExecutor;

public final class ApplicationContextCallback implements ActionCallback {

    public final MobileNetRequestManager manager;
    public final Context context;

    public ApplicationContextCallback(MobileNetRequestManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAction() {
        MobileNetRequestManager manager = this.manager;
        final TaskExecutor taskExecutor = MobileNetRequestManager.executor;
        Context appContext = context.getApplicationContext();
        // Locks the manager, the same monitor init holds while it assigns retrofitClient, so the
        // client is read only after any running init has finished; a null client is skipped.
        synchronized (manager) {
            RetrofitClient retrofitClient = manager.retrofitClient;
            if (retrofitClient != null) {
                retrofitClient.updateContext(appContext);
            }
        }
    }
}
