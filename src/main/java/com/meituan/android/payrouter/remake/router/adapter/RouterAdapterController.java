/*
 * Binds and runs one adapter at a time for a router. validateAdapter looks up the decision's
 * adapter type in RouterRegistry, replaces any previous adapter, prepares and validates the new
 * one, and reports failures. switchAdapter later invokes the bound adapter and passes the type it
 * replaces. The decision result is saved and restored, so restoreAdapter can rebind the same
 * adapter after recreation. As a StateListener, the controller also counts renders and reports the
 * load end.
 */
package com.meituan.android.payrouter.remake.router.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dianping.shield.dynamic.processor.c_2;
import com.meituan.android.paybase.utils.MapBuilders;
import com.meituan.android.payrouter.remake.base.PayRouterMarker;
import com.meituan.android.payrouter.remake.base.StateListener;
import com.meituan.android.payrouter.remake.manager.RouterManager;
import com.meituan.android.payrouter.remake.manager.RouterSource;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.router.context.AdapterHost;
import com.meituan.android.payrouter.remake.router.context.RouterCallback;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.manager.RouterRegistry;
import com.meituan.android.payrouter.utils.report.PayRouterReporter;
import com.meituan.android.payrouter.utils.save.Save;
import com.meituan.android.payrouter.utils.save.SaveInstanceHelper;

public final class RouterAdapterController implements PayRouterMarker, AdapterHost, StateListener {

    /**
     * Type of the adapter invoked last, empty until the first switchAdapter; it becomes the
     * downgradeFrom of the next invoke.
     */
    public String currentAdapterType = "";

    public final RouterContext routerContext;

    public final Bundle businessData;

    public AbstractRouterAdapter adapter;

    @Save
    public DecisionResult decisionResult;

    /**
     * Starts at 1 and is post-incremented on each visibility change, so the first report says 1
     * and the second says 2.
     */
    public int renderCount = 1;

    public RouterAdapterController(RouterContext routerContext, RouterData routerData) {
        this.routerContext = routerContext;
        this.businessData = routerData.businessData();
        routerContext.getService(StateListener.class).put(this);
    }

    //校验并绑定适配器
    public final boolean validateAdapter(DecisionResult decisionResult) {
        // Stored before any check, so even a failed validation leaves this decision in place for
        // saveState and switchAdapter.
        this.decisionResult = decisionResult;

        CheckResult checkResult;
        String adapterType = decisionResult.getDestAdapterType();
        if (!RouterRegistry.hasRouterAdapter(adapterType)) {
            checkResult = CheckResult.fail("001", "adapterType is invalid");
        } else {
            final AbstractRouterAdapter routerAdapter = RouterRegistry.findRouterAdapter(adapterType);
            if (routerAdapter == null) {
                checkResult = CheckResult.fail("002", "routerAdapter init fail");
            } else {
                // The previous adapter is detached only once a replacement instance exists; failed
                // lookups keep the old one bound.
                releaseAdapter();
                adapter = routerAdapter;
                adapter.attach(this, businessData);
                adapter.onPrepare(null);
                // onPrepare runs with null before validate, and the new adapter stays bound even
                // when validate fails.
                checkResult = adapter.validate();
            }
        }

        // Failure codes are 001 for an unregistered type and 002 when the registry returns no
        // instance. Otherwise the code comes from the adapter (000 by default).
        if (!checkResult.isValid()) {
            PayRouterReporter reporter = c_2.k();
            String routerId = getRouterId();
            MapBuilders.ParamsBuilder<Object> builder = MapBuilders.create();
            builder.put("errorCode", checkResult.getErrorCode());
            builder.put("errorMessage", checkResult.getErrorMessage());
            reporter.reportCommonError(routerId, builder.getMap());
        }
        return checkResult.isValid();
    }


    public final void switchAdapter() {
        // With no bound adapter, nothing is invoked or reported.
        if (this.adapter != null) {
            InvokeInfo info = new InvokeInfo();
            // Example: the first invoke carries downgradeFrom "". After a downgrade from type A to
            // type B, the invoke of B carries A.
            info.setDowngradeFrom(currentAdapterType);
            currentAdapterType = decisionResult.getDestAdapterType();
            this.adapter.onInvoke(info);


            //上报统计数据
            c_2.k().increaseLoadTimes(getRouterId());
            c_2.k().reportLoadStart(getRouterId(), decisionResult);

        }
    }

    public final void restoreAdapter(Bundle bundle) {
        //还原核心数据
        SaveInstanceHelper.restoreFields(bundle, this, RouterAdapterController.class);

        // Acts only when the restored fields yield a decision and no adapter is bound. An
        // unregistered or unbuildable type requests a downgrade with the saved decision instead.
        if (this.adapter == null && decisionResult != null) {
            String adapterType = decisionResult.getDestAdapterType();
            if (!RouterRegistry.hasRouterAdapter(adapterType)) {
                request().onDowngrade(decisionResult);
            } else {
                final AbstractRouterAdapter routerAdapter = RouterRegistry.findRouterAdapter(adapterType);
                if (routerAdapter == null) {
                    request().onDowngrade(decisionResult);
                } else {
                    releaseAdapter();
                    adapter = routerAdapter;
                    adapter.attach(this, businessData);
                    adapter.onPrepare(null);
                    // A restored adapter gets onStart in place of validate and onInvoke.
                    adapter.onStart();
                }
            }
        }

    }


    @Override
    public final void onVisibilityChanged(boolean visibility) {
        c_2.k().getReportMap(getRouterId()).put("renderCount", renderCount++);
        c_2.k().reportLoadEnd(getRouterId(), decisionResult, visibility);
    }


    public final void releaseAdapter() {
        // Does nothing when no adapter is bound, so a second call has no effect.
        if (adapter != null) {
            adapter.onDetach();
            adapter = null;
            RouterManager.getInstance(this.routerContext).clearAdapters();
        }
    }

    public final void saveState(Bundle bundle) {
        //存核心数据
        SaveInstanceHelper.saveFields(bundle, this, RouterAdapterController.class);
    }

    public final void destroy() {
        releaseAdapter();
    }

    public final AbstractRouterAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public final RouterCallback request() {
        return this.routerContext.request();
    }

    @Override
    public final <T> RouterSource<T> getModule(Class<T> type) {
        // Adapter lookups go through the router's services with the "**routerAdapter**" tag added,
        // so registrations made in attach carry that tag.
        return this.routerContext.getService(type).withTag("**routerAdapter**");
    }

    @Override
    public final Activity getActivity() {
        return this.routerContext.getActivity();
    }

    @Override
    public final Context getContext() {
        return this.routerContext.getContext();
    }

    @Override
    public final String getRouterId() {
        return this.routerContext.getTraceId();
    }

}
