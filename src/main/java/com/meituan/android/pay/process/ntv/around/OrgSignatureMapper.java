/*
 * Third stage of the certificate-status chain. It takes the string emitted by the HKE random
 * request, logs an orgSignature event, and returns a deferred observable that asks the server to
 * sign that string through IdentitySignatureSubscribe.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public final class OrgSignatureMapper implements Func1 {

    public final CertAuthFlow controller;

    public final String scene;

    public final CertStatusInfo signModel;

    public OrgSignatureMapper(
            final CertAuthFlow controller,
            final String scene,
            final CertStatusInfo signModel
    ) {
        this.controller = controller;
        this.scene = scene;
        this.signModel = signModel;
    }

    @Override
    public final Object call(Object o) {
        // The upstream value is cast to String. The status model is passed along so the signature
        // response can record the user auth hash on it.
        String identity = (String) o;
        // analyse
        final String actionOrgSignature = "orgSignature";
        HashMap<String, Object> valOrgSignature = new HashMap<>();
        if (!TextUtils.isEmpty("scene") && scene != null) {
            valOrgSignature.put("scene", scene);
        }
        if (!TextUtils.isEmpty("action")) {
            valOrgSignature.put("action", actionOrgSignature);
        }
        AnalyseReporter.report("b_pay_ygwu8dbp_sc", valOrgSignature, NetworkUtils.getDeviceInfo(controller.activity));
        // Nothing is sent until flatMap subscribes to this observable, and the shared callback is
        // swapped only then.
        return Observable.create(new IdentitySignatureSubscribe(controller, signModel, identity));
    }
}
