/*
 * Turns certificate download into an Observable: each subscription calls downloadCertificate with
 * the stored id and a CertificateCallback that wraps the subscriber.
 */
package com.meituan.android.cfca;

import rx.Observable;
import rx.Subscriber;

public final class CertificateDownloadOnSubscribe implements Observable.OnSubscribe {
    public final String certificateId;
    public final CFCAHkeClient client;

    public CertificateDownloadOnSubscribe(CFCAHkeClient client, String certificateId) {
        this.client = client;
        this.certificateId = certificateId;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.client.hkeApi.downloadCertificate(this.certificateId, new CertificateCallback((Subscriber) obj));
    }
}
