/*
 * Pull-to-refresh ListView whose only change is to build every header and footer as a
 * RetailFooterLayout. Both constructors just forward to the library class.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetailPullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RetailPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "f9b85aa406d7d37ae7e0f67a6f610c41",
                4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "f9b85aa406d7d37ae7e0f67a6f610c41",
                    new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public RetailPullToRefreshListView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "a39b38e63d0b0e640845c62a55d72bbb",
                4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "a39b38e63d0b0e640845c62a55d72bbb", new Class[]{Context.class},
                    Void.TYPE);
        }
    }

    @Override
    public com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        if (PatchProxy.isSupport(new Object[]{context, mode, attrs}, this, changeQuickRedirect, false, "0ce3d9ceea6cf3de20f11c8c098116be",
                4611686018427387904L, new Class[]{Context.class, PullToRefreshBase.Mode.class, TypedArray.class}, com.handmark.pulltorefresh.library.internal.LoadingLayout.class)) {
            return (com.handmark.pulltorefresh.library.internal.LoadingLayout) PatchProxy.accessDispatch(new Object[]{context, mode, attrs}, this, changeQuickRedirect, false,
                    "0ce3d9ceea6cf3de20f11c8c098116be", new Class[]{Context.class, PullToRefreshBase.Mode.class, TypedArray.class},
                    com.handmark.pulltorefresh.library.internal.LoadingLayout.class);
        }
        RetailFooterLayout retailFooterLayout = new RetailFooterLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        return retailFooterLayout;
    }
}
