package com.sankuai.meituan.kernel.net.httpDns;

import com.meituan.android.httpdns.HttpDnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The kernel's entry to HTTP DNS for okhttp3.Dns implementations: the addresses the resolver
 * gives for a host.
 */
public final class HttpDnsHelper {

    private HttpDnsHelper() {
    }

    public static List<InetAddress> lookup(HttpDnsResolver resolver, String host) throws UnknownHostException {
        return resolver.lookup(host);
    }
}
