package com.meituan.android.common.weaver.impl.msc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.msc.lib.interfaces.IMSCNavigationReporter;
import com.meituan.msc.lib.interfaces.IMSCNavigationReporterV2;
import com.meituan.msc.lib.interfaces.NavigationStartInfo;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The MSC container's navigation starts, turned into FFP page starts: each start becomes a routed
 * page whose monitor the main thread starts.
 */
public class MSCRouteListener implements IMSCNavigationReporter, IMSCNavigationReporterV2 {

    /** Contexts that already had a route counted; only touched on the main thread. */
    public static final Map<Context, Object> routedContexts = new WeakHashMap<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public JSONObject report(NavigationStartInfo info) {
        if (info == null || info.activity == null) {
            return null;
        }
        MscRouteState state = new MscRouteState(info.activity, info.appId);
        state.page = info.page;
        state.pageObject = info.pageView;
        state.viewRef = new WeakReference<>(info.view);
        MscPagePathHelper helper = new MscPagePathHelper(state, info.path);
        long startTime = info.routeTime > 0 ? info.routeTime : System.currentTimeMillis();
        FFPStartEvent start = new FFPStartEvent(info.activity, info.path, startTime, info.view, null, null);
        mainHandler.post(new MscRouteTask(state, info.path, helper, start));
        return null;
    }
}
