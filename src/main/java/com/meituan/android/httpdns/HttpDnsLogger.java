/*
 * Shared Logger2 singleton whose log ignores the message and only runs InitChecker's DnsConfig
 * check.
 */
package com.meituan.android.httpdns;

public final class HttpDnsLogger implements Logger2 {
    public static final HttpDnsLogger INSTANCE = new HttpDnsLogger();

    @Override
    public final void log(String log) {
        InitChecker.ensureInitialized();
    }
}
