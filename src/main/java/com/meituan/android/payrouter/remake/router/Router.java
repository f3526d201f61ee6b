/*
 * Drives one routing session as a small state machine. create restores saved fields and registers
 * the router as decision and load listener. It then builds the load dispatcher, the adapter
 * controller and the decision manager, and restores their sub-state. release starts the decision.
 * Decision and load callbacks, and adapter requests arriving through requestCallback, are all
 * turned into RouteEvents and passed to dispatch. dispatch advances status and hands each event to
 * the decision manager, the adapter controller or the load dispatcher, until a RESULT is delivered
 * to the activity trace and reported.
 */
package com.meituan.android.payrouter.remake.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.shield.dynamic.processor.c_2;
import com.meituan.android.payrouter.remake.base.PayRouterMarker;
import com.meituan.android.payrouter.remake.base.StateListener;
import com.meituan.android.payrouter.remake.manager.RouterAdapterHolder;
import com.meituan.android.payrouter.remake.manager.RouterManager;
import com.meituan.android.payrouter.remake.manager.RouterSource;
import com.meituan.android.payrouter.remake.modules.decision.DecisionListener;
import com.meituan.android.payrouter.remake.modules.decision.DecisionManager;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.LoadCallback;
import com.meituan.android.payrouter.remake.modules.load.LoadDispatcher;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.adapter.RouterAdapterController;
import com.meituan.android.payrouter.remake.router.context.RouterCallback;
import com.meituan.android.payrouter.remake.router.adapter.RouterTraceOwner;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.utils.UuidUtils;
import com.meituan.android.payrouter.utils.save.Save;
import com.meituan.android.payrouter.utils.save.SaveInstanceHelper;

import java.util.Objects;

public class Router implements RouterContext, PayRouterMarker, DecisionListener, LoadCallback, RouterTraceOwner {

    /**
     * Declaration order matters because dispatch compares ordinals. Only statuses from CREATE up
     * to, but not including, RESULT accept events; READY comes first, and RESULT and DESTROY come
     * last.
     */
    public enum Status {
        READY,
        CREATE,
        RECREATE,
        DOWNGRADE,
        ADAPTER,
        LOAD,
        ERROR,
        RESULT,
        DESTROY
    }

    /**
     * Mutable event passed to dispatch. Each with* helper fills one payload field on an event made
     * by ofStatus and returns that same instance, so the calls can be nested.
     */
    public static final class RouteEvent {
        public Status status;
        public DowngradeData downgradeData;
        public LoadData loadData;
        public RouterResult result;

        public static RouteEvent ofStatus(Status status) {
            RouteEvent event = new RouteEvent();
            event.status = status;
            return event;
        }

        public static RouteEvent withLoadData(RouteEvent event, LoadData loadData) {
            event.loadData = loadData;
            return event;
        }

        public static RouteEvent withDowngradeData(RouteEvent event, DowngradeData downgradeData) {
            event.downgradeData = downgradeData;
            return event;
        }

        public static RouteEvent withResult(RouteEvent event, RouterResult result) {
            event.result = result;
            return event;
        }

    }

    public final String routerId;
    public String routerType;
    /**
     * Marked for SaveInstanceHelper, so saveState writes it and create restores it from a
     * recreation Bundle.
     */
    @Save
    public RouterData routerData;

    public RouterAdapterController adapterController;

    public Context context;

    public RouterCallback requestCallback;

    public DecisionManager decisionModule;

    /**
     * Receives every LOAD event that dispatch accepts.
     */
    public LoadDispatcher decisionModule2;

    public Status status;

    public Router(Context context, RouterData initData) {
        this(context, initData, UuidUtils.randomId());
    }

