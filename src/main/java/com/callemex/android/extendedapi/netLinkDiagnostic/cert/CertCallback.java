/*
 * Empty marker type. CertFetcher implements it, and CertTrustManager casts it back to CertFetcher.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.cert;

public interface CertCallback  {
}
