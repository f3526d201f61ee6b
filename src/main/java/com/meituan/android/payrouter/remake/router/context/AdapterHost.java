package com.meituan.android.payrouter.remake.router.context;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.payrouter.remake.manager.RouterSource;

/**
 * What a router adapter sees of the router that loaded it: the page, the router's id, the callback
 * it answers through, and the modules registered with the router.
 */
public interface AdapterHost {
    RouterCallback request();

    <T> RouterSource<T> getModule(Class<T> type);

    Activity getActivity();

    Context getContext();

    String getRouterId();
}
