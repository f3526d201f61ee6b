package com.meituan.android.paybase.fingerprint.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the fingerprint page needs to turn soter fingerprint pay on: the key's alias, the server's
 * challenge that the key signs, the scene, and extra values for the verify request.
 */
public class OpenSoterFingerprintData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String alias;
    private final String challenge;
    private final String scene;
    private final HashMap<String, String> extraParams;

    public OpenSoterFingerprintData(String alias, String challenge, String scene, HashMap<String, String> extraParams) {
        this.alias = alias;
        this.challenge = challenge;
        this.scene = scene;
        this.extraParams = extraParams;
    }
}
