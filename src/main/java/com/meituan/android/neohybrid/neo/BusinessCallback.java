/*
 * Bundles three callbacks on one stateless type, shared through three static instances. The plugin
 * action calls onCreate on a plugin. The three-argument function builds a BusinessAdapter. The
 * user-lock handler passes the activity, code and message straight to MTPayConfig.handleUserLock.
 */
package com.meituan.android.neohybrid.neo;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.common.component.container.adapter.BusinessAdapter;
import com.meituan.android.paybase.config.UserLockHandler;
import com.meituan.android.paycommon.lib.config.MTPayConfig;

import rx.functions.Func3;

public final class BusinessCallback implements PluginManager.PluginAction, Func3, UserLockHandler {

    public static final BusinessCallback INSTANCE = new BusinessCallback();
    public static final BusinessCallback FILTER = new BusinessCallback();
    public static final BusinessCallback PAY_ACTION = new BusinessCallback();

    @Override
    public final void apply(NeoPlugin2 plugin) {
        plugin.onCreate();
    }

    /**
     * The arguments must be a String, a FragmentActivity and a Fragment, in that order. Any other
     * type throws ClassCastException before the adapter is built.
     */
    @Override
    public final Object call(Object key, Object activity, Object fragment) {
        return BusinessAdapter.newAdapter((String)key, (FragmentActivity)activity, (Fragment)fragment);
    }

    @Override
    public final void handleUserLockException(Activity activity, int errorCode, String message) {
        MTPayConfig.handleUserLock(activity, errorCode, message);
    }
}
