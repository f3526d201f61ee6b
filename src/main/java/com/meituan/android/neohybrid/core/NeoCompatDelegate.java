/*
 * Forwards a hosting container's lifecycle, activity results, permission results and back presses
 * to a DefaultNeoDelegate chosen at construction, to that delegate's KNB web compat, and to a
 * PluginManager, while moving a LifecycleRegistry through the matching events. handleCreate must
 * run first: it attaches the context, resolves the NeoConfig, registers NSF data, builds the KNB
 * compat and base view, and creates the plugin manager that most later calls dereference without a
 * null check. Host-facing events go through the ContainerListener parent chain via dispatchEvent
 * (outermost first) or dispatchSelfFirst (innermost first). saveState and restoreState carry the
 * config, tunnel params and a storage key for saved NSF data across recreation.
 */
package com.meituan.android.neohybrid.core;

import com.meituan.android.cashier.bean.TimerFinishCallback;
import com.meituan.android.cashier.business.CashierCallbackAdapter;
import com.meituan.android.cashier.business.CashierFuncAdapter;
import com.meituan.android.cashier.fragment.FragmentOwnerCallback;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.dianping.titans.ui.ComplexButton;
import com.dianping.nvnetwork.AlitaCallbacks;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.widget.BaseTitleBar;
import com.meituan.android.common.aidata.jsengine.jsexecutor.ParamsWrapper;
import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.common.mtguard.utils.ShellSettingsStore;
import com.meituan.android.neohybrid.base.HybridMetrics;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.PluginManager;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;
import com.meituan.android.neohybrid.neo.adapter.DelegatingWebViewClient;
import com.meituan.android.neohybrid.neo.bridge.NeoBridgeHost;
import com.meituan.android.neohybrid.neo.bridge.handler.NeoBridgeCustomizeInterface;
import com.meituan.android.neohybrid.neo.notification.NotificationHandler2;
import com.meituan.android.neohybrid.neo.nsf.NsfDataSerializer;
import com.meituan.android.neohybrid.neo.nsf.NsfRegistry;
import com.meituan.android.neohybrid.neo.nsr.BridgeHandler;
import com.meituan.android.neohybrid.neo.nsr.NativeRenderCallback;
import com.meituan.android.neohybrid.neo.plugin.RecoveryPlugin;
import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.neohybrid.neo.report.NeoReporter;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.android.neohybrid.neo.report.ReportSender;
import com.meituan.android.neohybrid.neo.tunnel.ParamTunnel;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchLoader;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.meituan.android.neohybrid.util.SavedStateUtils;
import com.meituan.android.neohybrid.util.ViewUtils;
import com.meituan.android.neohybrid.util.WebVersionUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Fields are public, and the delegate reaches back into this object through its owner reference,
 * for example to read containerListener when timing the render-finished report.
 */
public final class NeoCompatDelegate implements ReportSender, LifecycleOwner, NeoBridgeHost, NeoCompat {
    /**
     * Set in handleCreate and cleared in handleDestroy; while null, dispatchEvent and
     * dispatchSelfFirst return false at once, so no container sees any event.
     */
    public ContainerListener containerListener;
    /**
     * Created in handleCreate; handleActivityResult, createView, the lifecycle handlers and the
     * loading callbacks call it directly, so they need handleCreate to have run, while getPlugin
     * returns null instead.
     */
    public PluginManager controller;
    /**
     * Created lazily by getJsExecutor and then reused.
     */
    public ParamsWrapper jsExecutor;
    /**
     * Set to true as the last step of handleDestroy; among the methods here, only
     * handleBackPressed checks it.
     */
    public boolean destroyed;
    /**
     * While true, handleResume does nothing at all, including the ON_RESUME lifecycle event.
     */
    public boolean suspended;
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Raw list holding NativeRenderCallback instances added through addStateListeners; the notify
     * methods cast it back and call each callback in the order it was added.
     */
    public ArrayList stateListeners = new ArrayList<>();
    /**
     * Holds BridgeHandler instances added through addBridgeHandlers, with null entries dropped.
     */
    public ArrayList extraHandlers = new ArrayList<>();
    /**
     * Chosen once in the constructor and never reassigned; almost every method forwards to it.
     */
    public final DefaultNeoDelegate delegate;

    public NeoCompatDelegate(NeoCompatDelegateType type) {
        // The choice depends on the enum's declaration order: ordinal 1 gives an NsrFragment,
        // ordinal 2 a PlainWebFragment, and any other ordinal (0, 3, ...) a DefaultNeoDelegate, so
        // reordering NeoCompatDelegateType changes which delegate is built.
        int ordinal = type.ordinal();
        delegate = ordinal != 1 ? ordinal != 2 ? new DefaultNeoDelegate(this) : new PlainWebFragment(this)
                : new NsrFragment(this);
    }

