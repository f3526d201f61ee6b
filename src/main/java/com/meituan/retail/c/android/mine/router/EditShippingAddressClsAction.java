/*
 * Router action that resolves a request to EditShippingAddressActivity. The router calls action,
 * which returns a result with code 201 and that activity as the target class, whatever the request
 * holds. The constructor and action each first ask PatchProxy.isSupport whether
 * changeQuickRedirect holds a redirect for them. If it does, the call goes to
 * PatchProxy.accessDispatch, and for action that return value is used.
 */
package com.meituan.retail.c.android.mine.router;

import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.c.android.mine.address.EditShippingAddressActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EditShippingAddressClsAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * With no redirect registered, construction does nothing.
     */
    public EditShippingAddressClsAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c726d518fb8e42ac11dd3dc4c429655b",
                4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "c726d518fb8e42ac11dd3dc4c429655b", new Class[0], void.class);
        }
    }

    @Override
    public RouterResult action(RouterRequest routerRequest)  {
        // The request goes into the redirect argument array only; the default branch never reads
        // it.
        return PatchProxy.isSupport(new Object[]{routerRequest}, this, changeQuickRedirect, false,
                "d067101f32bee252a42daf512229ae2b", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)
                ? (RouterResult) PatchProxy.accessDispatch(new Object[]{routerRequest}, this, changeQuickRedirect, false,
                "d067101f32bee252a42daf512229ae2b", new Class[]{RouterRequest.class}, RouterResult.class)
                : RouterResult.newResult().setCode(201).setTargetClass(EditShippingAddressActivity.class);
    }
}
