package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's init task (the vendor SDK is not served).
 */
public final class m implements Runnable {
    public final k0 options;

    public m(k0 options) {
        this.options = options;
    }

    @Override
    public void run() {
        u.e.context = options.a;
    }
}