    public Router(Context context, RouterData routerData, String routerId) {
        this.routerId = routerId;
        this.context = context;
        this.status = Status.READY;
        // A null input is replaced with a placeholder RouterData, but routerType falls back on its
        // own literal instead of reading the placeholder's type.
        this.routerData = routerData != null ? routerData : RouterData.builder("unknown").build();
        this.routerType = routerData != null ? routerData.getRouterType() : "unKnown";
        // Handed to adapters through request(). Each method only wraps its payload in a RouteEvent
        // and dispatches it, so adapter requests pass the same status checks as internal events.
        // Downgrades coming from business code are first rewrapped by
        // wrapDowngradeDataFromBusiness.
        this.requestCallback = new RouterCallback() {
            @Override
            public void onResult(RouterResult result) {
                Router.this.dispatch(RouteEvent.withResult(RouteEvent.ofStatus(Status.RESULT),
                        result));
            }

            @Override
            public void onDowngrade(DowngradeData downgradeData) {
                DowngradeData realData = DowngradeData.wrapDowngradeDataFromBusiness(downgradeData);
                Router.this.dispatch(RouteEvent.withDowngradeData(RouteEvent.ofStatus(
                        Status.DOWNGRADE), realData));
            }

            @Override
            public void onLoad(LoadData loadData) {
                Router.this.dispatch(RouteEvent.withLoadData(RouteEvent.ofStatus(
                        Status.LOAD), loadData));
            }
        };
    }


    @Override
    public final String getRouterTrace() {
        return getTraceId();
    }

    @Override
    public String getTraceId() {
        return this.routerId;
    }

    @Override
    public final <T> RouterSource<T> getService(Class<T> type) {
        return RouterManager.getInstance(this).forClass(type);
    }

