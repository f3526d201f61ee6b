/*
 * Verification request that builds the fragment of the wrapped PageVerifyAction and prepares it
 * with both a request code and a pre-request code. execute writes both codes into the wrapped
 * action's extras bundle. It then passes that bundle, the listener and the handler to initVerify.
 * Tag and type are read from the wrapped request.
 */
package com.meituan.android.yoda.action;

import android.os.Bundle;

import com.meituan.android.yoda.IYodaVerifyListener;
import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.interfaces.VerifyHandler;
import com.meituan.android.yoda.interfaces.VerifyRequest;

public final class PreRequestVerifyAction implements VerifyRequest {

    public final String preRequestCode;
    public final String requestCode;
    public final IYodaVerifyListener listener;
    public final VerifyHandler callback;
    public final PageVerifyAction verifyConfig;

    public PreRequestVerifyAction(PageVerifyAction config,
                           String preRequestCode,
                           String requestCode,
                           IYodaVerifyListener listener,
                           VerifyHandler callback) {
        this.verifyConfig = config;
        this.preRequestCode = preRequestCode;
        this.requestCode = requestCode;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final Object execute() {
        // The type is read before the fragment is created and is passed into initVerify as its
        // last argument.
        final int type = verifyConfig.request.getType();
        final YodaBaseFragment fragment = verifyConfig.request.createFragment();
        // The bundle is created only if missing and is then mutated in place, so both codes are
        // written into the PageVerifyAction itself and remain there for later users of that
        // config.
        if (verifyConfig.extras == null) {
            verifyConfig.extras = new Bundle();
        }
        verifyConfig.extras.putString("request_code", requestCode);
        verifyConfig.extras.putString("pre_request_code", preRequestCode);
        // This action has no timeout handler, so null fills that argument.
        fragment.initVerify(verifyConfig.extras, listener, callback, null, type);
        // Returned as Object, as VerifyRequest requires, after initVerify has run.
        return fragment;
    }

    @Override
    public final String getTag() {
        return verifyConfig.request.getTag();
    }

    @Override
    public final int getType() {
        return verifyConfig.request.getType();
    }
}
