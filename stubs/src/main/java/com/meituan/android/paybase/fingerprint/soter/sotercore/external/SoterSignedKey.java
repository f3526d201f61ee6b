// Part of the Soter stand-in (see SoterClient): a key made in the TEE, its public part as JSON and
// the TEE's signature of it.
package com.meituan.android.paybase.fingerprint.soter.sotercore.external;

public final class SoterSignedKey {
    private final String json;
    private final String signature;

    public SoterSignedKey(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    public String getJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }
}
