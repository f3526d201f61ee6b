package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/**
 * The engine (Cronet's CronetEngine) with the vendor's tuning setters. The stand-in keeps the
 * values it is given.
 */
public abstract class h {
    public boolean complexConnect;
    public int complexConnectTimeout;
    public int complexConnectTimes;
    public int complexParallelFirstConnectCount;
    public int normalConnectInterval;
    public boolean parallelConnect;
    public int parallelConnectDelayInterval;
    public int nqeEstimatorPercentile;
    public int totalPicTimeout;
    public int totalApiTimeout;
    public int picReadWriteTimeout;
    public int localDnsTimeout;
    public int connectTimeout;
    public boolean timeoutEnable;
    public boolean nqeEnable;
    public int httpDnsRetryInterval;
    public int dnsPreFetchExpireTime;
    public String domainQuicList;
    public boolean httpDnsEnabled = true;
    public String platformCode;
    public String uuid;
    public String dnsConfig;
    public final java.util.List<m> logListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final java.util.List<n> qualityListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void d(boolean useComplexConnect) { complexConnect = useComplexConnect; }

    public void a(int timeout) { complexConnectTimeout = timeout; }

    public void b(int times) { complexConnectTimes = times; }

    public void c(int count) { complexParallelFirstConnectCount = count; }

    public void h(int interval) { normalConnectInterval = interval; }

    public void e(boolean useParallelConnect) { parallelConnect = useParallelConnect; }

    public void i(int delay) { parallelConnectDelayInterval = delay; }

    public void m(int percentile) { nqeEstimatorPercentile = percentile; }

    public void l(int timeout) { totalPicTimeout = timeout; }

    public void k(int timeout) { totalApiTimeout = timeout; }

    public void j(int timeout) { picReadWriteTimeout = timeout; }

    public void g(int timeout) { localDnsTimeout = timeout; }

    public void d(int timeout) { connectTimeout = timeout; }

    public void c(boolean enable) { timeoutEnable = enable; }

    public void b(boolean enable) { nqeEnable = enable; }

    public void f(int interval) { httpDnsRetryInterval = interval; }

    public void e(int expire) { dnsPreFetchExpireTime = expire; }

    public void c(String domainQuic) { domainQuicList = domainQuic; }

    /** Turns HTTPDNS off. */
    public void b() { httpDnsEnabled = false; }

    public void a(String platform) { platformCode = platform; }

    public void d(String id) { uuid = id; }

    public void b(String config) { dnsConfig = config; }

    public void a(m listener) { logListeners.add(listener); }

    public void a(n listener) { qualityListeners.add(listener); }
}
