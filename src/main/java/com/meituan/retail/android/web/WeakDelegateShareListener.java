/*
 * Relays a share's outcome to a page through a weakly held JS bridge delegate. Completion sends an
 * empty JsBridgeResult as success, and an error sends its code and message as a failure. Once the
 * delegate has been collected, neither callback sends anything.
 */
package com.meituan.retail.android.web;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.meituan.retail.elephant.web.BaseShareListener;

import java.lang.ref.WeakReference;

/**
 * @Description: 分享结果监听
 */
public final class WeakDelegateShareListener extends BaseShareListener {
    /**
     * Weak, so holding this listener does not keep the delegate reachable.
     */
    public final WeakReference delegateRef;

    public WeakDelegateShareListener(WeakReference weakReference) {
        this.delegateRef = weakReference;
    }

    @Override
    public final void onShareError(int errorCode, String errorMsg) {
        IJSHandlerDelegate iJSHandlerDelegate = (IJSHandlerDelegate) this.delegateRef.get();
        if (iJSHandlerDelegate != null) {
            JsBridgeResult jsBridgeResult = new JsBridgeResult();
            jsBridgeResult.errorCode = errorCode;
            jsBridgeResult.errorMsg = errorMsg;
            iJSHandlerDelegate.failCallback(jsBridgeResult);
        }
    }

    @Override
    public final void onShareComplete(int i) {
        IJSHandlerDelegate iJSHandlerDelegate = (IJSHandlerDelegate) this.delegateRef.get();
        if (iJSHandlerDelegate != null) {
            iJSHandlerDelegate.successCallback(new JsBridgeResult());
        }
    }
}
