/*
 * Checks a requested pop-transition style and pivot point, then stores them on one page's
 * transition config. The pivot is first bounded by the visible screen size. The page is then
 * chosen, and it must exist, be live and be visible to the user. Each failed check sends an error
 * to the caller, writes a log line and returns before any config is touched. On success the config
 * is written back to the page and the call answers with a null result.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.container.HalfPageUtils;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

@MsiApiEnv(name = "msc")
public class TransitionApi extends MSCApi {

    @MsiSupport
    public static class PageTransitionStyleParam {
        @MsiParamChecker(min = -1, max = 3, required = true)
        public int style;
        @MsiParamChecker(min = 0)
        public float pivotX = 0;
        @MsiParamChecker(min = 0)
        public float pivotY = 0;
        /**
         * Optional: null selects the currently active page, while a value is passed to
         * getPageByIndex as an index.
         */
        public Integer pageId;
        public boolean overrideContainerPop;
    }

    @MsiApiMethod(name = "setPagePopTransitionStyle", request = PageTransitionStyleParam.class,
            env = "msc", scope = "msc")
    public void setPagePopTransitionStyle(PageTransitionStyleParam pageTransitionStyleParam, MsiContext context) {
        int[] screenSize = ScreenUtils.getVisibleSize(context.getActivity(), null);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // Only values strictly above the visible width fail, so with a width of 1080, pivotX 1080
        // passes and 1080.5 is rejected.
        if (pageTransitionStyleParam.pivotX > screenWidth) {
            context.onError("pivotX illegal", ApiError.clientError(800000605));
            MSCLogger.error("TransitionApi", "pivotX illegal");
            return;
        }
        // Same strict bound against the visible height; both pivot failures use the same client
        // error code.
        if (pageTransitionStyleParam.pivotY > screenHeight) {
            context.onError("pivotY illegal", ApiError.clientError(800000605));
            MSCLogger.error("TransitionApi", "pivotY illegal");
            return;
        }
        Integer pageId = pageTransitionStyleParam.pageId;
        ContainerPageManager containerPageManager = getService(ContainerPageManager.class);
        PageView pageView;
        // Without a pageId the active page is used, so callers that omit it always target
        // whichever page is active at this moment.
        if (pageId == null) {
            pageView = containerPageManager.getActivePage();
        } else {
            pageView = containerPageManager.getPageByIndex(pageId);
        }
        if (pageView == null) {
            context.onError("page not found", ApiError.systemError(800000500));
            MSCLogger.error("TransitionApi", "page not found");
            return;
        }
        if (pageView.isDestroyed()) {
            context.onError("page is destroyed", ApiError.systemError(800000500));
            MSCLogger.error("TransitionApi", "page is destroyed");
            return;
        }
        // Only a page currently visible to the user takes a new pop style; a page not visible gets
        // a client error.
        if (!pageView.isVisibleToUser()) {
            context.onError("not page", ApiError.clientError(800000600));
            MSCLogger.error("TransitionApi", "not page");
            return;
        }
        // A page with no config yet gets a fresh one here, which the setTransition call below
        // attaches to the page.
        PageTransitionConfig pageTransitionConfig = pageView.getTransition();
        if (pageTransitionConfig == null) {
            MSCLogger.info("TransitionApi", "new pageTransitionConfig");
            pageTransitionConfig = new PageTransitionConfig();
        }
        pageTransitionConfig.popStyle = pageTransitionStyleParam.style;
        // The dynamic pop style is copied only when the global dynamic-height switch is on and
        // this config already carries dynamic params; otherwise it keeps its old value.
        if (HalfPageUtils.dynamicPageHeightEnabled && pageTransitionConfig.hasDynamicParams) {
            pageTransitionConfig.dynamicPopStyle = pageTransitionStyleParam.style;
        }
        pageTransitionConfig.overrideContainerPop = pageTransitionStyleParam.overrideContainerPop;
        pageTransitionConfig.pivotX = pageTransitionStyleParam.pivotX;
        pageTransitionConfig.pivotY = pageTransitionStyleParam.pivotY;
        // Setting the config back is what attaches a newly created config; without it the new pop
        // settings would not reach the page.
        pageView.setTransition(pageTransitionConfig);
        context.onSuccess(null);
    }
}
