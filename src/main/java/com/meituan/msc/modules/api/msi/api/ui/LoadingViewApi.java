/*
 * Serves the msc-scoped hideMSCLoadingView call on the UI thread. It finds the calling page by id,
 * checks that an engine exists and is supported, and hides the page's parent only when the launch
 * config's hide mode for that page path is "manual". Each failed check reports an error to the
 * invoker and returns before any view is touched, so each path ends in one onSuccess or onError
 * call.
 */
package com.meituan.msc.modules.api.msi.api.ui;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

import java.util.Objects;

@MsiApiEnv(name = "msc")
public class LoadingViewApi extends MSCApi {

    @MsiApiMethod(name = "hideMSCLoadingView", scope = "msc", onUiThread = true)
    public void hideMSCLoadingView(final MsiContext invoker) {
        int pageId = MSCApi.getPageId(invoker);
        PageView pageView = getPageById(pageId);
        if (pageView == null) {
            MSCApi.sendPageNotFound(invoker, pageId);
            return;
        }
        final String pagePath = pageView.getPagePath();

        MSCEngine engine = getEngine();
        if (engine == null) {
            invoker.onError("runtime is null", ApiError.systemError(800000500));
            return;
        }
        if (!engine.supported) {
            invoker.onError("not supported", ApiError.systemError(800000500));
            return;
        }

        // Any hide mode other than "manual", including a null one, counts as a wrong parameter and
        // gets a client error rather than a system error.
        if ("manual".equals(engine.getLaunchConfig().getHideMode(pagePath))) {
            IContainer container = engine.getContainerManager().getCurrentContainer();
            if (container instanceof ContainerController) {
                Objects.requireNonNull((ContainerController) container);
                ((MSCPageView) pageView.getPageView()).getParentPage().hide();
                invoker.onSuccess(null);
            } else {
                invoker.onError("container not available", ApiError.systemError(800000500));
            }
        } else {
            invoker.onError("hideMode param wrong", ApiError.clientError(800000605));
        }
    }

}
