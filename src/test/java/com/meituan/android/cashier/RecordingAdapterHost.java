/*
 * Acts as both the host and the callback of one router adapter. attach looks the adapter up by
 * key, gives it cashier params parsed from JSON and prepares it. The adapter then reaches the
 * router through request(), which returns this same object. Each onLoad, onDowngrade and onResult
 * call appends its argument to delivered, so tests read the adapter's outputs by index in call
 * order. Activity and context are one Robolectric activity, built with the host.
 */
package com.meituan.android.cashier;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.payrouter.remake.manager.RouterAdapterHolder;
import com.meituan.android.payrouter.remake.manager.RouterSource;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.context.AdapterHost;
import com.meituan.android.payrouter.remake.router.context.RouterCallback;
import com.meituan.android.payrouter.remake.router.manager.RouterRegistry;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host for a cashier router adapter: keeps each load, downgrade and result the adapter hands
 * to its router, in order.
 */
public final class RecordingAdapterHost implements AdapterHost, RouterCallback {
    /**
     * Holds LoadData, DowngradeData and RouterResult objects mixed together; tests cast each entry
     * by its position.
     */
    public final List<Object> delivered = new ArrayList<>();
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    /** Finds the adapter under its ServiceLoader key and prepares it with the given cashier params. */
    public AbstractRouterAdapter attach(String adapterType, String cashierParamsJson) {
        AbstractRouterAdapter adapter = RouterRegistry.findRouterAdapter(adapterType);
        Bundle business = new Bundle();
        business.putSerializable("cashierParams", new Gson().fromJson(cashierParamsJson, CashierParams.class));
        // The adapter is attached to this host before onPrepare runs with null as its argument. It
        // comes back prepared but not yet invoked.
        adapter.attach(this, business);
        adapter.onPrepare(null);
        return adapter;
    }

    @Override
    public RouterCallback request() {
        return this;
    }

    @Override
    public <T> RouterSource<T> getModule(Class<T> type) {
        return new RouterAdapterHolder<>(type);
    }

    @Override
    public Activity getActivity() {
        return page;
    }

    @Override
    public Context getContext() {
        return page;
    }

    @Override
    public String getRouterId() {
        return "router-1";
    }

    @Override
    public void onDowngrade(DowngradeData downgradeData) {
        delivered.add(downgradeData);
    }

    @Override
    public void onLoad(LoadData loadData) {
        delivered.add(loadData);
    }

    @Override
    public void onResult(RouterResult routerResult) {
        delivered.add(routerResult);
    }
}
