package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's get-token task (the vendor SDK is not served).
 */
public final class p {
    public final u client;
    public final a_2<String> callback;
    public final boolean sync;

    public p(u client, a_2<String> callback, boolean sync) {
        this.client = client;
        this.callback = callback;
        this.sync = sync;
    }
}
