/*
 * Launches and closes app containers through Android activities. navigateToMiniProgram starts an
 * MSCActivity whose intent carries the target app id and an optional page path. The back and exit
 * calls all end in closeContainer, which finishes the calling activity and answers the request.
 */
package com.meituan.msc.modules.api.msi.navigation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/**
 * Between apps: open another app's page in a container of its own, go back from this app's
 * container, or close every container of this app.
 */
@MsiApiEnv(name = "msc")
public class MiniProgramApi extends MSCApi {

    @MsiSupport
    public static class NavigateMiniProgramParams {
        @MsiParamChecker(required = true)
        public String appId;
        /** The page to open; the app's entry page when empty. */
        public String path;
    }

    @MsiSupport
    public static class NavigateBackParams {
    }

    @MsiApiMethod(name = "exitMiniProgram", onUiThread = true)
    public void exitMiniProgram(MsiContext ctx) {
        ContainerPageManager manager = getEngine().getContainerManager();
        if (manager != null) {
            // Each container that still has an activity is finished; containers without one are
            // skipped.
            for (IContainer container : manager.getContainers()) {
                if (container.getActivity() != null) {
                    container.getActivity().finish();
                }
            }
        }
        // The calling activity is finished again here so the request always gets its answer, an
        // error when there is no activity.
        closeContainer(ctx);
    }

    @MsiApiMethod(name = "navigateToMiniProgram", request = NavigateMiniProgramParams.class, onUiThread = true)
    public void navigateToMiniProgram(NavigateMiniProgramParams params, MsiContext ctx) {
        // An empty appId fails with a client error before any activity is looked up.
        if (TextUtils.isEmpty(params.appId)) {
            ctx.onError("appId is empty", ApiError.clientError(800000605));
            return;
        }
        Activity activity = ctx.getActivity();
        if (activity == null) {
            ctx.onError("activity is null", ApiError.systemError(800000500));
            return;
        }
        Intent intent = new Intent(activity, MSCActivity.class);
        intent.putExtra("appId", params.appId);
        // The targetPath extra is left off entirely for an empty path, not set to an empty string.
        if (!TextUtils.isEmpty(params.path)) {
            intent.putExtra("targetPath", params.path);
        }
        // Success is reported as soon as the activity is started; whether the other app loads is
        // not awaited.
        activity.startActivity(intent);
        MSCApi.sendEmptySuccess(ctx);
    }

    @MsiApiMethod(name = "navigateBackMiniProgram", request = NavigateBackParams.class, onUiThread = true)
    public void navigateBackMiniProgram(NavigateBackParams params, MsiContext ctx) {
        closeContainer(ctx);
    }

    @MsiApiMethod(name = "navigateBackNative", request = NavigateBackParams.class, onUiThread = true)
    public void navigateBackNative(NavigateBackParams params, MsiContext ctx) {
        // Going back to native and going back from another app both just close this container.
        closeContainer(ctx);
    }

    /** Closes the calling container's activity, back to whatever opened it. */
    private static void closeContainer(MsiContext ctx) {
        Activity activity = ctx.getActivity();
        if (activity == null) {
            ctx.onError("activity is null", ApiError.systemError(800000500));
            return;
        }
        // Only the calling activity is finished; other containers of the app stay open.
        activity.finish();
        MSCApi.sendEmptySuccess(ctx);
    }
}
