/*
 * Adapter for actions that only navigate. action() hands the request to the subclass's jump() and
 * returns null, so callers get no RouterResult from these actions unless a patch replaces
 * action().
 */
package com.meituan.retail.android.router.action;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 只负责跳转、不返回结果的 Action
 */
public abstract class BaseJumpAction implements RouterAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @Override
    public RouterResult action(RouterRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "b8042f9ecf8a1860315ffeb78d2f4e7a", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "b8042f9ecf8a1860315ffeb78d2f4e7a", new Class[]{RouterRequest.class}, RouterResult.class);
        } else {
            jump(request);
            return null;
        }
    }
    
    /**
     * Subclasses perform the navigation here. The request arrives unchanged and may be null, since
     * action() does not check it.
     */
    public abstract void jump(RouterRequest request);
    
    public BaseJumpAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "383d98b88385d2868ceaa2b968f9edb9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "383d98b88385d2868ceaa2b968f9edb9", new Class[0], Void.TYPE);
        }
    }
    
}
