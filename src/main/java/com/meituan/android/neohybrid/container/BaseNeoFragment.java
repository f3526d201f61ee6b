/*
 * Fragment container that forwards its lifecycle callbacks, activity results and permission
 * results to a NeoCompatDelegate. onCreate obtains the delegate from the preload pool when the
 * scene's config enables preload, and builds a new one otherwise. onDestroy clears it, so methods
 * that call the delegate directly work only between those two callbacks. Most container,
 * back-press and notification callbacks are no-ops or return false. After content is ready it
 * schedules an idle-time preload to refill the pool.
 */
package com.meituan.android.neohybrid.container;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.hybridcashier.cashier.HybridCashierFragment;
import com.meituan.android.neohybrid.ActivityTracker;
import com.meituan.android.neohybrid.base.HybridMetrics;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.NeoCompatDelegateType;
import com.meituan.android.neohybrid.core.TrustRootFinder;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.core.listener.BackPressListener;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.android.neohybrid.neo.notification.NotificationCallback;
import com.meituan.android.neohybrid.neo.pool.NormalPool;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public abstract class BaseNeoFragment extends Fragment implements ContainerListener, BackPressListener,
        NotificationCallback {
    /**
     * Null before onCreate and after onDestroy.
     */
    public NeoCompatDelegate delegate;
    public boolean containerReady;
    /**
     * Set through setSavedState and restored into the delegate in onCreate, instead of the
     * framework's savedInstanceState.
     */
    public Bundle savedState;

    @Override
    public final ContainerListener getParentContainer() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ContainerListener) {
            // The activity counts as the parent only when it implements ContainerListener.
            // NeoBaseActivity's own getParentContainer returns null, which ends the chain.
            return (ContainerListener) activity;
        } else {
            return null;
        }
    }

    public final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void setActivityResult(int resultCode, Intent data) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }
    }

    public final void dispatchEvent(String eventName) {
        // Dispatching an event only sets it as the delegate's page tag.
        delegate.setPageTag(eventName);
    }

    public void initDelegate(Bundle savedInstanceState) {
        delegate.restoreState(savedInstanceState);
    }

    public void saveState(Bundle outState) {
        delegate.saveState(outState);
    }

    /**
     * Looks for the scene first in the arguments, then in the intent URI: with no neo_scene
     * argument and an intent URI carrying neo_scene=pay, the scene is "pay".
     */
    public NeoCompatDelegate createDelegate() {
        // 默认实现：场景开启预加载时优先复用池中的实例
        String scene = null;
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("neo_scene"))) {
            scene = getArguments().getString("neo_scene");
        } else if (getIntent() != null && getIntent().getData() != null) {
            scene = getIntent().getData().getQueryParameter("neo_scene");
        }
        NeoCompatDelegate delegate = null;
        if (!TextUtils.isEmpty(scene)) {
            NeoHornConfig neoHornConfig = HornConfigManager.getInstance().getConfig(NeoHornConfig.class);
            Map<String, ?> sceneConfigMap = neoHornConfig.getSceneConfigMap();
            Map<String, Object> configMap = (Map<String, Object>) sceneConfigMap.get(scene);
            if (!CollectionUtils.isEmpty(configMap)) {
                // Only a Boolean true enables preload. A string "true" or a missing entry does
                // not.
                boolean enablePreload = configMap.get("enable_preload") instanceof Boolean &&
                        (Boolean) configMap.get("enable_preload");
                if (enablePreload) {
                    // The pool may return null, which falls through to building a new BASE
                    // delegate.
                    delegate = NormalPool.acquire();
                }
            }
        }
        if (delegate == null) {
            TrustRootFinder factory = TrustRootFinder.newInstance();
            factory.setDelegateType(NeoCompatDelegateType.BASE);
            delegate = factory.createContainer();
        }
        return delegate;
    }

    public final Intent getIntent() {
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    @Override
    public void onContentReady() {
        boolean enablePreload = HornConfigManager.getInstance().getConfig(NeoHornConfig.class).isEnablePreload();
        // Preloads only when enabled, the pool is empty and the API level is at least 23, since
        // Looper.getQueue exists only from API 23.
        if (enablePreload && NormalPool.size() < 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new IdleFragmentPreloader());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the activity-created bundle to the delegate as native state.
        delegate.saveNativeState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor and trace calls bracket only the delegate's handling of the result.
        MiscMonitor.beginMonitor();
        MiscMonitor.beginTrace();
        delegate.handleActivityResult(requestCode, resultCode, data);
        MiscMonitor.endMonitor();
        MiscMonitor.endTrace();
    }

    @Override
    public final boolean onBackPressed() {
        if (delegate != null) {
            delegate.handleBackPressed();
        }
        // Always returns false, even after the delegate has handled the press, so NeoActivity's
        // loop goes on to older fragments.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HybridMetrics.forObject(this).recordTime("onCreate");
        // The delegate must exist and hold the restored state before handleCreate, and all of this
        // happens before super.onCreate.
        delegate = createDelegate();
        initDelegate(savedState);
        delegate.handleCreate(this, getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After handleDestroy the reference is dropped, so any later callback that uses the
        // delegate directly would fail.
        delegate.handleDestroy();
        delegate = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        delegate.handlePause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the scene's enable_safe_appear flag is on, resume reaches the delegate only if this
        // activity is on top. Otherwise it always does.
        if (HornConfigManager.getInstance().getConfig(NeoHornConfig.class)
                .getBooleanSceneConfig(delegate.getNeoConfig().getScene(), "enable_safe_appear")) {
            if (ActivityTracker.isTopActivity(getActivity())) {
                delegate.handleResume();
            }
        } else {
            delegate.handleResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        delegate.handleStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        delegate.handleStop();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // The view comes entirely from the delegate, which relies on onCreate having created it.
        return delegate.createView(inflater, container);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.handleViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        delegate.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onContainerReady() {
        // Only ever set to true here, and never reset.
        containerReady = true;
    }

    /** Whether the container has reported ready (its loading is done). */
    public final boolean isReady() {
        return containerReady;
    }

    @Override
    public boolean handleEvent(@NonNull final String eventName, @Nullable JSONObject eventData) {
        return false;
    }

    @Override
    public final Context getContainerContext() {
        return getActivity();
    }

    @Override
    public final void notifyEvent(String event, JSONObject data) {
    }

    @Override
    public boolean interceptAction(String s) {
        return false;
    }

    @Override
    public boolean interceptConfig(NeoConfig neoConfig) {
        return false;
    }

    @Override
    public final boolean handleRoute(String nativeId, String url) {
        return false;
    }

    @Override
    public boolean onDowngrade(@NonNull final String triggerType) {
        // Lets the delegate finish with a downgrade and reports the event as handled.
        delegate.finishWithDowngrade(triggerType);
        return true;
    }

    @Deprecated
    @Override
    public final void onEvent(@Nullable String type, @Nullable String result, @Nullable String info) {
        // Plain concatenation turns nulls into "null", e.g. type http, result 500 and info null
        // give "WebRequestFail.http.500.null".
        NeoSceneReporter.reportErrorMessage(delegate, "WebRequestFail." + type + "." + result + "." + info);
    }

    @Override
    public void onLoadingViewChanged(@Nullable View view, boolean isShow, boolean animated) {
    }

    @Override
    public void onShowLoading(@Nullable View rootView) {
    }

    public final HybridMetrics getBaseHelper() {
        // Metrics here are keyed on the delegate, while onCreate records its time on the fragment
        // itself.
        return HybridMetrics.forObject(delegate);
    }

    public final void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public final NeoCompatDelegate getDelegate() {
        return delegate;
    }

    public final void refreshDelegate() {
        if (delegate != null) {
            // Does nothing when the delegate is null.
            delegate.clearSavedNsf();
        }
    }

    public boolean isHybridCashier() {
        // NeoActivity uses this to answer isCashierContainer.
        return this instanceof HybridCashierFragment;
    }

}
