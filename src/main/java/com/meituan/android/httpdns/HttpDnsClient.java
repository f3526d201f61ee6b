package com.meituan.android.httpdns;

/** An HTTP DNS client whose task a shrunk holder's arm runs. Nothing in the tree makes one or tells what its task is. */
public final class HttpDnsClient {

    public static void runTask(HttpDnsClient client) {
    }
}
