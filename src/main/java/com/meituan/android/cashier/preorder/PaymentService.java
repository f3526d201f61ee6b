/*
 * Connects a service-bus service to a hybrid container component and forwards asynchronous method
 * calls to it through the container bridge. A session comes from PaymentPreloader, either in
 * onBind for a preloaded one or in the component's onCreateView. bindNeoComponent stores the
 * component and records serviceId and traceId, then watches loading through a lifecycle listener.
 * callAsync handles a few method names locally and sends the rest by load state: fail when loading
 * has failed, queue while the bundle is still loading, or run at once after it has loaded. When
 * loading finishes, setLaunchParams sends the launch parameters and then replays the queued calls,
 * so callers need not wait for the bundle.
 */
package com.meituan.android.cashier.preorder;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.container.NeoComponent;
import com.meituan.android.neohybrid.protocol.callback.BridgeCallback;
import com.meituan.android.neohybrid.protocol.callback.BridgeResult;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ContainerLifecycleListener;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.recce.offline.RecceBundleResource;
import com.meituan.android.recce.offline.RecceOfflineManager;
import com.meituan.android.recce.utils.GsonProvider;
import com.meituan.android.sakbus.service.IService;
import com.meituan.android.sakbus.service.ServiceCallback;
import com.meituan.android.sakbus.service.ServiceComponent;
import com.meituan.android.sakbus.service.ServiceContext;
import com.meituan.android.sakbus.service.ServiceHandle;
import com.meituan.android.sakbus.service.ServiceMethod;
import com.meituan.android.sakbus.utils.TimestampRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentService implements IService {
    /**
     * Set in onBind and read only by getActivity, so getActivity returns null until the service is
     * bound.
     */
    private ServiceHandle serviceBinding;
    /**
     * Null until a session is bound; callComponent does nothing while it is null.
     */
    private volatile NeoComponent neoComponent;
    /**
     * Set true either when a bound session reports its bundle as already loaded or in
     * onLoadFinished, and never reset to false; callAsync uses it to choose between queueing and
     * running a call.
     */
    private volatile boolean bundleLoadFinished;
    /**
     * Only affects callAsync while bundleLoadFinished is false; a failure reported after a
     * successful load does not reject calls.
     */
    private boolean loadFailed;

    /**
     * Holds the objects returned by launch() and execute(); they are dropped only in onUnbind.
     */
    private final List<PendingCall> pendingCalls = new ArrayList<>();
    /**
     * Calls received before the bundle loaded, kept in arrival order so setLaunchParams can replay
     * them in that order.
     */
    private final List<PendingCall> deferredCalls = new ArrayList<>();
    /**
     * Callbacks of deferredCalls, failed together if the bundle fails to load.
     */
    private final List<ServiceCallback> deferredCallbacks = new ArrayList<>();
    /**
     * Set in onCreateView; the lifecycle listener forwards container events to it only once it is
     * non-null, so events that arrive earlier are not passed on.
     */
    private ServiceContext serviceHost;
    /**
     * The bundle found by the last getPrefetchParams call; a failed lookup leaves it null.
     */
    private RecceBundleResource recceBundle;

    /**
     * Runs only once the bundle has loaded. The launch parameters are sent before any queued call
     * runs, and they are sent only for a newly created component.
     */
    private void setLaunchParams(boolean componentIsNew, String serviceId, String componentName) {
        if (componentIsNew) {
            final JsonObject initParams = new JsonObject();
            initParams.addProperty("serviceId", serviceId);
            initParams.addProperty("componentName", componentName);
            new StringBuilder().append("setLaunchParams: serviceId=").append(serviceId).append(", this=").append(this);
            // The parameters go across as one JSON string argument, for example
            // {"serviceId":"s1","componentName":"PrepositionPaymentComponent"}.
            neoComponent.getContainerContext().getBridge().invoke("setLaunchParams", new Object[]{initParams.toString()});
        }
        for (PendingCall pendingCall : deferredCalls) {
            pendingCall.execute();
        }
    }

    /**
     * Any other method name does nothing here, so the timestamp marks when the props call arrives,
     * whether it is queued or run at once.
     */
    private void markPropsReady(String methodName) {
        if (methodName.equals("setPrepositionPaymentComponentProps")) {
            // 标记 mrn 的 props 已准备好
            TimestampRecorder.record("servicePropsReadyTimestamp");
        }
    }

    /**
     * Session details are written to the framework params store under the container context before
     * the listener is attached. If the session's bundle was already loaded, for example by a
     * preload, the launch parameters are sent and queued calls are replayed right away instead of
     * waiting for onLoadFinished.
     */
    private void bindNeoComponent(final NeoComponentSession session,
                                  final String serviceId, final String componentName,
                                  String traceId) {
        neoComponent = session.getComponent();
        NeoFramework.getInstance().getServiceManager().getParamsStore()
                .put(neoComponent.getContainerContext(), "serviceId", serviceId);
        NeoFramework.getInstance().getServiceManager()
                .getParamsStore().put(neoComponent.getContainerContext(), "traceId", traceId);

        // Stops a second bind, such as onCreateView after onBind, from sending the launch
        // parameters again once loading has already finished.
        if (!bundleLoadFinished) {
            bundleLoadFinished = session.isBundleLoaded();
            if (bundleLoadFinished) {
                setLaunchParams(session.isNewComponent(), serviceId, componentName);
            }
        }

        session.setLifecycleListener(new ContainerLifecycleListener() {
            @Override
            public void onStateChanged(ContainerContext containerContext, int stage, int level) {
                if (serviceHost != null) {
                    serviceHost.onStateChanged(stage, level);
                }
            }

            @Override
            public void onLoadFailed(ContainerContext containerContext, int errCode, String errMsg) {
                loadFailed = true;
                // Queued calls can only be waiting while the bundle has not loaded. Each of their
                // callbacks fails with code 500, and both lists are cleared so a later
                // setLaunchParams cannot replay them.
                if (!bundleLoadFinished) {
                    for (ServiceCallback deferredCallback : deferredCallbacks) {
                        deferredCallback.onFail("service", "500", "bundle load failed");
                    }
                    deferredCallbacks.clear();
                    deferredCalls.clear();
                }
                if (serviceHost != null) {
                    serviceHost.onLoadFailed(errCode, errMsg);
                }
            }

            @Override
            public void onLoadFinished(ContainerContext containerContext) {
                // The check makes the launch parameters and queued calls run at most once, even if
                // this event follows an earlier bind that already saw the bundle loaded.
                if (!bundleLoadFinished) {
                    bundleLoadFinished = true;
                    setLaunchParams(session.isNewComponent(), serviceId, componentName);
                }
            }

            @Override
            public void onKernelError(ContainerContext containerContext,
                          int errCode, String errMsg) {
                if (serviceHost != null) {
                    serviceHost.onError("kernel",
                            String.valueOf(errCode), errMsg);
                }
            }
        });
    }

    /**
     * If PaymentPreloader has a session for this activity, it is bound with a fixed component name
     * and an empty trace id. If not, binding waits until onCreateView creates a session.
     */
    @Override
    public void onBind(ServiceHandle sh) {
        this.serviceBinding = sh;
        NeoComponentSession session = PaymentPreloader.getSession(sh.getActivity());
        if (session != null) {
            bindNeoComponent(session, sh.getServiceId(), "PrepositionPaymentComponent", "");
        }
        new StringBuilder().append("onBind: neoComponent=").append(neoComponent).append(", this=").append(this);
    }

    /**
     * Synchronous calls are not supported and always return null.
     */
    @Override
    public Object callSync(ServiceMethod m, Object[] args) {
        return null;
    }

    /**
     * Queued calls are dropped without invoking their callbacks.
     */
    @Override
    public void onUnbind() {
        pendingCalls.clear();
        deferredCalls.clear();
        deferredCallbacks.clear();
    }

    /**
     * For example, "setPrepositionPaymentComponentProps" arriving before the bundle loads records
     * the props timestamp and is queued with its callback. If onLoadFinished fires,
     * setLaunchParams runs it; if onLoadFailed fires first, its callback gets onFail("service",
     * "500", "bundle load failed").
     */
    @Override
    public void callAsync(ServiceMethod m, Object[] args, ServiceCallback cb) {
        String methodName = m.getMethodName();
        new StringBuilder().append("callAsync: methodName=").append(methodName).append(", bundleLoadFinished=")
                .append(bundleLoadFinished);
        PaymentServiceHornConfig config = HornConfigManager.getInstance().getConfig();
        // This method skips the load-state checks and goes through launch() instead of execute().
        if ("launchPaymentCashier".equals(methodName)) {
            pendingCalls.add(PendingCall.create(
                    this, m, methodName, args, cb).launch());
        } else if ("preloadComponent".equals(methodName)) {
            cb.onSuccess(null);
        } else if ("getPrefetchParams".equals(methodName)) {
            // Prefetching needs a loaded config with the flag on; a missing config counts as
            // disabled.
            if (config == null || !config.isEnablePrefetchParams()) {
                cb.onFail("service",
                        "500", "prefetch horn config is false");
                return;
            }
            Map<String, Object> prefetchParams = PrefetchParamsProvider.getParams();
            if (CollectionUtils.isEmpty(prefetchParams)) {
                cb.onFail("service",
                        "500", "native params is null");
                return;
            }
            // 获取资源文件
            recceBundle = RecceOfflineManager.getRecceNewestAvailableBundle(m.getContext(), "wasai_preposition_payment_component");
            if (recceBundle == null) {
                cb.onFail("service",
                        "500", "recce bundle resource is null");
                return;
            }

            Map<String, Object> bundleInfo = recceBundle.getBizInfo();
            if (CollectionUtils.isEmpty(bundleInfo)) {
                cb.onFail("service",
                        "500", "biz info is null, bundle resource version is {" + recceBundle.getVersion() + "}");
                return;
            }

            // 绑定到一起
            prefetchParams.putAll(bundleInfo);

            cb.onSuccess(GsonProvider.getInstance().toJson(prefetchParams));
        } else if (!bundleLoadFinished && loadFailed) {
            cb.onFail("service", "500", "bundle load failed");
        } else if (!bundleLoadFinished) {
            // bundle load 慢于 setProp，需要队列等 mrn 资源加载好
            markPropsReady(methodName);
            deferredCalls.add(PendingCall.create(this, m, methodName, args, cb));
            deferredCallbacks.add(cb);
        } else {
            markPropsReady(methodName);
            pendingCalls.add(PendingCall.create(this, m, methodName, args, cb).execute());
        }
    }

    /**
     * componentName is ignored, and each call returns a new ServiceComponent that shares this
     * service's single neoComponent.
     */
    @Override
    public ServiceComponent<NeoComponent> getComponent(String componentName) {
        return new ServiceComponent<NeoComponent>() {
            @Override
            public NeoComponent onCreateView(ServiceContext serviceContext, Map componentParams) {
                new StringBuilder().append("component#onCreateView: service.this=").append(PaymentService.this);
                serviceHost = serviceContext;
                // Only the first view creation makes a session. Later ones reuse the bound
                // component and update only its traceId, so serviceId keeps its first value.
                if (neoComponent == null) {
                    NeoComponentSession session = PaymentPreloader.createSession(serviceContext.getActivity(),
                            serviceContext.getServiceId(), serviceContext.getComponentName(), serviceContext.getTraceId());
                    bindNeoComponent(session, serviceContext.getServiceId(), serviceContext.getComponentName(), serviceContext.getTraceId());
                } else {
                    neoComponent.reuse();
                    NeoFramework.getInstance().getServiceManager().getParamsStore()
                            .put(neoComponent.getContainerContext(),
                                    "traceId", serviceContext.getTraceId());
                }
                return neoComponent;
            }

            @Override
            public void onUpdateView(NeoComponent component,
                          ServiceContext serviceContext, Map params) {
            }

            @Override
            public void onDestroyView(NeoComponent component, ServiceContext serviceContext) {
            }
        };
    }

    /**
     * Maps the bridge result into the callback: null fails with 404, code 200 succeeds with its
     * data, and any other code fails with that code and message. If cb or neoComponent is null,
     * nothing is sent and no callback fires.
     */
    public void callComponent(final String methodName, final Object[] args, final ServiceCallback cb) {
        new StringBuilder().append("callComponent methodName=").append(methodName);
        if (cb != null && neoComponent != null) {
            neoComponent.getContainerContext().getBridge().invokeForResult(methodName, args, new BridgeCallback() {
                @Override
                public void onResult(BridgeResult recceResult) {
                    if (recceResult == null) {
                        cb.onFail("service",
                                "404", "recce result is null");
                    } else if (recceResult.getCode() == 200) {
                        cb.onSuccess(recceResult.getData());
                    } else {
                        cb.onFail("service",
                                String.valueOf(recceResult.getCode()), recceResult.getMessage());
                    }
                }
            });
        }
    }

    public Activity getActivity() {
        return serviceBinding != null ? serviceBinding.getActivity() : null;
    }
}