    public final String getRequestId() {
        // The metrics session id serves as the request id; handleCreate also appends it to the
        // user-agent suffix as "neo/<sessionId>".
        return delegate.metrics.getSessionId();
    }

    public final View getBaseView() {
        return delegate.baseView;
    }

    public final void setPageTag(String pageTag) {
        DefaultNeoDelegate neoDelegate = delegate;
        if (neoDelegate != null) {
            neoDelegate.setPageTag(pageTag);
        }
    }

    /**
     * The json argument is not read; each registered listener gets onSuccess.
     */
    public final void notifyStateFinish(String json) {
        for (NativeRenderCallback callback : (ArrayList<NativeRenderCallback>) stateListeners) {
            callback.onSuccess();
        }
    }

    /**
     * Only the code and message reach the listeners, through onFail on each one.
     */
    public final void notifyError(String json, int errorCode, String errorMsg) {
        for (NativeRenderCallback callback : (ArrayList<NativeRenderCallback>) stateListeners) {
            callback.onFail(errorCode, errorMsg);
        }
    }

    /**
     * Each listener gets onDestroy; the json argument is not read.
     */
    public final void notifyCancel(String json) {
        for (NativeRenderCallback callback : (ArrayList<NativeRenderCallback>) stateListeners) {
            callback.onDestroy();
        }
    }

    /**
     * Each listener gets onFetched, in registration order.
     */
    public final void notifyReady() {
        for (NativeRenderCallback callback : (ArrayList<NativeRenderCallback>) stateListeners) {
            callback.onFetched();
        }
    }

    public final void cleanCacheAsync() {
        DefaultNeoDelegate neoDelegate = delegate;
        // Checking here makes a null delegate fail at the call site instead of later inside the
        // posted task.
        Objects.requireNonNull(neoDelegate);
        // cleanCache runs on the main thread through ViewUtils, so this may be called from any
        // thread.
        ViewUtils.runOnMainThread(neoDelegate::cleanCache);
    }

