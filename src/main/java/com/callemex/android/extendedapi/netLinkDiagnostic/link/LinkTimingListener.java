/*
 * Times the phases of one OkHttp call with wall-clock milliseconds and writes durations, host, DNS
 * answers and the connected address into a shared LinkMetrics. Each start callback stamps a field
 * here, and the matching end callback subtracts that stamp. Any duration at or above
 * timeoutThreshold is stored as 0. requestTime is measured from connectEndTime, and
 * responseBodyEnd derives waitTime from the response start, connectEndTime and requestTime, so it
 * relies on those callbacks having run earlier in the same call.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.link;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class LinkTimingListener extends EventListener {

    public long callStartTime;
    public long dnsStartTime;
    public long connectStartTime;
    public long secureConnectStartTime;
    public long connectEndTime;
    public long responseStartTime;

    //耗时达到该阈值时记为0
    public long timeoutThreshold = 300000L;

    public LinkMetrics metrics;

    public LinkTimingListener(LinkMetrics linkMetrics) {
        this.metrics = linkMetrics;
    }


    @Override
    public final void callEnd(Call call) {
        metrics.totalTime = System.currentTimeMillis() - callStartTime;
        if (metrics.totalTime >= timeoutThreshold) {
            metrics.totalTime = 0;
        }
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        metrics.totalTime = System.currentTimeMillis() - callStartTime;
        if (metrics.totalTime >= timeoutThreshold) {
            metrics.totalTime = 0;
        }
    }

    @Override
    public final void callStart(Call call) {
        callStartTime = System.currentTimeMillis();
    }

    @Override
    public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // ip and port are set again from the address that actually connected, replacing values
        // from earlier connectStart attempts.
        metrics.connectTime = System.currentTimeMillis() - connectStartTime;
        metrics.ip = inetSocketAddress.getAddress().getHostAddress();
        metrics.port = inetSocketAddress.getPort();
        if (metrics.connectTime >= timeoutThreshold) {
            metrics.connectTime = 0;
        }
        // connectEndTime is the base for requestTime and waitTime. requestTime is reset so that
        // the request phase is measured only after this connection.
        connectEndTime = System.currentTimeMillis();
        metrics.requestTime = 0;
    }

    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A failed attempt still records its duration; if a later attempt connects, connectEnd
        // overwrites it.
        metrics.connectTime = System.currentTimeMillis() - connectStartTime;
        if (metrics.connectTime >= timeoutThreshold) {
            metrics.connectTime = 0;
        }
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        //多IP时会多次调用
        metrics.ip = inetSocketAddress.getAddress().getHostAddress();
        metrics.port = inetSocketAddress.getPort();
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public final void dnsEnd(Call call, String s, List<InetAddress> list) {
        metrics.dnsTime = System.currentTimeMillis() - dnsStartTime;
        metrics.host = s;
        // Builds a string such as "host = addr1, addr2, " from each address's string form, with a
        // trailing separator. An empty host gives an empty string, and null entries are skipped.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(s)) {
            sb.append(s).append(" = ");
            if (list.size() > 0) {
                for (InetAddress item : list) {
                    if (item != null) {
                        sb.append(item).append(", ");
                    }
                }
            }
        }
        metrics.dnsResult = sb.toString();
        if (metrics.dnsTime >= timeoutThreshold) {
            metrics.dnsTime = 0;
        }
    }

    @Override
    public final void dnsStart(Call call, String s) {
        dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public final void requestBodyEnd(Call call, long l) {
        // Both request callbacks measure from connectEndTime, so the later one covers headers plus
        // body. If connectEnd never ran in this call, connectEndTime is 0, the difference is the
        // whole epoch time, and the threshold turns it into 0.
        metrics.requestTime = System.currentTimeMillis() - connectEndTime;
        if (metrics.requestTime >= timeoutThreshold) {
            metrics.requestTime = 0;
        }
    }

    @Override
    public final void requestHeadersEnd(Call call, Request request) {
        metrics.requestTime = System.currentTimeMillis() - connectEndTime;
        if (metrics.requestTime >= timeoutThreshold) {
            metrics.requestTime = 0;
        }
    }

    @Override
    public final void responseBodyEnd(Call call, long l) {
        metrics.responseTime = System.currentTimeMillis() - responseStartTime;
        if (metrics.responseTime >= timeoutThreshold) {
            metrics.responseTime = 0;
        }
        // Gap between finishing the request and starting the response. Example: connect end at
        // 1000, requestTime 20 and response start at 1100 give 80.
        metrics.waitTime = responseStartTime - (connectEndTime + metrics.requestTime);
        if (metrics.waitTime >= timeoutThreshold) {
            metrics.waitTime = 0;
        }
    }

    @Override
    public final void responseBodyStart(Call call) {
        // Keeps the stamp from responseHeadersStart so that responseBodyEnd spans headers and
        // body. A new stamp is set only when the headers start was not recorded.
        if (responseStartTime == 0) {
            responseStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void responseHeadersEnd(Call call, Response response) {
        // responseBodyEnd overwrites this value when a body is read, measuring from the same start
        // stamp.
        metrics.responseTime = System.currentTimeMillis() - responseStartTime;
        if (metrics.responseTime >= timeoutThreshold) {
            metrics.responseTime = 0;
        }
    }

    @Override
    public final void responseHeadersStart(Call call) {
        responseStartTime = System.currentTimeMillis();
        metrics.responseTime = 0;
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        metrics.secureConnectTime = System.currentTimeMillis() - secureConnectStartTime;
        if (metrics.secureConnectTime >= timeoutThreshold) {
            metrics.secureConnectTime = 0;
        }
    }

    @Override
    public final void secureConnectStart(Call call) {
        secureConnectStartTime = System.currentTimeMillis();
    }

}
