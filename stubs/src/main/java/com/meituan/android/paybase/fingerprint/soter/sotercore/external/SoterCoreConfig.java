// Part of the Soter stand-in (see SoterClient): the TEE key store. This device has no Soter
// support, so no key is ever made: the keys are absent, and the states callers set are kept in
// memory only.
package com.meituan.android.paybase.fingerprint.soter.sotercore.external;

import java.util.HashMap;
import java.util.Map;

public final class SoterCoreConfig {

    /** Storage key of the flag that tells whether Soter may be used. */
    public static final String FLAG_KEY = "soter_enable_flag";

    private static final Map<String, Boolean> KEY_STATES = new HashMap<>();

    public static boolean isSoterEnabled() {
        return false;
    }

    public static boolean isCheckEnabled() {
        return false;
    }

    public static synchronized boolean isKeyPresent(String keyName) {
        return false;
    }

    public static synchronized boolean isKeyValid(String keyName) {
        return Boolean.TRUE.equals(KEY_STATES.get(keyName)) && isKeyPresent(keyName);
    }

    public static synchronized void updateKeyState(String keyName, boolean valid) {
        KEY_STATES.put(keyName, valid);
    }

    public static synchronized void clearAllKeys() {
        KEY_STATES.clear();
    }

    /** The app's secure key (ASK); none without Soter. */
    public static SoterSignedKey getAskKey() {
        return null;
    }

    /** A module's auth key; none without Soter. */
    public static SoterSignedKey getAuthKey(String moduleId) {
        return null;
    }

    /** The device model as Soter reports it; empty without Soter. */
    public static String getModelKey() {
        return "";
    }
}
