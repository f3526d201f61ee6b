package com.meituan.msc.modules.api.msi.api;

import android.content.Intent;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.container.fusion.FusionRuntimeHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeDestroyReason;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/**
 * Applies the app's newer version: as a retry after a load error does, the runtime is destroyed
 * and the top container starts again on a new one, which loads the app's current package.
 */
@MsiApiEnv(name = "msc")
public class UpdateManagerApi extends MSCApi {

    @MsiApiMethod(name = "applyUpdate", onUiThread = true)
    public void applyUpdate(MsiContext ctx) {
        MSCEngine engine = getEngine();
        ContainerPageManager manager = engine.getContainerManager();
        IContainer container = manager == null ? null : manager.getTopContainer();
        if (!(container instanceof ContainerController)) {
            ctx.onError("container not found", ApiError.systemError(800000500));
            return;
        }
        Intent intent = container.getIntent();
        intent.putExtra("disableReuseAny", true);
        engine.destroy(false, RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.ACTIVE_CALL));
        FusionRuntimeHelper.onRuntimeDestroyed(container.getDelegate().getAppId(), intent);
        ((ContainerController) container).relaunch(intent);
        MSCApi.sendEmptySuccess(ctx);
    }
}
