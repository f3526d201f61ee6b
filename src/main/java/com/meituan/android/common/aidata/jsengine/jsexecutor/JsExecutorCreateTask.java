package com.meituan.android.common.aidata.jsengine.jsexecutor;

import android.content.Context;

import com.dianping.jscore.JSExecutor;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.Objects;

/**
 * Create JSCore task
 */
public final class JsExecutorCreateTask implements Runnable {
    public final JsExecutorWrapper engine;
    public final Context context;

    public JsExecutorCreateTask(JsExecutorWrapper engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public final void run() {
        String bundleName = engine.bundleName;
        ErrorChecker.init(this.context);
        JsExecutorWrapper wrapper = this.engine;
        Objects.requireNonNull(wrapper);
        try {
            // Creation runs only once per wrapper. If loadScript throws, the executor is
            // destroyed and cleared so that a later run creates it and loads the script again.
            if (wrapper.jsExecutor == null) {
                wrapper.jsExecutor = JSExecutor.create();
                wrapper.loadScript(wrapper.script);
            }
        } catch (Exception e) {
            JSExecutor failed = wrapper.jsExecutor;
            wrapper.jsExecutor = null;
            if (failed != null) {
                failed.destroy();
            }
            e.printStackTrace();
        }

    }
}
