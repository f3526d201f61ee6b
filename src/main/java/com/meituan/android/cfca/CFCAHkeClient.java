/*
 * Wraps an HKEApi so that each of its four operations becomes a lazy Observable. Nothing reaches
 * the SDK until someone subscribes, and then the matching OnSubscribe class calls the API with
 * this client and the stored arguments.
 */
package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.HKEApi;
import cn.com.cfca.sdk.hke.data.AuthenticateInfo;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import java.util.List;

import rx.Observable;

public final class CFCAHkeClient {
    public HKEApi hkeApi;

    public CFCAHkeClient(HKEApi hkeApi) {
        this.hkeApi = hkeApi;
    }

    public final Observable<AuthenticateInfo> authenticate(String serverSignature) {
        return Observable.create(new AuthenticateOnSubscribe(this, serverSignature));
    }

    public final Observable<List<CFCACertificate>> downloadCertificate(String certificateId) {
        return Observable.create(new CertificateDownloadOnSubscribe(this, certificateId));
    }

    /**
     * All five arguments go to requestHKEServerRandom unchanged and in the same order.
     */
    public final Observable<String> requestRandom(String arg1, String arg2, String arg3, String arg4, String arg5) {
        return Observable.create(new RandomOnSubscribe(this, arg1, arg2, arg3, arg4, arg5));
    }

    public final Observable<String> signMessage(String message, String businessId) {
        return Observable.create(new SignMessageOnSubscribe(this, message, businessId));
    }
}
