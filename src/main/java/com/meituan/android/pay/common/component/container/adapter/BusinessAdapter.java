package com.meituan.android.pay.common.component.container.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.l;

import com.meituan.android.neohybrid.neo.NeoInvoker;
import com.meituan.android.pay.base.utils.observable.inf.LifecycleComponent;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleComponents;
import com.meituan.android.pay.base.utils.observable.inf.ObservableHost;
import com.meituan.android.pay.base.utils.observable.inf.ObserverHost;

/**
 * Lifecycle state is kept by LifecycleComponents per adapter instance, so each adapter has its own
 * registry and state.
 */
public abstract class BusinessAdapter implements LifecycleComponent, ObservableHost, ObserverHost {
    public static final NeoInvoker ADAPTER_FACTORY = NeoInvoker.FILTER;
    public final FragmentActivity activity;
    public final Fragment fragment;

    public BusinessAdapter(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 业务包模式工厂方法
     */
    public static BusinessAdapter newAdapter(String scene, FragmentActivity activity, Fragment fragment) {
        // Only the exact scene "hybridBusiness" gets the hybrid adapter. A null or any other scene
        // gets a plain adapter with the default lifecycle behaviour.
        boolean isHybridScene = "hybridBusiness".equals(scene);
        return isHybridScene ? new HybridBusinessAdapter(activity, fragment) :
                new BusinessAdapter(activity, fragment) {
                };
    }

    @NonNull
    public static BusinessAdapter obtainAdapter(String scene, FragmentActivity activity, Fragment fragment) {
        // The invoker result is cast without a check, so a returned object that is not a
        // BusinessAdapter fails with ClassCastException here.
        return (BusinessAdapter) ADAPTER_FACTORY.call(scene, activity, fragment);
    }

    /**
     * These are final so subclasses cannot bypass the state held by LifecycleComponents.
     */
    @Override
    public final l getLifecycleRegistry() {
        return LifecycleComponents.getLifecycleRegistry(this);
    }

    @Override
    public final void restoreState() {
        LifecycleComponents.restoreState(this);
    }

    @Override
    public final void clearState() {
        LifecycleComponents.clearState(this);
    }

    @Override
    public final Lifecycle getLifecycle() {
        return LifecycleComponents.getLifecycle(this);
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Fragment getFragment() {
        return fragment;
    }

    /**
     * Subclasses that override this must call super so LifecycleComponents receives the event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleComponents.onCreate(this);
    }

    @Override
    public void onDestroy() {
        LifecycleComponents.onDestroy(this);
    }

}
