package com.meituan.msc.modules.page.route;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.AppRouteParam;

/**
 * A route of a launched runtime (navigateTo, redirectTo, reLaunch...): the runtime takes the
 * route's path, and the route's param goes on to the app route.
 */
public final class RoutePageTask extends LaunchTaskBase<AppRouteParam> {
    public final MSCEngine engine;
    public final AppRouteParam param;

    public RoutePageTask(MSCEngine engine, AppRouteParam param) {
        super("RoutePageTask");
        this.engine = engine;
        this.param = param;
    }

    @Override
    public CompletableFuture<AppRouteParam> execute(TaskContext context) {
        engine.routePath = param.getRoutePath();
        return CompletableFuture.completedFuture(param);
    }
}
