/*
 * Initializes LoaderManager with a DivaEnvConfig built from the environment info, then sets the
 * test-environment flag of the mtwebview loader from config; DivaVersionInfoTask waits on this
 * task before fetching.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.Loader;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewContext;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;

public class InitDivaEnvTask extends BaseTask {

    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Override
    public Object compute() throws Throwable {
        EnvInfo envInfo = envInfoTask.getResult();
        LoaderManager.init(MTWebViewContext.getContext(), new DivaEnvConfig(envInfo));
        Loader loader = LoaderManager.getLoader("mtwebview");
        // The flag is set on both branches, so a test environment enabled earlier is switched off
        // whenever the config says otherwise.
        if (MTWebViewConfigManager.isDivaTestEnv()) {
            loader.setTestEnv(true);
        } else {
            loader.setTestEnv(false);
        }
        return Boolean.TRUE;
    }
}
