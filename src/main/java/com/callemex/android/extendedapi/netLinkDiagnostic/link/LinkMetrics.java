/*
 * Holds the host, resolved addresses, connected address and phase durations that
 * LinkTimingListener writes during an OkHttp call, and formats them as a readable summary.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.link;

import com.callemex.android.extendedapi.netLinkDiagnostic.NetDiagnosticsConstant;

public final class LinkMetrics {

    public String url;
    public String host;
    public String dnsResult;
    public String ip;
    public int port;

    //以下耗时为系统时间，如果执行过程中系统时间发生变化，数据可能有问题
    //从调用开始到结束的总时间
    public long totalTime;
    //请求dns时间
    public long dnsTime;
    //请求建立连接时间
    public long connectTime;
    //保证安全请求建立时间
    public long secureConnectTime;
    //请求头和请求body耗时
    public long requestTime;
    //响应头和响应body耗时
    public long responseTime;
    //服务器处理时间，waitTime = 开始收到响应的时间 - (连接建立完成的时间 + requestTime)
    public long waitTime;


    public LinkMetrics(String url) {
        this.url = url;
    }

    @Override
    public final String toString() {
        // A zero total, for example when callEnd never ran, is rebuilt from the phase sums,
        // without secureConnectTime. Example: dns 20, connect 30, request 5, response 10 and wait
        // 40 give 105. Note that toString writes this value back into the field.
        if (totalTime == 0) {
            totalTime = dnsTime + connectTime + requestTime + responseTime + waitTime;
        }

        StringBuilder sb = new StringBuilder();
        long[] values = new long[]{dnsTime, connectTime, secureConnectTime, waitTime, responseTime, totalTime};
        sb.append(String.format("DNS End %s \n", dnsResult));
        sb.append(String.format("Connected to  %s/%s:%d\n", host, ip, port));

        // Titles pair with values by index, so LINK_EVENT_TITLES must not have more than the six
        // entries of values, or indexing throws.
        for (int i = 0; i < NetDiagnosticsConstant.LINK_EVENT_TITLES.length; i++) {
            sb.append(String.format("%s: %d, ", NetDiagnosticsConstant.LINK_EVENT_TITLES[i], values[i]));
        }

        return sb.toString();
    }
}
