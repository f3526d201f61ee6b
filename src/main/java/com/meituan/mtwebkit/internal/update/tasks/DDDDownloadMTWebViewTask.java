/*
 * Asks the mercury DDLoader for the "mtwebview" loader to fetch the MTWebView package, network
 * only with limitWifi set, passing DivaParamTask's result as extra params. The outcome reaches the
 * task callback through DownloadCallback, as the downloaded resource's local path or an error.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.mtwebkit.internal.MTWebViewContext;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.TaskCallback;
import com.meituan.mtwebkit.internal.task.TaskException;

public class DDDDownloadMTWebViewTask extends BaseTask<String> {

    @Depend
    public DivaParamTask divaParamTask;

    @Override
    public final void executeAsync(TaskCallback<String> taskCallback)
            throws TaskException, InterruptedException {
        final DDLoader ddl = DDLoaderFactory.getLoader("mtwebview");
        DDLoadParams load = new DDLoadParams(0);
        load.limitWifi = true;
        // Blocks on the dependency's result before the load is issued, so the params are complete
        // when passed to the loader.
        load.extraParams = divaParamTask.getResult();
        final String sdkBizId;
        // The resource id depends on whether the process is 64-bit: mtwebview_64 if so, otherwise
        // mtwebview_32.
        if (MTWebViewContext.is64Bit()) {
            sdkBizId = "mtwebview_64";
        } else {
            sdkBizId = "mtwebview_32";
        }

        // No value is returned here; success or failure arrives only through the wrapped callback.
        ddl.load(sdkBizId, DDLoadStrategy.NET_ONLY, load, new DownloadCallback(taskCallback));
    }

}
