/*
 * Base class for adapters that RouterAdapterController binds, prepares, validates and invokes.
 * attach stores the host and the business data, and registers the adapter as AdapterListener and
 * StateListener on the host's modules. The final onDowngrade and onLoad, and the default onResult,
 * forward to the host's request callback, so adapter requests go through the router's dispatch.
 * The other lifecycle hooks do nothing by default.
 */
package com.meituan.android.payrouter.remake.router.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.payrouter.remake.base.AdapterListener;
import com.meituan.android.payrouter.remake.base.StateListener;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.context.AdapterHost;
import com.meituan.android.payrouter.remake.router.context.RouterCallback;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

/**
 * 抽象收银台适配器．
 * 通过onPrepare 获取业务数据
 * 通过onInvoke 执行适配器逻辑．　包括降级的处理也走onInvoke
 * 通过onDetach 清楚资源
 * 通过onActivityResult 监听页面返回结果．
 * 通过validate 来校验当前所处的状态是否可以执行当前适配器．　若不可以就返回原因
 * 通过requireActivity 获取当前所处的Activity
 * 通过getBusinessData()　获取固定getBusinessData()数据
 */

public abstract class AbstractRouterAdapter implements RouterCallback, AdapterListener, StateListener {

    public AdapterHost adapterController;
    public Bundle businessData;

    public final void attach(final AdapterHost adapterHost, Bundle businessData) {
        this.adapterController = adapterHost;
        // A missing Bundle becomes an empty one, so getBusinessData does not return null after
        // attach.
        this.businessData = businessData != null ? businessData : new Bundle();

        adapterHost.getModule(AdapterListener.class).put(this);
        adapterHost.getModule(StateListener.class).put(this);
    }

    public final AdapterHost getHost() {
        return adapterController;
    }

    /** The router this adapter was attached to. */
    public final RouterContext getRouterContext() {
        // Casts the host, so this throws ClassCastException if the adapter was attached to another
        // AdapterHost implementation.
        return ((RouterAdapterController) adapterController).routerContext;
    }

    //获取当前Activity
    public final Activity requireActivity() {
        return adapterController.getActivity();
    }

    //返回外部传递的业务数据
    public final Bundle getBusinessData() {
        return businessData;
    }

    //调起适配器，初始化
    public void onInvoke(InvokeInfo info) {
    }

    //处理收银台业务数据
    public void onPrepare(Bundle data) {
    }

    public CheckResult validate() {
        // The default always fails with code 000. A subclass that does not override this is
        // rejected by validateAdapter, and the router downgrades.
        return CheckResult.fail("000", "default error");
    }

    public void onStart() {
    }

    @Override
    public boolean onActivityResult(int requestCode, final int resultCode, Intent data) {
        return false;
    }

    @Override
    public final void onDowngrade(DowngradeData downgradeData) {
        // Final, so downgrade and load requests always reach the router; subclasses can intercept
        // only results, through onResult.
        this.adapterController.request().onDowngrade(downgradeData);
    }

    @Override
    public final void onLoad(LoadData loadData) {
        this.adapterController.request().onLoad(loadData);
    }

    @Override
    public void onResult(RouterResult result) {
        this.adapterController.request().onResult(result);
    }

    public void onDetach() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    public final String getRouterId() {
        return this.adapterController.getRouterId();
    }

}
