/*
 * Hosts the home tab of a React Native tab container and forwards its fragment lifecycle to
 * outside observers. buildTabUri turns the whitelisted "/tab/home" route into the URI the base
 * class loads. onCreate, onCreateView, onPause and onDestroy notify HomePageMonitor and the
 * optional home tab listener held by AppAccountManager, and onResume adjusts the status bar. Every
 * method except getTab first asks PatchProxy whether its numeric id is handled; if so, the call
 * goes to accessDispatch and the local body is skipped.
 */
package com.meituan.retail.app.android.mrn.mrn;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactContext;
import com.meituan.retail.c.android.mrn.router.whitelist.RouteUriBuilder;
import com.meituan.retail.android.mrn.router.whitelist.MrnRouteWhitelist;
import com.meituan.retail.c.android.newhome.main2.Tab;
import com.meituan.retail.c.android.utils.HomePageMonitor;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.widget.StatusBarUtils;
import com.meituan.retail.elephant.initimpl.app.AppAccountManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeTabFragment extends BaseTabFragment {
    /**
     * Static redirect handle shared by every guarded method; each method copies it into a local
     * before the PatchProxy check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Uri buildTabUri() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When PatchProxy claims this id, its dispatch result is returned as the URI and no route
        // lookup happens.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4762700)) {
            return (Uri) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4762700);
        }
        Uri.Builder builder = new Uri.Builder();
        // The whitelist entry found for "/tab/home" is written into the empty builder first, so
        // everything it adds comes before the query flag below.
        RouteUriBuilder.append(MrnRouteWhitelist.find("/tab/home"), builder);
        // The main_tab=true flag is appended last and sits after whatever query the whitelist
        // entry added.
        return builder.appendQueryParameter("main_tab", "true").build();
    }

    @Override
    public void onCreate(Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7296828)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7296828);
            return;
        }
        super.onCreate(bundle);
        // The monitor hears about creation only after the base fragment has finished its own
        // onCreate.
        HomePageMonitor.getInstance().onCreate();
    }

    @Override
    public Tab getTab() {
        return Tab.HOME;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Object[] objArr = {layoutInflater, viewGroup, bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13940452)) {
            return (View) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13940452);
        }
        // The base class builds the view first, so the controller and listener below see an
        // already inflated tab.
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        FragmentActivity activity = getActivity();
        getTabController().bindActivity(activity);
        // The listener is optional and is looked up again on each call rather than cached, here
        // and in the other lifecycle methods.
        if (AppAccountManager.getInstance().getHomeTabListener() != null) {
            AppAccountManager.getInstance().getHomeTabListener().onHomeViewCreated(activity);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 126739)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 126739);
            return;
        }
        super.onDestroy();
        // The listener is told after the base class has run its own teardown.
        if (AppAccountManager.getInstance().getHomeTabListener() != null) {
            AppAccountManager.getInstance().getHomeTabListener().onHomeDestroyed();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The boolean is passed to PatchProxy as a Byte, 1 for hidden and 0 for shown.
        Object[] objArr = {Byte.valueOf(hidden ? (byte) 1 : 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7347585)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7347585);
            return;
        }
        super.onHiddenChanged(hidden);
        LogUtils2.info("HomeTabFragment", "onHiddenChanged: " + hidden);
    }

    @Override
    public void onPause() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2703034)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2703034);
            return;
        }
        // With an instance manager, the current React context is handed to both the listener and
        // the monitor. That context can still be null if none has been created yet. Without a
        // manager, only the context-free monitor call runs.
        if (getReactInstanceManager() != null) {
            ReactContext currentReactContext = getReactInstanceManager().getCurrentReactContext();
            if (AppAccountManager.getInstance().getHomeTabListener() != null) {
                AppAccountManager.getInstance().getHomeTabListener().onHomePaused(currentReactContext);
            }
            HomePageMonitor.getInstance().onPause(currentReactContext);
        } else {
            HomePageMonitor.getInstance().onPauseWithoutContext();
        }
        // The base onPause runs last, after every observer has been notified.
        super.onPause();
    }

    @Override
    public void onResume() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11524214)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11524214);
            return;
        }
        super.onResume();
        FragmentActivity activity = getActivity();
        // The status bar changes only when all four hold: the tab is visible to the user, an
        // activity is attached, StatusBarUtils is not disabled, and the API level is at least 23
        // (M).
        if (getUserVisibleHint() && activity != null && !StatusBarUtils.isDisabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightMode(activity, false);
            StatusBarUtils.apply(activity);
            // A colour of 0 is fully transparent ARGB, so the tab content shows through the status
            // bar.
            StatusBarUtils.setColor(activity, 0);
        }
    }

    @Override
    public void onStart() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15243740)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15243740);
        } else {
            super.onStart();
        }
    }
}
