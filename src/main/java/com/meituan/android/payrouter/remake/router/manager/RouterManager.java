/*
 * Runs routers per Context: managerFactory keeps a RouterManager for each Context, and each
 * manager holds its live routers in a map keyed by trace id. RouterBuilder builds RouterData from
 * a type and params, creates a Router, subscribes a RouterMessageListener on the manager's message
 * bus under the trace id, and then starts the router. A RouterResult later sent on that topic, as
 * ActivityTrace.notifyResult does, ends the router and reaches the cashier callback. RouterTrace
 * finds a trace's router across all managers and falls back to an ErrorRouter. saveState and
 * restoreState carry the trace list, each router's state and the bus state through a Bundle.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.cashier.activity.CashierActionCallback;
import com.meituan.android.neohybrid.core.NeoActionSingleton;
import com.meituan.android.pay.base.compat.SdkVersions;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.moduleinterface.payment.PayActionService;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.payrouter.remake.base.PayRouterMarker;
import com.meituan.android.payrouter.remake.manager.RouterSource;
import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.Router;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.impl.ErrorRouter;
import com.meituan.android.payrouter.utils.LoadingCache;
import com.meituan.android.payrouter.utils.ProxyFactory;
import com.meituan.android.payrouter.utils.WeakLoadingCache;
import com.meituan.android.payrouter.utils.bus.BusRegistry;
import com.meituan.android.payrouter.utils.bus.Message;
import com.meituan.android.payrouter.utils.bus.MessageBus;
import com.meituan.android.payrouter.utils.bus.MessageSubscriber;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class RouterManager implements PayRouterMarker {
    /**
     * Cache of managers by Context; getManager(context) reads it and RouterTrace scans all of its
     * values.
     */
    public static final WeakLoadingCache<Context, RouterManager> managerFactory = WeakLoadingCache.forRouterManager();
    /**
     * Held weakly, so getContext() returns null once the Context is collected.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Maps trace id to Router: startRouter adds entries, destroyRouter removes them, and saveState
     * writes every key.
     */
    public final HashMap routers;

    public static class RouterTrace {
        public static final LoadingCache<String, RouterTrace> traceRegistry =
                LoadingCache.forClass(RouterTrace.class, NeoActionSingleton.routeAction);
        public final String traceId;
        public RouterManager manager;
        public final Router router;

        public final RouterSource getPaymentService() {
            return this.router.getService(PayActionService.class);
        }

        /**
         * Resolves the router once, here: the first manager in managerFactory that holds traceId
         * supplies both manager and router. If none does, manager is a new, uncached one from
         * getManager(null) and router is an ErrorRouter whose own trace id differs from traceId. A
         * router started later under the same id is not picked up by an existing trace.
         */
        public RouterTrace(String traceId) {
            this.traceId = traceId;
            // Look up the manager that currently owns a router with this trace
            for (RouterManager manager : managerFactory.valueCollection()) {
                if (manager != null) {
                    Router router = (Router) manager.routers.get(traceId);
                    if (router != null) {
                        this.manager = manager;
                        this.router = router;
                        return;
                    }
                }
            }
            this.manager = RouterManager.getManager(null);
            this.router = ErrorRouter.createErrorRouter();
        }

        public final String getTraceId() {
            return this.traceId;
        }
    }

    public static final class ActivityTrace extends RouterTrace {
        public static final LoadingCache<String, ActivityTrace> traceFactory =
                LoadingCache.forClass(ActivityTrace.class, RouterTraceFunctions.traceFactory);

        /**
         * Reads the "router_trace" extra of the Activity's Intent through TraceSupplier, and logs
         * the outcome under RouterManager_parseTrace before returning its value.
         */
        private static String parseTrace(Activity activity) {
            ResultUtils.Outcome outcome = ResultUtils.getSafely(new TraceSupplier(activity), null);
            String logTag = "RouterManager_parseTrace";
            outcome.logTo(logTag);
            return (String) outcome.getValue();
        }

        public ActivityTrace(String traceId) {
            super(traceId);
        }

        /**
         * A null or empty trace sends nothing. Otherwise the result goes out on the manager's bus
         * with the trace id as topic, which is the topic RouterBuilder.start subscribed its
         * RouterMessageListener under.
         */
        public final void notifyResult(RouterResult result) {
            if (!TextUtils.isEmpty(this.traceId)) {
                Message resultMessage = Message.make(this.traceId, result);
                RouterManager manager = this.manager;
                Objects.requireNonNull(manager);
                ((MessageBus) BusRegistry.asMessageBus(manager)).send(resultMessage);
            }
        }

        /**
         * Takes the same path as notifyResult, with a success LoadResult for url as the content.
         */
        public final void notifyLoadSuccess(String url) {
            if (!TextUtils.isEmpty(this.traceId)) {
                LoadResult result = LoadResult.success(url).build();
                Message resultMessage = Message.make(this.traceId, result);
                RouterManager manager = this.manager;
                Objects.requireNonNull(manager);
                ((MessageBus) BusRegistry.asMessageBus(manager)).send(resultMessage);
            }
        }

        public ActivityTrace(Activity activity) {
            super(parseTrace(activity));
        }

        /**
         * Writes one line of this trace's history to the log, under its trace id.
         */
        public final void log(String message) {
            Log.i("PayRouter", this.traceId + ": " + message);
        }

        /**
         * The page of this trace reported an action (e.g. a hybrid page's result broadcast): it is
         * recorded in the trace's history.
         */
        public final void notifyAction(String action) {
            // Unlike report, nothing is logged when the trace id is empty.
            if (!TextUtils.isEmpty(this.traceId)) {
                log("action " + action);
            }
        }

        /**
         * Records that the cashier reached the named step of this trace.
         */
        public final void report(String activity) {
            log("report " + activity);
        }
    }

    /**
     * Collects a router type, params and a callback for start(); its manager comes from
     * getManager(context) at construction.
     */
    public static final class RouterBuilder {
        public CashierActionCallback callback;
        public final Bundle params;
        public final RouterManager manager;
        public String routerType;
        public String busTopic;

        public final RouterBuilder setBusTopic(String topic) {
            this.busTopic = topic;
            return this;
        }

        /**
         * With waitingBusResult true, no router is made: the listener is subscribed to busTopic
         * only if one is set, and busTopic is returned, possibly null. Otherwise the params Bundle
         * itself becomes the RouterData's business data, and a new Router is made on the manager's
         * Context. The listener is subscribed under the router's trace id before startRouter runs,
         * so it is in place before the router does anything. The returned trace id is the key the
         * router is stored under.
         */
        public final String start(boolean waitingBusResult) {
            if (waitingBusResult) {
                RouterManager manager = this.manager;
                String topic = this.busTopic;
                CashierActionCallback callback = this.callback;
                Objects.requireNonNull(manager);
                if (topic != null) {
                    MessageSubscriber subscriber = BusRegistry.asMessageBus(manager);
                    RouterMessageListener listener = new RouterMessageListener(manager, callback);
                    MessageBus messageBus = (MessageBus) subscriber;
                    messageBus.subscribe(topic, listener);
                }
                return this.busTopic;
            }
            RouterManager manager = this.manager;
            RouterData data = RouterData.builder(this.routerType).setBusinessData(this.params).build();
            CashierActionCallback callback = this.callback;
            Router router = new Router(manager.getContext(), data);
            String traceId = router.getTraceId();
            if (traceId != null) {
                MessageSubscriber subscriber = BusRegistry.asMessageBus(manager);
                RouterMessageListener listener = new RouterMessageListener(manager, callback);
                ((MessageBus) subscriber).subscribe(traceId, listener);
            }
            manager.startRouter(router, null);
            return router.getTraceId();
        }

        public final RouterBuilder useFinanceCashier() {
            this.routerType = "finance_cashier";
            return this;
        }

        public final RouterBuilder setCallback(CashierActionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Values go into the Bundle that start() hands to the router, so they must be put before
         * start.
         */
        public final RouterBuilder putParam(String key, Serializable serializable) {
            this.params.putSerializable(key, serializable);
            return this;
        }

        /**
         * A null context gives a new manager on the application context, one that managerFactory
         * does not hold.
         */
        public RouterBuilder(Context context) {
            this.manager = RouterManager.getManager(context);
            this.params = new Bundle();
        }
    }

    public final MessageSubscriber getMessageBus() {
        return BusRegistry.asMessageBus(this);
    }

    /**
     * Mirrors saveState: bus state comes first, then one Router per saved trace id, rebuilt from
     * the id alone and started with the Bundle stored under that id. A trace saved with a null
     * router has no Bundle, so it restarts with null state. A null or empty trace list restores
     * only the bus.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        ((MessageBus) BusRegistry.asState(this)).restoreState(savedInstanceState);
        String name = "router_manager_router_traces";
        ArrayList<String> routerTraces = savedInstanceState.getStringArrayList(name);
        if (CollectionUtils.isEmpty(routerTraces)) {
            return;
        }
        for (String s : routerTraces) {
            Router router = new Router(getContext(), null, s);
            Bundle routerState = savedInstanceState.getBundle(s);
            if (SdkVersions.isCompatSystem()) {
                com.alipay.sdk.m.c.c_2.K(getContext(), routerState);
            }
            startRouter(router, routerState);
        }
    }

    /**
     * Each router is removed from routers and destroyed; destroyRouter catches and logs what
     * destroy() throws, so the loop goes on past a failing router.
     */
    public final void destroyAllRouters() {
        // destroyRouter removes entries from the map, so iterate over a copy
        for (Router router : new ArrayList<Router>((Collection<Router>) this.routers.values())) {
            destroyRouter(router);
        }
    }

    /**
     * Each router's state goes into its own Bundle under its trace id, and the map's keys go into
     * a list under router_manager_router_traces, which restoreState reads to find those Bundles.
     * The bus state is saved last, and a null Bundle saves nothing.
     */
    public final void saveState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        ArrayList<String> traceKeys = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) this.routers.entrySet()) {
            String key = (String) entry.getKey();
            traceKeys.add(key);
            Router router = (Router) entry.getValue();
            if (router != null) {
                Bundle bundle = new Bundle();
                router.saveState(bundle);
                String traceId = router.getTraceId();
                savedInstanceState.putBundle(traceId, bundle);
            }
        }
        savedInstanceState.putStringArrayList("router_manager_router_traces", traceKeys);
        ((MessageBus) BusRegistry.asState(this)).saveState(savedInstanceState);
    }

    /**
     * One listener of type that stands for the listeners every router of this manager registered
     * under it (through its getService): calls go to each in turn, and a boolean call stops at the
     * first that answers true.
     */
    public final <T> T getDispatcher(Class<T> type) {
        // Listeners are resolved now, from a snapshot of the routers with nulls skipped, so
        // routers started afterward are not included; the identity mapper passes them through
        // unchanged.
        ArrayList<T> listeners = new ArrayList<>();
        for (Router router : new ArrayList<Router>((Collection<Router>) this.routers.values())) {
            if (router != null) {
                listeners.add(router.getService(type).get());
            }
        }
        return ProxyFactory.newCollectionProxy(type, listeners, true, listener -> listener);
    }

    /** The page that owns this manager saves its state: the routers' state goes with it. */
    public final void saveInstanceState(Bundle outState) {
        saveState(outState);
    }

    /** The page that owns this manager is going away: its routers end with it. */
    public final void release() {
        destroyAllRouters();
    }

    public static RouterTrace findRouterTrace(String trace) {
        return RouterTrace.traceRegistry.get(trace);
    }

    public static ActivityTrace findActivityTrace(String traceId) {
        return ActivityTrace.traceFactory.get(traceId);
    }

    public final Context getContext() {
        return this.contextRef.get();
    }

    /**
     * A non-null context returns the manager cached for it, while null builds a new manager on
     * every call, on the provider's application context.
     */
    public static RouterManager getManager(Context context) {
        if (context != null) {
            return managerFactory.get(context);
        }
        return new RouterManager(PayConfig.getProvider().getApplicationContext());
    }

    public RouterManager(Context context) {
        this.routers = new HashMap();
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Always returns a new manager, which is not placed in managerFactory.
     */
    public static RouterManager createManager(Context context) {
        RouterManager manager = new RouterManager(context);
        return manager;
    }

    /**
     * Failures in create() are caught and logged, and the router is registered under its trace id
     * whatever happened, so it can still be found and destroyed later. Registration comes before
     * the start step, which runs through a CashierActionCallback on the router and is logged under
     * its own tag.
     */
    public final void startRouter(Router router, Bundle savedInstanceState) {
        ResultUtils.Outcome onCreate;
        ResultUtils.Outcome onStart;
        try {
            router.create(savedInstanceState);
            onCreate = new ResultUtils.Outcome<>(null, null);
        } catch (Throwable th) {
            onCreate = new ResultUtils.Outcome<>(null, th);
        }
        String logTag = "RouterManager_performRouter_onCreate";
        onCreate.logTo(logTag);
        this.routers.put(router.getTraceId(), router);
        onStart = ResultUtils.runSafely(new CashierActionCallback(router, 3));
        logTag = "RouterManager_performRouter_onStart";
        onStart.logTo(logTag);
    }

    /**
     * Removal comes before destroy(), so a router whose destroy throws is still gone from routers,
     * and the Throwable is logged; a null router is ignored.
     */
    public final void destroyRouter(Router router) {
        if (router != null) {
            this.routers.remove(router.getTraceId());
            ResultUtils.Outcome onDestroy;
            try {
                router.destroy();
                onDestroy = new ResultUtils.Outcome<>(null, null);
            } catch (Throwable th) {
                onDestroy = new ResultUtils.Outcome<>(null, th);
            }
            onDestroy.logTo("RouterManager_performRouter_onDestroy");
        }
    }

    /**
     * Unlike getDispatcher, this passes the map's values view itself and leaves turning each
     * router into its service to RouterClassFunction, which calls getValue(true).
     */
    public final <T> T findService(Class<T> cls) {
        Collection values = this.routers.values();
        RouterClassFunction routerClassFunction = new RouterClassFunction(cls);
        return (T) ProxyFactory.newCollectionProxy(cls, values, true, routerClassFunction);
    }

    /**
     * Builds a new ActivityTrace on each call, outside ActivityTrace.traceFactory.
     */
    public static ActivityTrace traceForActivity(Activity activity) {
        ActivityTrace activityTrace = new ActivityTrace(activity);
        return activityTrace;
    }

    public static RouterBuilder newRouterBuilder(Context context) {
        return new RouterBuilder(context);
    }
}
