/*
 * A stateless RxJava predicate, shared through INSTANCE. It keeps a server signature result only
 * when the result, its signature info, the origin text and the signature text are all present and
 * non-empty. A null input returns FALSE instead of throwing.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.pay.model.CFCAModel.ServerSignatureResult;

import rx.functions.Func1;

public final class SignatureResultFilter implements Func1 {
    public static final SignatureResultFilter INSTANCE = new SignatureResultFilter();

    @Override
    public final Object call(Object obj) {
        ServerSignatureResult serverSignatureResult = (ServerSignatureResult) obj;
        return (serverSignatureResult == null || serverSignatureResult.getSignatureInfo() == null || TextUtils.isEmpty(serverSignatureResult.getSignatureInfo().getOriginText()) || TextUtils.isEmpty(serverSignatureResult.getSignatureInfo().getSigInfo())) ? Boolean.FALSE : Boolean.TRUE;
    }
}
