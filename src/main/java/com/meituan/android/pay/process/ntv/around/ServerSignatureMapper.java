/*
 * flatMap stage of startSign. It hands a server signature result's message and sig info to the HKE
 * client's signMessage, and the String that call emits is the signed data startSign puts in the
 * tip.
 */
package com.meituan.android.pay.process.ntv.around;

import com.meituan.android.pay.model.CFCAModel.ServerSignatureResult;

import rx.functions.Func1;

public final class ServerSignatureMapper implements Func1 {

    public final CertAuthFlow controller;

    public ServerSignatureMapper(final CertAuthFlow controller) {
        this.controller = controller;
    }

    @Override
    public final Object call(Object o) {
        ServerSignatureResult result = (ServerSignatureResult) o;
        return controller.cfcaSdk.signMessage(result.getSignatureInfo().getSigMessage(), result.getSignatureInfo().getSigInfo());
    }
}
