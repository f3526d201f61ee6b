/*
 * Plugin whose init starts loading the native libraries through RecceSoManager2. When init is
 * called on the main thread, the load moves to a shared executor.
 */
package com.meituan.android.recce.so;

import android.content.Context;

import com.meituan.android.recce.RecceBasePlugin;
import com.meituan.android.recce.utils.ThreadPoolManager;
import com.meituan.android.recce.utils.ThreadUtils;

public class RecceSoPlugin extends RecceBasePlugin {

    @Override
    public void init(final Context context) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The callback is an empty anonymous SoLoadCallback, so nothing here acts on the
                // load result.
                RecceSoManager2.getInstance().load(context, new SoLoadCallback() {});
            }
        };
        if (ThreadUtils.isMainThread()) {
            ThreadPoolManager.getExecutor().execute(task);
        } else {
            // Off the main thread the load runs synchronously, so init returns only after load
            // returns.
            task.run();
        }
    }

    @Override
    public String[] getDependencies() {
        return new String[0];
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getName() {
        return RecceSoPlugin.class.getSimpleName();
    }
}
