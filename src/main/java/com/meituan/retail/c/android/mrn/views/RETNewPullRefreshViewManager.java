/*
 * Registers RefreshAnimationHeaderView with React Native as "RETRefreshAnimationHeaderControl". It
 * declares no props and no commands, so the JS side can only place the view. Both methods can be
 * redirected through PatchProxy.
 */
package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.retail.c.android.mrn.views.pullrefresh.home.RefreshAnimationHeaderView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RETNewPullRefreshViewManager extends SimpleViewManager<RefreshAnimationHeaderView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14262325)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14262325);
        }
        // The JS component must use exactly this name for React Native to route its views to this
        // manager.
        return "RETRefreshAnimationHeaderControl";
    }

    @Override
    public RefreshAnimationHeaderView createViewInstance(ThemedReactContext context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8331894)) {
            return (RefreshAnimationHeaderView) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8331894);
        }
        // A fresh header view is created for each JS instance of the component.
        return new RefreshAnimationHeaderView(context);
    }
}
