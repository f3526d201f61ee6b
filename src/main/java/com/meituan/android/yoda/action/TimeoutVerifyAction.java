/*
 * Verification request that builds the wrapped PageVerifyAction's fragment and prepares it with a
 * request code and a business timeout handler. execute puts the code into the wrapped action's
 * extras bundle. It then passes the bundle, listener, handler and timeout handler to initVerify.
 * Tag and type are delegated to the wrapped request.
 */
package com.meituan.android.yoda.action;

import android.os.Bundle;

import com.meituan.android.yoda.IYodaVerifyListener;
import com.meituan.android.yoda.config.verify.BusinessVerifyTimeoutHandler;
import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.interfaces.VerifyHandler;
import com.meituan.android.yoda.interfaces.VerifyRequest;

public final class TimeoutVerifyAction implements VerifyRequest {

    public final String requestCode;
    public final IYodaVerifyListener listener;
    public final VerifyHandler callback;
    public final BusinessVerifyTimeoutHandler timeoutHandler;
    public final PageVerifyAction verifyConfig;

    public TimeoutVerifyAction(PageVerifyAction config,
                        String requestCode,
                        IYodaVerifyListener listener,
                        VerifyHandler callback,
                        BusinessVerifyTimeoutHandler timeoutHandler) {
        this.verifyConfig = config;
        this.requestCode = requestCode;
        this.listener = listener;
        this.callback = callback;
        this.timeoutHandler = timeoutHandler;
    }

    @Override
    public final Object execute() {
        final int type = verifyConfig.request.getType();
        final YodaBaseFragment fragment = verifyConfig.request.createFragment();
        // The bundle belongs to the PageVerifyAction, so creating and filling it here changes that
        // config. A pre_request_code already stored in it by a PreRequestVerifyAction on the same
        // config stays in place.
        if (verifyConfig.extras == null) {
            verifyConfig.extras = new Bundle();
        }
        verifyConfig.extras.putString("request_code", requestCode);
        // Same call as in PreRequestVerifyAction, except that the fourth argument carries the
        // timeout handler instead of null.
        fragment.initVerify(verifyConfig.extras, listener, callback, timeoutHandler, type);
        return fragment;
    }

    @Override
    public final String getTag() {
        // Tag and type both come from the wrapped request, not from this wrapper.
        return verifyConfig.request.getTag();
    }

    @Override
    public final int getType() {
        return verifyConfig.request.getType();
    }
}