    /**
     * The KNB compat gets the result before the plugins; both must exist, so this needs
     * handleCreate first.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.knbCompat.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    public final void handleBackPressed() {
        // After handleDestroy the KNB compat is destroyed, so back presses are ignored.
        if (destroyed) {
            return;
        }
        delegate.knbCompat.onBackPressed();
        if (delegate == null) {
            ErrorReport.reportWarning("NeoCompat_onBackPressed", "NeoCompatDelegate null",
                    ParamStore.ofEntry("NeoContainer", containerListener).putToMap("Activity", getActivity()));
        }
    }

    /**
     * Order matters here: the context is attached and the environment initialised before tunnel
     * params are written, the config is fully resolved before delegate.onCreate and everything
     * that reads it, and the plugin manager and ON_CREATE come last so plugins see a built KNB
     * compat.
     */
    public final void handleCreate(ContainerListener listener, Bundle bundle) {
        containerListener = listener;
        DefaultNeoDelegate neoDelegate = delegate;
        Context context = listener.getContainerContext();
        neoDelegate.attachContext(context);
        NeoEnvironment.ensureInit();
        // Recorded as "1" or "0" for every container, while the intent and bundle params below are
        // copied only for foreground ones.
        ParamTunnel.getInstance().putParam(neoDelegate.owner, "is_foreground", neoDelegate.isForeground() ? "1" : "0");
        if (neoDelegate.isForeground()) {
            Intent intent = neoDelegate.getActivity().getIntent();
            ParamTunnel.getInstance().putIntentParams(neoDelegate.owner, intent);
            ParamTunnel.getInstance().putIntentExtras(neoDelegate.owner, intent);
            ParamTunnel.getInstance().putBundleParams(neoDelegate.owner, bundle);
        }
        // Resolution runs only when no config is present yet, so a config set by restoreState
        // before this call is kept as is. Otherwise the bundle is tried first, then the activity
        // intent, then the defaults.
        if (neoDelegate.config == null) {
            if ((neoDelegate.config = NeoConfig.initNeoConfigFromBundle(bundle)) == null
                    && neoDelegate.getActivity() != null) {
                neoDelegate.config = NeoConfig.initNeoConfigFromIntent(neoDelegate.getActivity().getIntent());
            }
            if (neoDelegate.config == null) {
                neoDelegate.config = NeoConfig.initNeoConfigFromDefault();
            }
            NeoCompatDelegate owner = neoDelegate.owner;
            NeoConfig config = neoDelegate.config;
            // FragmentOwnerCallback is offered to the container and then its parents; only when
            // one matches and the config has a replacement is the config swapped for it.
            if (owner.dispatchSelfFirst(owner.containerListener, new FragmentOwnerCallback(config))
                    && neoDelegate.config.getReplacedConfig() != null) {
                neoDelegate.config = neoDelegate.config.getReplacedConfig();
            }
            // Scene-specific settings from the Horn config map, looked up by the config's scene,
            // are parsed into the config.
            neoDelegate.config.parse((Map) HornConfigManager.getInstance().getConfig(NeoHornConfig.class)
                    .getSceneConfigMap().get(neoDelegate.config.getScene()));
        }
        neoDelegate.onCreate(bundle);
        if (neoDelegate.isForeground()) {
            // With a positive no-response time, two delayed messages are scheduled with the same
            // delay, for example 3000 ms each; zero or a negative value schedules nothing.
            long noResponseTime = neoDelegate.config.downgradeConfig().getNoResponseTime();
            if (noResponseTime > 0L) {
                NotificationHandler2.schedule(neoDelegate,
                        NotificationHandler2.DelayedMessage.create("neohybrid.useParamTunnel", noResponseTime));
                NotificationHandler2.schedule(neoDelegate,
                        NotificationHandler2.DelayedMessage.create("neohybrid.hybridFetch", noResponseTime));
            }
        }
        // NSF data comes from one of three sources, recorded in nsfSource: "cache" when restoring
        // from storage, "preset" when predata was supplied, and "network" otherwise.
        String nsf = neoDelegate.config.nsfConfig().getNsf();
        if (!TextUtils.isEmpty(nsf)) {
            // savedNsfKey is set by restoreState; the stored response is registered and the key
            // cleared, so that saved entry is used only once.
            if (neoDelegate.savedNsfKey != null) {
                NsfRegistry.getOrCreate(neoDelegate.owner).addStorageEntry(nsf, neoDelegate, neoDelegate.storage,
                        neoDelegate.savedNsfKey);
                neoDelegate.savedNsfKey = null;
                neoDelegate.nsfSource = "cache";
            } else {
                // Preset data is only used when its status is "success"; it is consumed once.
                JSONObject predata = null;
                try {
                    if (neoDelegate.config.nsfConfig().getPredata() == null) {
                        // No predata means the registry fetches the data itself.
                        neoDelegate.nsfSource = "network";
                    } else {
                        // A JSON parse error jumps to the catch block, leaving predata null and
                        // nsfSource unset for this call.
                        predata = new JSONObject(neoDelegate.config.nsfConfig().getPredata());
                        if (!"success".equals(predata.optString("status"))) {
                            predata = null;
                        }
                        // Predata is cleared from the config even when its status was not
                        // "success", and nsfSource becomes "preset" in both cases.
                        neoDelegate.config.nsfConfig().setPredata(null);
                        neoDelegate.nsfSource = "preset";
                    }
                } catch (Exception e) {
                    ErrorReport.reportError(e, "NeoCompatDelegate_handleNSFRequest");
                }
                // Registered in every non-cache case; a null predata here means no preset response
                // is handed over.
                NsfRegistry.getOrCreate(neoDelegate.owner).addUrlEntry(nsf,
                        neoDelegate.config.nsfConfig().getNsfParamsMap(neoDelegate.owner), neoDelegate, predata,
                        neoDelegate.config.nsfConfig().isNsfSaved());
            }
        }
        // Document prefetch is skipped for an Application context and for the NSR delegate.
        // Otherwise it needs the scene's Horn map to be non-empty, "enable_doc_prefetch" to be
        // true (false when absent), and a prefetch helper to be available.
        if (!(context instanceof Application) && !(neoDelegate.owner.delegate instanceof NsrFragment)) {
            Map<String, Object> map = (Map) HornConfigManager.getInstance().getConfig(NeoHornConfig.class)
                    .getSceneConfigMap().get(neoDelegate.config.getScene());
            if (map != null && !map.isEmpty() && DataConverter.getTyped(map,
                    "enable_doc_prefetch", Boolean.class, Boolean.FALSE).booleanValue()
                    && (neoDelegate.docPrefetcher = DocPrefetchLoader.getDocPrefetchHelper()) != null) {
                NeoReporter.putValue(neoDelegate.owner, "doc_prefetch", "1");
                neoDelegate.docPrefetcher.init(new DocPrefetchParams(neoDelegate, context, map));
            }
        }
        // The KNB compat and base view are built only when absent, so an existing compat is not
        // replaced.
        if (neoDelegate.knbCompat == null) {
            neoDelegate.metrics.recordTime("hybrid_init_container");
            com.alipay.sdk.m.j.b_2.h0("b_pay_hybrid_init_container_mv");
            (neoDelegate.knbCompat = KNBWebCompactFactory.getKNBCompact(0)).onCreate(neoDelegate.context,
                    neoDelegate.config.newKNBArguments(null));
            neoDelegate.knbCompat.getWebSettings().setUIManager(com.alipay.sdk.m.c.c_2.X());
            neoDelegate.knbCompat.setOnWebViewInitFailedListener(new CashierCallbackAdapter(neoDelegate, 1));
            neoDelegate.knbCompat.setOnWebViewClientListener(new WebPageListener(neoDelegate));
            // The layout with recovery is used only when recovery is enabled for the config's
            // scene; it is inflated without a parent.
            neoDelegate.baseView = (ViewGroup) LayoutInflater.from(neoDelegate.context)
                    .inflate(RecoveryPlugin.isRecoveryEnabled(neoDelegate.config.getScene())
                            ? R.layout.neohybrid__base_view_with_recovery
                            : R.layout.neohybrid__base_view, null, false);
        }
        String neoTag = "neo/" + neoDelegate.metrics.getSessionId();
        // Each call appends " neo/<sessionId>" again, so a second handleCreate on the same
        // delegate leaves the tag in the suffix twice.
        if (neoDelegate.userAgentSuffix == null) {
            neoDelegate.userAgentSuffix = new StringBuilder();
        }
        neoDelegate.userAgentSuffix.append(" ").append(neoTag);
        com.alipay.sdk.m.j.b_2.i0("b_pay_neo_base_fragment_on_create_mv",
                ParamStore.ofEntry("times", neoDelegate.metrics.incrementCounter("Delegate_onCreate")).asMap());
        (controller = PluginManager.create(this)).onCreate();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public final View createView(LayoutInflater inflater, @Nullable ViewGroup viewGroup) {
        // The delegate builds the view; plugins are told only after it exists.
        View view = delegate.createView(inflater, viewGroup);
        controller.onContentViewAttached(view);
        return view;
    }

    public final void handleDestroy() {
        // Teardown runs in reverse of creation: observers and plugins hear ON_DESTROY first, then
        // the delegate's context is dropped, the KNB compat destroyed and this owner's NSF
        // registry entries cleared.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        controller.onDestroy();
        DefaultNeoDelegate neoDelegate = delegate;
        neoDelegate.context = null;
        neoDelegate.knbCompat.onDestroy();
        NsfRegistry.clear(neoDelegate.owner);
        com.alipay.sdk.m.j.b_2.j0("b_pay_neo_base_fragment_on_destroy_mv",
                ParamStore.ofEntry("times", neoDelegate.metrics.incrementCounter("Delegate_onDestroy")).asMap(),
                com.alipay.sdk.m.j.b_2.k);
        View webView = getWebView();
        if (webView != null) {
            // Removes the back-reference that handleViewCreated put on the web view under
            // R.id.neo_compat.
            webView.setTag(R.id.neo_compat, null);
        }
        // Clearing the listener stops all further dispatch to containers, and destroyed makes
        // later back presses no-ops.
        containerListener = null;
        destroyed = true;
    }

    public final void downgrade(String msg) {
        // Off the main thread, the call is posted to the main looper and re-enters this method
        // there through downgradeWithReason.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> downgradeWithReason(this, msg));
            return;
        }
        NeoConfig config = delegate.config;
        // An empty or missing scene is reported as "default", so a timeout with scene "pay"
        // reports "pay.downgrade_loading_timeout" and one without a scene reports
        // "default.downgrade_loading_timeout".
        String scene = config != null && !TextUtils.isEmpty(config.getScene()) ? delegate.config.getScene()
                : "default";
        NeoSceneReporter.reportMessage(delegate.owner, "neo_downgrade", scene + "." + msg);
        // An ErrorReporter is offered to the container chain, outermost first; only when no
        // container handles it is the activity finished with a downgrade result.
        if (!dispatchEvent(containerListener, new ErrorReporter(this, msg))) {
            finishWithDowngrade(msg);
        }
    }

