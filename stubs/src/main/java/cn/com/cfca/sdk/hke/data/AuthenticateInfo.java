// Part of the stand-in for the CFCA HKE SDK (see HKEApi): what an authentication gives, the
// user's certificates.
package cn.com.cfca.sdk.hke.data;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateInfo {
    private final List<CFCACertificate> certificates = new ArrayList<>();

    public List<CFCACertificate> getCertificates() {
        return certificates;
    }
}
