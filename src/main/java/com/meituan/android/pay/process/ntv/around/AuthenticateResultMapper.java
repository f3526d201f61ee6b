/*
 * Final flatMap stage of the certificate-status chain. It takes the identity-signature result,
 * reports an authenticate analytics event, and hands the user auth signature to the HKE client;
 * the observable returned by authenticate becomes the chain's next emission.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.CFCAModel.IdentifySignatureResult;

import java.util.HashMap;

import rx.functions.Func1;

public final class AuthenticateResultMapper implements Func1 {

    public final CertAuthFlow controller;

    public final String scene;

    public AuthenticateResultMapper(
            final CertAuthFlow controller,
            final String scene
    ) {
        this.controller = controller;
        this.scene = scene;
    }

    @Override
    public final Object call(Object o) {
        // AuthSignatureValidFilter runs just before this mapper and drops results without
        // signature info, so the chained getters below do not meet null.
        IdentifySignatureResult result = (IdentifySignatureResult) o;
        // analyse
        final String actionAuthenticate = "authenticate";
        HashMap<String, Object> valAuthenticate = new HashMap<>();
        // Scene is added only when it is non-null; the action entry is added on every call.
        if (!TextUtils.isEmpty("scene") && scene != null) {
            valAuthenticate.put("scene", scene);
        }
        if (!TextUtils.isEmpty("action")) {
            valAuthenticate.put("action", actionAuthenticate);
        }
        AnalyseReporter.report("b_pay_ygwu8dbp_sc", valAuthenticate, NetworkUtils.getDeviceInfo(controller.activity));
        return controller.cfcaSdk.authenticate(result.getIdentifySignatureInfo().getUserAuthSig());
    }
}