    public final void clearSavedNsf() {
        DefaultNeoDelegate neoDelegate = delegate;
        NeoConfig config = neoDelegate.config;
        // Storage is touched only when the config saves NSF data and saveState produced a key that
        // handleCreate has not already consumed.
        if (config != null && config.nsfConfig().isNsfSaved() && neoDelegate.savedNsfKey != null) {
            neoDelegate.storage.remove(neoDelegate.savedNsfKey);
            neoDelegate.savedNsfKey = null;
        }
    }

    public final void onLoadingEnd(View view, boolean timeout, boolean cancelled) {
        // Containers are told first; downgrade checks and the plugin status come after.
        dispatchEvent(containerListener, new ViewVisibilityNotifier(view, timeout, cancelled));
        NeoConfig config = delegate.config;
        if (config != null) {
            // The timeout downgrade is checked first. The cancel downgrade applies only when that
            // one does not, for example timeout true but timeout downgrade disabled, with
            // cancelled true and cancel downgrade enabled.
            if (timeout && config.downgradeConfig().isLoadingTimeout()) {
                downgrade("downgrade_loading_timeout");
            } else if (cancelled && config.downgradeConfig().isLoadingCancel()) {
                downgrade("downgrade_loading_cancel");
            }
        }
        // A cancelled load is reported to plugins as END, just like a normal end; only a timeout
        // gives END_TIMEOUT.
        controller.onLoadingStatusChanged(timeout ? WebLoadingStatus.END_TIMEOUT : WebLoadingStatus.END);
    }

