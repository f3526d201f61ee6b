/*
 * Stateless Rx predicate that lets an identity-signature result through only when it carries a
 * non-empty user auth signature, so the authenticate step after it can read that signature
 * directly.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.pay.model.CFCAModel.IdentifySignatureResult;

import rx.functions.Func1;

public final class AuthSignatureValidFilter implements Func1<IdentifySignatureResult, Boolean> {

    /**
     * Shared instance; the filter keeps no state.
     */
    public static final AuthSignatureValidFilter INSTANCE = new AuthSignatureValidFilter();

    @Override
    public final Boolean call(IdentifySignatureResult result) {
        return result != null
                && result.getIdentifySignatureInfo() != null
                && !TextUtils.isEmpty(result.getIdentifySignatureInfo().getUserAuthSig())
                ? true
                : false;
    }
}
