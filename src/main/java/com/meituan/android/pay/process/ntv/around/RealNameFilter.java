/*
 * First filter of the certificate-status chain; it checks the real-name query result. Complete
 * verified info passes on to the random request. An unverified user with a verify url is reported
 * straight to the listener with status "2" and stops the chain. Anything else is dropped without
 * notice.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.model.CFCAModel.RealNameInfo;
import com.meituan.android.pay.process.CertStatusCallback;

import java.util.HashMap;

import rx.functions.Func1;

public final class RealNameFilter implements Func1<RealNameInfo, Boolean> {

    public final CertAuthFlow controller;

    public final CertStatusInfo signModel;

    public final CertStatusCallback listener;

    public final String scene;

    public RealNameFilter(
            final CertAuthFlow controller,
            final CertStatusInfo signModel,
            final CertStatusCallback listener,
            final String scene) {
        this.controller = controller;
        this.signModel = signModel;
        this.listener = listener;
        this.scene = scene;
    }

    /**
     * Passes only complete real-name info; an unverified user is reported to the listener with the verify url.
     */
    @Override
    public final Boolean call(RealNameInfo info) {
        // Passing requires flag "1" plus a non-empty name, identity type, identity number and
        // mobile number, all of which IdentityCertRequestMapper reads.
        if (info != null && TextUtils.equals(info.getRealNameFlag(), "1")
                && info.getIdentityInfo() != null
                && !TextUtils.isEmpty(info.getIdentityInfo().getName())
                && !TextUtils.isEmpty(info.getIdentityInfo().getIdentityType())
                && !TextUtils.isEmpty(info.getIdentityInfo().getIdentityNo())
                && !TextUtils.isEmpty(info.getUserMobileNo())) {
            return true;
        } else if (info != null && TextUtils.equals(info.getRealNameFlag(), "0")
                && !TextUtils.isEmpty(info.getRealNameVerifyUrl())) {
            // This is the same status model runAuthFlow's observer would fill, so the listener
            // gets the url with status "2". Returning false afterwards stops the chain from
            // reporting a second time.
            signModel.setRealNameVerifyUrl(info.getRealNameVerifyUrl());
            signModel.setStatus("2");
            listener.onCertStatus(signModel);
            // analyse
            final String actionSuccess = "success";
            HashMap<String, Object> val = new HashMap<>();
            if (!TextUtils.isEmpty("scene") && scene != null) {
                val.put("scene", scene);
            }
            if (!TextUtils.isEmpty("action")) {
                val.put("action", actionSuccess);
            }
            final String status = signModel.getStatus();
            if (!TextUtils.isEmpty("succ_status") && status != null) {
                val.put("succ_status", status);
            }
            AnalyseReporter.report("b_pay_ygwu8dbp_sc", val, NetworkUtils.getDeviceInfo(controller.activity));
            return false;
        }
        // Example: flag "1" with an empty mobile number, or flag "0" without a url, ends here; the
        // chain completes without emitting and the listener is not called.
        return false;
    }
}