    @Override
    public final void send(String bid, String event, Map<String, Object> map) {
        // Reporting runs on the main thread, either at once or through a ReportRunnable posted to
        // the main handler with the same bid, map and event.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            NeoReporter.reportEventWithType(this, bid, null, map);
            NeoReporter.reportEvent(this, event, map);
        } else {
            CombineDiscountUtils.getMainHandler().post(new ReportRunnable(this, bid, map, event));
        }
    }

    public final void updateJsData(String key, JSONObject jsonObject) {
        // The value is stored in metrics before the containers, outermost first, are offered a
        // JsonParamNotifier.
        delegate.metrics.putParam(key, jsonObject);
        dispatchEvent(containerListener, new JsonParamNotifier(key, jsonObject));
    }

    public final void handlePause() {
        // Mirrors handleResume in reverse: observers and plugins hear about the pause before the
        // KNB compat does.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        controller.onPause();
        DefaultNeoDelegate neoDelegate = delegate;
        neoDelegate.knbCompat.onPause();
        NeoReporter.reportEvent(neoDelegate.owner, "b_pay_neo_base_fragment_on_pause_mv",
                ParamStore.ofEntry("times", neoDelegate.metrics.incrementCounter("Delegate_onPause")).asMap());
    }

    public final void handlePermissionResult(int requestCode, @NonNull String[] permissions,
                                             @NonNull int[] grantResults) {
        // Only the KNB compat receives permission results; plugins are not told.
        delegate.knbCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            // The class loader must be set before reading so the saved config and maps can be
            // unparcelled.
            bundle.setClassLoader(NeoCompatDelegate.class.getClassLoader());
            DefaultNeoDelegate neoDelegate = delegate;
            Objects.requireNonNull(neoDelegate);
            // When this runs before handleCreate, the restored config makes handleCreate skip its
            // own config resolution.
            if ((neoDelegate.config = (NeoConfig) SavedStateUtils.restoreFromBundle(bundle, "neo_config", NeoConfig.class))
                    == null) {
                // Without a config the container cannot continue, so it is downgraded and the
                // error reported.
                neoDelegate.owner.downgrade("NeoCompatDelegate.RestoreState:neoConfig is null");
                NeoSceneReporter.reportMessage(neoDelegate.owner, "neo_error",
                        "NeoCompatDelegate.onRestoreState:_neoConfig_is_null");
            } else {
                ParamTunnel.getInstance()
                        .setBusinessParams(neoDelegate.owner, SavedStateUtils.restoreMap(bundle, "business_params"));
                ParamTunnel.getInstance()
                        .setGlobalParams(SavedStateUtils.restoreMap(bundle, "global_params"));
                if (neoDelegate.config.nsfConfig().isNsfSaved()) {
                    // The key is read only when the config saves NSF data; handleCreate then loads
                    // the stored response under it.
                    neoDelegate.savedNsfKey = bundle.getString("neo_nsf_saved_key", null);
                }
            }
        }
        // "1" means a saved state was supplied and "0" means none; both the reporter and the param
        // tunnel get the same flag even for a null bundle.
        String saved;
        if (bundle == null) {
            saved = "0";
        } else {
            saved = "1";
        }
        NeoReporter.putValue(this, "is_saved_state", saved);
        ParamTunnel.getInstance().putParam(this, "is_saved_state", saved);
    }

    public final void handleResume() {
        // A suspended container skips the whole resume, so neither the KNB compat, the plugins nor
        // lifecycle observers see it.
        if (!suspended) {
            DefaultNeoDelegate neoDelegate = delegate;
            neoDelegate.knbCompat.onResume();
            NeoReporter.reportEvent(neoDelegate.owner, "b_pay_neo_base_fragment_on_resume_mv",
                    ParamStore.ofEntry("times", neoDelegate.metrics.incrementCounter("Delegate_onResume")).asMap());
            controller.onResume();
            // ON_RESUME is sent last, after the KNB compat and plugins have resumed.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    public final void saveState(Bundle bundle) {
        DefaultNeoDelegate neoDelegate = delegate;
        Objects.requireNonNull(neoDelegate);
        // A null bundle saves nothing; a missing config is only reported.
        if (bundle != null) {
            NeoConfig config = neoDelegate.config;
            if (config == null) {
                NeoSceneReporter.reportMessage(neoDelegate.owner, "neo_error",
                        "NeoCompatDelegate.onSaveState:neoConfig_is_null");
            } else {
                SavedStateUtils.saveToBundle(bundle, "neo_config", config);
                SavedStateUtils.saveMap(bundle, "business_params",
                        ParamTunnel.getInstance().getBusinessParams(neoDelegate.owner));
                SavedStateUtils.saveMap(bundle, "global_params",
                        ParamTunnel.getInstance().getGlobalParams());
                if (neoDelegate.config.nsfConfig().isNsfSaved()) {
                    JSONObject response = NsfRegistry.getData(neoDelegate.owner,
                            neoDelegate.config.nsfConfig().getNsf());
                    if (response != null) {
                        // The key comes from the owner's hash code, e.g. 12345 gives
                        // "neo_nsf_saved_key_12345". It goes into the bundle at once, while the
                        // response is written to storage asynchronously.
                        neoDelegate.savedNsfKey = "neo_nsf_saved_key_" + neoDelegate.owner.hashCode();
                        bundle.putString("neo_nsf_saved_key", neoDelegate.savedNsfKey);
                        neoDelegate.storage.setObjectAsync(neoDelegate.savedNsfKey, response,
                                new NsfDataSerializer(), new ShellSettingsStore());
                    }
                }
            }
        }
    }

    public final void addBridgeHandlers(BridgeHandler... handlers) {
        // Empty varargs add nothing; null entries are skipped.
        if (handlers.length > 0) {
            for (BridgeHandler bridgeHandler : handlers) {
                if (bridgeHandler != null) {
                    extraHandlers.add(bridgeHandler);
                }
            }
        }
    }

    public final void showLoading(View view) {
        // Containers are offered the loading view, outermost first, before plugins get the START
        // status.
        dispatchEvent(containerListener, new TimerFinishCallback(view, 4));
        controller.onLoadingStatusChanged(WebLoadingStatus.START);
    }

    public final void addStateListeners(NativeRenderCallback... callbacks) {
        // Null callbacks are skipped so the notify loops never meet a null.
        if (callbacks.length > 0) {
            for (NativeRenderCallback callback : callbacks) {
                if (callback != null) {
                    stateListeners.add(callback);
                }
            }
        }
    }

    public final void handleStart() {
        DefaultNeoDelegate neoDelegate = delegate;
        // The KNB compat starts before the plugins, and ON_START is sent last.
        neoDelegate.knbCompat.onStart();
        String nsfSource = neoDelegate.getNsfSource();
        // The web view tag is the URL set in handleRenderFinished, so this check runs only for a
        // page that already finished rendering with an NSF source. RecreateCallback then receives
        // the value of window.neo_tag_page_finished.
        if (nsfSource != null && nsfSource.length() != 0 && neoDelegate.getWebView() != null
                && neoDelegate.getWebView().getTag() != null) {
            neoDelegate.getWebView().evaluateJavascript("javascript:window.neo_tag_page_finished",
                    new RecreateCallback(neoDelegate, nsfSource));
        }
        controller.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    public final void handleStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        controller.onStop();
        delegate.knbCompat.onStop();
    }

    /**
     * Offers the condition to the given container first, then to its parents.
     */
    public final boolean dispatchSelfFirst(ContainerListener listener, ListenerCondition condition) {
        // Innermost first: the given container is checked before its parent, and the walk stops at
        // the first match. The condition is cast to FragmentOwnerCallback, so any other
        // ListenerCondition passed here throws a ClassCastException.
        return listener != null && (((FragmentOwnerCallback) condition).matches(listener)
                || dispatchSelfFirst(listener.getParentContainer(), condition));
    }

    public final void handleViewCreated(View view, @Nullable Bundle bundle) {
        DefaultNeoDelegate neoDelegate = delegate;
        // The title bar background is set before the version check, so it applies even when the
        // container downgrades.
        neoDelegate.knbCompat.getWebHandler().setTitleBarBackground(-1);
        String webCoreVersion = WebVersionUtils.getWebCoreVersion(neoDelegate.context);
        // A blocked web core version downgrades the container and skips all web view, cache and
        // title bar setup below.
        if (neoDelegate.owner != null && WebVersionUtils.isChromeVersionBlocked(
                neoDelegate.config.downgradeConfig().getEnableChromeVersion(), webCoreVersion)) {
            neoDelegate.owner.downgrade("downgrade_illegal_chrome_version");
        } else {
            NeoReporter.putValue(neoDelegate.owner, "web_core_version", webCoreVersion);
            WebView webView = neoDelegate.getWebView();
            if (webView != null) {
                if (neoDelegate.config.cacheConfig().isClearCache()) {
                    webView.clearCache(true);
                    NeoReporter.reportEvent(neoDelegate.owner, "b_pay_hybrid_cashier_clear_cache_sc",
                            ParamStore.ofEntry("clear_cache", "1").asMap());
                }
                if (neoDelegate.config.cacheConfig().isDisableCache()) {
                    // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so every resource is fetched from
                    // the network.
                    webView.getSettings().setCacheMode(2);
                    NeoReporter.reportEvent(neoDelegate.owner, "b_pay_hybrid_cashier_disable_cache_sc",
                            ParamStore.ofEntry("disable_cache", "1").asMap());
                }
            }
            ITitleBar titleBarHost = neoDelegate.knbCompat.getTitleBarHost();
            if (titleBarHost instanceof BaseTitleBar) {
                BaseTitleBar bar = (BaseTitleBar) titleBarHost;
                // The four title bar buttons share one click listener; a failure here is reported
                // and does not stop title bar and web view setup.
                try {
                    CashierFuncAdapter clickListener = new CashierFuncAdapter(neoDelegate, 2);
                    bar.mButtonLL.setPerformClickListener(clickListener);
                    bar.mButtonLR.setPerformClickListener(clickListener);
                    bar.mButtonRL.setPerformClickListener(clickListener);
                    bar.mButtonRR.setPerformClickListener(clickListener);
                } catch (Exception e) {
                    ErrorReport.reportException(e, "NeoCompatDelegate_handleTitleBar", null);
                }
            }
            neoDelegate.setupTitleBar();
            neoDelegate.setupWebView();
        }
        // Tagging runs in both branches, so handleDestroy can always clear it by the same id.
        View rootView = getWebView();
        if (rootView != null) {
            rootView.setTag(R.id.neo_compat, this);
        }
    }

    public final void finishWithDowngrade(String message) {
        Activity activity = getActivity();
        // Without an activity nothing is reported or finished.
        if (activity != null) {
            ParamStore paramStore = ParamStore.ofEntry("message", message);
            paramStore.putValue("isNeoDowngrade", "true");
            NeoReporter.reportNeoEvent(this, "b_pay_neo_native_common_exception_mv",
                    paramStore.putToMap("container", String.valueOf(containerListener)));
            // The activity result code 703710 carries the message under "downgrade_message" to the
            // caller before the activity finishes.
            activity.setResult(703710, new Intent().putExtra("downgrade_message", message));
            Activity currentActivity = getActivity();
            if (currentActivity != null) {
                currentActivity.finish();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void handleRenderFinished() {
        DefaultNeoDelegate neoDelegate = delegate;
        NeoReporter.putValue(neoDelegate.owner, "load_finish", "1");
        // Only a foreground container clears its loading suspension.
        if (neoDelegate.isForeground()) {
            neoDelegate.setLoadingSuspended(false);
        }
        String nsfSource = neoDelegate.getNsfSource();
        // With an NSF source and a loaded URL, the web view is tagged with that URL and the page
        // gets window.neo_tag_page_finished='true', which handleStart checks after a restart.
        if (nsfSource != null && nsfSource.length() != 0 && neoDelegate.getWebView() != null
                && !TextUtils.isEmpty(neoDelegate.getWebView().getUrl())) {
            try {
                neoDelegate.getWebView().setTag(neoDelegate.getWebView().getUrl());
                neoDelegate.getWebView().evaluateJavascript("javascript:window.neo_tag_page_finished='true'",
                        NoopValueCallback.INSTANCE);
                ErrorReport.reportInfo("NeoCompatDelegate.onRecreateInject", "option=" + nsfSource);
            } catch (Exception e) {
                ErrorReport.reportInfo("NeoCompatDelegate.onRecreateInject", "e=" + e.toString());
            }
        }
        // The render-finished scene is reported once per delegate, however many times rendering
        // finishes.
        if (!neoDelegate.renderFinishedReported) {
            neoDelegate.renderFinishedReported = true;
            long startTime = HybridMetrics.forObject(neoDelegate.owner.containerListener).getCreateTime();
            // The duration is in milliseconds from the container's create time, e.g. create time
            // 1000 and now 1800 give 800; an unknown create time (0 or less) gives 0.
            long duration = startTime > 0L ? System.currentTimeMillis() - startTime : 0L;
            HashMap<String, Object> map = new HashMap<>();
            map.put("duration", duration);
            NeoSceneReporter.reportScene(neoDelegate.owner, "neo_render_finished", map, false, true);
        }
        // Containers are offered the hybrid instance callback, outermost first, and plugins then
        // see FINISHED.
        dispatchEvent(containerListener, AlitaCallbacks.hybridInstance);
        controller.onLoadingStatusChanged(WebLoadingStatus.FINISHED);
    }

    public final Context getContext() {
        return delegate.context;
    }

    public final KNBWebCompat getKNBCompat() {
        return delegate.knbCompat;
    }

    public final void setLoadingStatus(WebLoadingStatus webLoadingStatus) {
        DefaultNeoDelegate neoDelegate = delegate;
        // As in handleRenderFinished, only a foreground container clears loading suspension before
        // containers and plugins are told.
        if (neoDelegate.isForeground()) {
            neoDelegate.setLoadingSuspended(false);
        }
        dispatchEvent(containerListener, NeoActionSingleton.finishAction);
        controller.onLoadingStatusChanged(webLoadingStatus);
    }

    public final String getRequestTag() {
        return delegate.requestTag;
    }

    public final Map<String, NeoBridgeCustomizeInterface> getBridgeCustomizers() {
        DefaultNeoDelegate neoDelegate = delegate;
        // Created on first access, so callers always get the same mutable map for this delegate.
        if (neoDelegate.bridgeCustomizers == null) {
            neoDelegate.bridgeCustomizers = new HashMap<>();
        }
        return neoDelegate.bridgeCustomizers;
    }

    public final NeoConfig getNeoConfig() {
        return delegate.config;
    }

    @Nullable
    public final NeoPlugin2 getPlugin(String name) {
        // Null before handleCreate creates the plugin manager.
        PluginManager controller = this.controller;
        if (controller == null) {
            return null;
        }
        return controller.getPlugin(name);
    }

    public final ParamsWrapper getJsExecutor() {
        if (jsExecutor == null) {
            jsExecutor = new ParamsWrapper(3);
        }
        return jsExecutor;
    }

    public final DelegatingWebViewClient getAdapter() {
        return delegate.adapter;
    }

    /**
     * These static helpers pass straight to the listener, so a null listener throws.
     */
    public static boolean isValidUrl(String action, ContainerListener containerListener) {
        return containerListener.interceptAction(action);
    }

    /**
     * Target of the main-thread post in downgrade.
     */
    public static void downgradeWithReason(NeoCompatDelegate neoCompatDelegate, String msg) {
        neoCompatDelegate.downgrade(msg);
    }

    public static void showLoadingView(View view, ContainerListener containerListener) {
        containerListener.onShowLoading(view);
    }

    public static void onLoadingDone(ContainerListener containerListener) {
        containerListener.onContainerReady();
    }

    public static boolean checkConfig(NeoConfig neoConfig, ContainerListener containerListener) {
        return containerListener.interceptConfig(neoConfig);
    }

    public final WebView getWebView() {
        return delegate.getWebView();
    }

    public final boolean isForeground() {
        return delegate.isForeground();
    }

    /**
     * True only for the NSR delegate chosen by the constructor for ordinal 1.
     */
    public final boolean isSpecialDelegate() {
        return delegate instanceof NsrFragment;
    }

    public final void saveNativeState(@Nullable Bundle bundle) {
        delegate.saveNativeState(bundle);
    }

    public final boolean updateData(String url, String method) {
        // Returns true only when some container in the chain, outermost first, accepted the
        // request.
        return dispatchEvent(containerListener, new TimedRequestNotifier(url, method));
    }

    public final boolean sendJsData(String s, JSONObject jsonObject) {
        // Returns true only when some container in the chain accepted the data.
        return dispatchEvent(containerListener, new ParamsNotifier(s, jsonObject));
    }

    public final void onWebViewLoaded(WebView view, String url) {
        controller.onPageLoaded(view, url);
    }

    public final Activity getActivity() {
        return delegate.getActivity();
    }

    @Override
    @NonNull
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Offers the condition to the outermost parent first, then down to the given container.
     */
    public final boolean dispatchEvent(ContainerListener listener, ListenerCondition condition) {
        // Outermost first: the recursion climbs to the root before any match is tried. For a chain
        // where A is the parent of B, dispatchEvent(B) tests A first and tests B only if A
        // declines, stopping at the first true.
        return listener != null && (dispatchEvent(listener.getParentContainer(), condition) || condition.matches(listener));
    }

    public final void setSuspended(boolean suspended) {
        // Read only by handleResume, which does nothing while this is true.
        this.suspended = suspended;
    }

    public final ContainerListener getListener() {
        return containerListener;
    }

    /**
     * A predicate applied to each container during dispatch; a true result stops the walk.
     */
    public interface ListenerCondition {
        boolean matches(ContainerListener listener);
    }
}
