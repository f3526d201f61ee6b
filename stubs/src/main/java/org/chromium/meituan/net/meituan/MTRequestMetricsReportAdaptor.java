package org.chromium.meituan.net.meituan;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import org.chromium.meituan.net.impl.c_2;

/** Where the engine hands request metrics and network-quality updates to the app. */
public final class MTRequestMetricsReportAdaptor {
    public static volatile a_2 a;
    public static volatile b_2 b;

    private MTRequestMetricsReportAdaptor() {
    }

    public interface a_2 {
        void a(org.chromium.meituan.net.d.e_2 metricsSource, c_2 response);
    }

    public interface b_2 {
        void nqeInfoUpdate(int httpRtt, int transportRtt, int throughputKbps);

        void nqeStatusUpdate(int effectiveType);
    }
}
