/*
 * Registers RefreshHeaderView with React Native as "RETRefreshHeaderControl" and supports a single
 * "loadingStyle" prop. The prop can only switch a view into the white-ball style; nothing in this
 * manager switches it back. Every method can be redirected through PatchProxy.
 */
package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RETPullRefreshViewManager extends SimpleViewManager<RefreshHeaderView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @ReactProp(name = "loadingStyle")
    public void setLoadingStyle(RefreshHeaderView view, String style) {
        Object[] objArr = {view, style};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2308774)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2308774);
        } else if ("WhiteBall".equals(style)) {
            view.setWhiteBallStyle();
        }
    }

    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16274900)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16274900);
        }
        return "RETRefreshHeaderControl";
    }

    @Override
    public RefreshHeaderView createViewInstance(ThemedReactContext context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12904038)) {
            return (RefreshHeaderView) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12904038);
        }
        // A fresh header view is created for each JS instance of the component.
        return new RefreshHeaderView(context);
    }
}
