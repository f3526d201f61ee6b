/*
 * Base adapter tying an activity and fragment to a lifecycle whose registry and transitions are
 * handled by LifecycleUtils, keyed by the adapter object. newAdapter chooses the concrete adapter
 * from the scene string, while obtainAdapter routes creation through ADAPTER_FACTORY and casts
 * what it returns. onCreate and onDestroy, plus restoreState and clearState, drive the registry
 * that getLifecycle and getLifecycleRegistry both expose.
 */
package com.meituan.android.pay.common.component.container.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.meituan.android.neohybrid.neo.BusinessCallback;
import com.meituan.android.pay.base.utils.observable.inf.LifecycleComponent;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleUtils;
import com.meituan.android.pay.base.utils.observable.inf.ObservableHost;
import com.meituan.android.pay.base.utils.observable.inf.ObserverHost;

/**
 * Lifecycle state is kept by LifecycleUtils per adapter instance, so each adapter has its own
 * registry and state.
 */
public abstract class BusinessAdapter implements LifecycleComponent, ObservableHost, ObserverHost {
    public static final BusinessCallback ADAPTER_FACTORY = BusinessCallback.FILTER;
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
        // Calling equals on the literal lets a null scene fall through to the plain adapter
        // without a NullPointerException.
        boolean isHybridScene = "hybridBusiness".equals(scene);
        // The empty anonymous subclass exists only because the class is abstract; it inherits
        // every behavior unchanged.
        return isHybridScene ? new HybridBusinessAdapter(activity, fragment) :
                new BusinessAdapter(activity, fragment) {
                };
    }

    @NonNull
    public static BusinessAdapter obtainAdapter(String scene, FragmentActivity activity, Fragment fragment) {
        // The cast requires the factory callback to return a BusinessAdapter; any other object
        // throws ClassCastException.
        return (BusinessAdapter) ADAPTER_FACTORY.call(scene, activity, fragment);
    }

    /**
     * These are final so subclasses cannot bypass the state held by LifecycleUtils.
     */
    @Override
    public final LifecycleRegistry getLifecycleRegistry() {
        return LifecycleUtils.getRegistry(this);
    }

    @Override
    public final void restoreState() {
        LifecycleUtils.start(this);
    }

    @Override
    public final void clearState() {
        // Moves the registry back through create rather than destroy, so restoreState can later
        // call start on it again.
        LifecycleUtils.create(this);
    }

    @Override
    public final Lifecycle getLifecycle() {
        // Returns the same registry as getLifecycleRegistry, so observers added through either see
        // the same events.
        return LifecycleUtils.getRegistry(this);
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Fragment getFragment() {
        return fragment;
    }

    /**
     * Subclasses that override this must call super so LifecycleUtils receives the event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleUtils.create(this);
    }

    @Override
    public void onDestroy() {
        LifecycleUtils.destroy(this);
    }

}
