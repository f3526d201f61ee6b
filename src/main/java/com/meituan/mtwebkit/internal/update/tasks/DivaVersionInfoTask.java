/*
 * Asks the resource loader for the WebView resource that matches the process bitness and reports
 * its version as an integer through DivaVersionInfoTask$VersionCallback. It depends on the
 * environment init task, which sets up the loader, and on the parameter task, whose list is
 * attached to the request.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.Loader;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.mtwebkit.internal.MTWebViewContext;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.TaskCallback;
import com.meituan.mtwebkit.internal.task.TaskException;

import java.util.Collections;
import java.util.List;

public class DivaVersionInfoTask extends BaseTask<Integer> {
    @Depend
    private InitDivaEnvTask initDivaEnvTask;

    @Depend
    private DivaParamTask divaParamTask;

    @Override
    public void fetch(TaskCallback<Integer> callback) throws TaskException {
        // Makes sure the Diva environment has been initialized first
        initDivaEnvTask.getResult();
        Loader loader = LoaderManager.getLoader("mtwebview");
        DDLoadParams params = new DDLoadParams(0);
        params.extraParams = (List) divaParamTask.getResult();
        // One resource name is requested, chosen by is64Bit(); fetch itself never completes the
        // callback, the loader does so through the wrapping VersionCallback.
        loader.fetchResources(Collections.singleton(MTWebViewContext.is64Bit() ? "mtwebview_64" : "mtwebview_32"), params, new DivaVersionInfoTask$VersionCallback(callback));
    }
}
