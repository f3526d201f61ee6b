/*
 * Carries out the msc page-route calls on the page manager of the top container. Each route call
 * first gets that manager through pagesFor, which rejects an empty url and then asks topContainer
 * for the top container. Any failure has already been reported on ctx, so the caller just returns
 * without sending success. navigateBack gets only the container, since it takes no url, and closes
 * pages in two steps: a loop of page-stack pops, then one closeCurrentPage.
 */
package com.meituan.msc.modules.api.msi.navigation;

import android.text.TextUtils;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/** The page routes of the app's top container, over its page stack. */
@MsiApiEnv(name = "msc")
public class NavigationApi extends MSCApi {

    @MsiApiMethod(name = "navigateTo", request = NavigationParam.class, onUiThread = true)
    public void navigateTo(NavigationParam param, MsiContext ctx) {
        PageView2 pages = pagesFor(param, ctx);
        if (pages != null) {
            // The builder's defaults give options with prefetch left on and externalApp false, and
            // the current time stamps the navigation.
            pages.navigateTo(param.url, System.currentTimeMillis(), new NavigationOptions.Builder().build());
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    @MsiApiMethod(name = "switchTab", request = NavigationParam.class, onUiThread = true)
    public void switchTab(NavigationParam param, MsiContext ctx) {
        PageView2 pages = pagesFor(param, ctx);
        if (pages != null) {
            pages.switchTab(param.url, System.currentTimeMillis(), new NavigationOptions.Builder().build());
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    @MsiApiMethod(name = "reLaunch", request = NavigationParam.class, onUiThread = true)
    public void reLaunch(NavigationParam param, MsiContext ctx) {
        PageView2 pages = pagesFor(param, ctx);
        if (pages != null) {
            pages.reLaunch(param.url, System.currentTimeMillis(), new NavigationOptions.Builder().build());
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    @MsiApiMethod(name = "redirectTo", request = NavigationParam.class, onUiThread = true)
    public void redirectTo(NavigationParam param, MsiContext ctx) {
        PageView2 pages = pagesFor(param, ctx);
        if (pages != null) {
            pages.redirectTo(param.url, System.currentTimeMillis(), new NavigationOptions.Builder().build());
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    /** Closes delta pages; the container closes when that reaches its last page. */
    @MsiApiMethod(name = "navigateBack", request = NavigateBackParam.class, onUiThread = true)
    public void navigateBack(NavigateBackParam param, MsiContext ctx) {
        ContainerController controller = topContainer(ctx);
        if (controller == null) {
            return;
        }
        PageView2 pages = controller.getPageManagerModule();
        // The loop pops delta - 1 pages and stops early once one page is left, leaving the final
        // close to closeCurrentPage. With delta 3 and five pages, i = 1 and 2 pop two pages,
        // leaving three, and closeCurrentPage closes a third. A delta of 0 or less skips the loop
        // and still closes one page.
        for (int i = 1; i < param.delta && pages.getPageCount() > 1; i++) {
            pages.navigateBack();
        }
        controller.closeCurrentPage(System.currentTimeMillis());
        MSCApi.sendEmptySuccess(ctx);
    }

    private PageView2 pagesFor(NavigationParam param, MsiContext ctx) {
        if (TextUtils.isEmpty(param.url)) {
            // An empty or null url fails as a client error before any container lookup.
            ctx.onError("url is empty", ApiError.clientError(800000605));
            return null;
        }
        ContainerController controller = topContainer(ctx);
        return controller == null ? null : controller.getPageManagerModule();
    }

    private ContainerController topContainer(MsiContext ctx) {
        ContainerPageManager manager = getEngine().getContainerManager();
        IContainer container = manager == null ? null : manager.getTopContainer();
        // A missing container manager, no top container and a top container of another type all
        // end here as the same system error.
        if (!(container instanceof ContainerController)) {
            ctx.onError("container not found", ApiError.systemError(800000500));
            return null;
        }
        return (ContainerController) container;
    }
}
