package com.facebook.react.devsupport;

/**
 * MRN's switch of the dev support class that its engine's manager factory builds (a simple
 * class name in this package); the engine itself is not in this build.
 */
public final class e {
    public static volatile String a = "BridgeDevSupportManager";

    private e() {
    }
}