    @Override
    public final Activity getActivity() {
        // Returns null when the router was built with a non-Activity context.
        return (this.context instanceof Activity) ? (Activity) this.context : null;
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final RouterCallback request() {
        return requestCallback;
    }

    public final void create(@Nullable Bundle bundle) {
        // Status must leave READY before anything below runs, because restoreAdapter can dispatch
        // a downgrade, and dispatch drops events while READY.
        this.status = bundle != null ? Status.RECREATE : Status.CREATE;
        //还原核心数据
        if (bundle != null) {
            // Restoring the @Save fields first lets a recreated router recover routerData before
            // the null check.
            SaveInstanceHelper.restoreFields(bundle, this, getClass());
        }

        // Ends with code 10010400 delivered to the activity trace, before any module is built.
        if (routerData == null) {
            //报错，异常结束
            com.meituan.android.payrouter.remake.router.manager.RouterManager.findActivityTrace(getTraceId()).notifyResult(
                    RouterResult.newResult(10010400, "init data is null"));
            return;
        }

        // Registers this router under the DecisionListener and LoadCallback types on its own
        // RouterManager, so lookups of those services return it.
        getService(DecisionListener.class)
                .put(this); // 先于restoreAdapter之前注册
        getService(LoadCallback.class)
                .put(this);

        // Both modules below exist before restoreAdapter runs. An adapter restore that cannot find
        // its type dispatches a DOWNGRADE, which dispatch hands to decisionModule.
        decisionModule2 = new LoadDispatcher(this);

        //初始化路由适配器相关
        adapterController = new RouterAdapterController(this, routerData);

        //初始化路由请求数据
        decisionModule = new DecisionManager(this, routerData);
        //还原适配器和路由动作的子状态（子动作）
        adapterController.restoreAdapter(bundle);

        // Restores the decision sub-state from the same Bundle; on a fresh create this Bundle is
        // null.
        decisionModule.restoreState(bundle);

        // Resets this router's report map, then fills it with the create type (CREATE or RECREATE)
        // and the rebuild flag. It adds the trade number only when the business data holds a
        // non-empty tradeNo.
        c_2.k().getReportMap(routerId).clear();
        c_2.k().getReportMap(routerId).put("create_type",
                String.valueOf(this.status));
        c_2.k().getReportMap(routerId).put("router_rebuild", "1");
        if (routerData != null && routerData.businessData() != null &&
                !TextUtils.isEmpty(routerData.businessData().getString("tradeNo"))) {
            String tradeNo = routerData.businessData().getString("tradeNo");
            c_2.k().getReportMap(routerId).put("trade_no", tradeNo); //上报tradeNo
        }
        //上报路由开始统计数据
        c_2.k().reportRouterStart(routerId, routerData);
    }

    public final void destroy() {
        this.status = Status.DESTROY;
        // Fails fast with NullPointerException if create returned early, before decisionModule was
        // built.
        Objects.requireNonNull(decisionModule);
        adapterController.destroy();
    }

    //存数据
    public final void saveState(Bundle outState) {
        //存核心数据
        SaveInstanceHelper.saveFields(outState, this, getClass());

        // Decision and adapter sub-state go into the same Bundle that create later passes to
        // restoreState and restoreAdapter.
        decisionModule.saveState(outState);

        adapterController.saveState(outState);

    }

    public final String getRouterType() {
        return this.routerType;
    }

    //开始执行
    public final void release() {
        // Must follow create, since decisionModule is only built there.
        decisionModule.startDecision();
    }

    @Override
    public final void onDecisionResult(DecisionResult decisionResult) {
        // There are three outcomes. A fatal error becomes ERROR and then RESULT with code
        // 10010400. A success whose adapter binds and validates becomes ADAPTER. Anything else
        // becomes a DOWNGRADE toward the decision's destination product type. The && makes
        // validateAdapter, which binds an adapter, run only for successful decisions.
        if (DecisionResult.isFatalError(decisionResult)) {
            //报错
            String errMsg = decisionResult != null ? decisionResult.getMessage() :
                    "decision result is fatal error";
            this.dispatch(RouteEvent.withResult(RouteEvent.ofStatus(Status.ERROR),
                    RouterResult.newResult(10010400, errMsg)));
        } else if (DecisionResult.isSuccess(decisionResult) && adapterController.validateAdapter(decisionResult)) {
            //正常，走正交换适配器流程
            this.dispatch(RouteEvent.ofStatus(Status.ADAPTER));
        } else {
            //非致命异常，降级
            DowngradeData downgradeData = DowngradeData.create(decisionResult.getDestProductType());
            this.dispatch(RouteEvent.withDowngradeData(RouteEvent.ofStatus(Status.DOWNGRADE), downgradeData));
        }
    }

    @Override
    public final void onLoaded(LoadResult loadResult) {
        // prepareDowngrade gives null when no downgrade is needed. That null both makes the
        // container visible and skips the dispatch below.
        DowngradeData downgradeData = LoadResult.prepareDowngrade(loadResult);
        boolean shouldContainerBeVisible = downgradeData == null; //只有正常不需要降级的时候才显示页面
        // The adapter controller is one of the registered StateListeners; it counts renders and
        // reports the load end from this call.
        getService(StateListener.class)
                .getValue(false).onVisibilityChanged(shouldContainerBeVisible);

        if (downgradeData != null) this.dispatch(RouteEvent.withDowngradeData(RouteEvent
                .ofStatus(Status.DOWNGRADE), downgradeData));
    }

    public final void dispatch(RouteEvent routeEvent) {
        // Example: an ERROR event arriving in CREATE sets status to ERROR (ordinal 6), which still
        // passes this check, so the nested RESULT event is accepted. Once status is RESULT (7) or
        // DESTROY (8), every later event is dropped, and so is any event sent before create.
        if (status.compareTo(Status.CREATE) < 0 || status.compareTo(Status.RESULT) >= 0) {
            return;
        }

        // Status changes before the event is handled, so an event dispatched from inside a handler
        // is checked against the new status.
        status = routeEvent.status;
        if (status == Status.DOWNGRADE) {
            decisionModule.handleDowngrade(routeEvent.downgradeData);
        } else if (status == Status.ADAPTER) {
            adapterController.switchAdapter();
        } else if (status == Status.LOAD) {
            decisionModule2.load(routeEvent.loadData);
        } else if (status == Status.ERROR) {
            this.dispatch(RouteEvent.withResult(RouteEvent.ofStatus(Status.RESULT),
                    routeEvent.result));
        } else if (status == Status.RESULT) {
            // Leaves status at RESULT, so no further events are handled after the result is
            // delivered and the router end is reported.
            com.meituan.android.payrouter.remake.router.manager.RouterManager.findActivityTrace(getTraceId()).notifyResult(routeEvent.result);

            c_2.k().reportRouterEnd(routerId, routerData, routeEvent.result);
        }

    }
}
