/*
 * Second stage of the certificate-status chain. It turns verified real-name info into the HKE
 * client's random request after logging an analytics event. The observable returned by
 * requestRandom becomes the chain's next source, and after ResumeAction.FILTER OrgSignatureMapper
 * receives its String output.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.CFCAModel.RealNameInfo;
import com.meituan.android.paybase.config.PayConfig;

import java.util.HashMap;

import rx.functions.Func1;

public final class IdentityCertRequestMapper implements Func1 {

    public final CertAuthFlow controller;

    public final String scene;

    public IdentityCertRequestMapper(final CertAuthFlow controller,
                                     final String scene) {
        this.controller = controller;
        this.scene = scene;
    }

    @Override
    public final Object call(Object o) {
        // RealNameFilter has already required identity info with a name, type and number and a
        // mobile number, so these getters return values; the device id from PayConfig is the fifth
        // argument.
        RealNameInfo info = (RealNameInfo) o;
        // analyse
        final String actionHKERandom = "hkeRandom";
        HashMap<String, Object> valHKERandom = new HashMap<>();
        if (!TextUtils.isEmpty("scene") && scene != null) {
            valHKERandom.put("scene", scene);
        }
        if (!TextUtils.isEmpty("action")) {
            valHKERandom.put("action", actionHKERandom);
        }
        AnalyseReporter.report("b_pay_ygwu8dbp_sc", valHKERandom, NetworkUtils.getDeviceInfo(controller.activity));
        return controller.cfcaSdk.requestRandom(info.getIdentityInfo().getName(), info.getIdentityInfo().getIdentityType(), info.getIdentityInfo().getIdentityNo(), info.getUserMobileNo(), PayConfig.getInstance().getDeviceId());
    }
}
