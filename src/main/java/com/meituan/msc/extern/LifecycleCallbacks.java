/*
 * Sends a user back-press event to the base callback's handling, which runs only in the main
 * process. One lazily created instance takes the call. In any other process, the call is forwarded
 * over IPC to IpcCallbackImpl, which passes it back to that process's own instance.
 */
package com.meituan.msc.extern;

import android.content.Intent;

import com.meituan.msc.common.lib.lifecycle.AbsLifecycleCallback;
import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.common.process.ipc.IPCInvoke;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 生命周期回调，非主进程时通过IPC转发到主进程处理
 */
public final class LifecycleCallbacks extends AbsLifecycleCallback {
    public volatile static LifecycleCallbacks instance;

    /**
     * Double-checked locking: the volatile field and the second null test inside the lock make
     * concurrent first calls share one instance.
     */
    public static LifecycleCallbacks getInstance() {
        if (instance == null) {
            synchronized (LifecycleCallbacks.class) {
                if (instance == null) {
                    instance = new LifecycleCallbacks();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onBackPressedByUser(String uriPath, Intent intent) {
        MSCLogger.log("MSCLifecycleCallback", MSCProcess.getCurrentProcess(), "onMPBackPressedByUser", uriPath);
        if (MSCProcess.isMainProcess()) {
            super.onBackPressedByUser(uriPath, intent);
        } else {
            ((IpcCallback) IPCInvoke.getProxy(IpcCallbackImpl.class, MSCProcess.MAIN))
                    .onBackPressedByUser(uriPath, intent);
        }
    }


    public interface IpcCallback {
        void onBackPressedByUser(String uriPath, Intent intent);
    }

    public static final class IpcCallbackImpl implements IpcCallback {
        @Override
        public final void onBackPressedByUser(String uriPath, Intent intent) {
            // Reached through the proxy requested for MSCProcess.MAIN; when this runs in the main
            // process, the singleton's check takes the super branch.
            LifecycleCallbacks.getInstance().onBackPressedByUser(uriPath, intent);
        }
    }
}
