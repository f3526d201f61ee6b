package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

/** What a finished request reports (Cronet's RequestFinishedInfo). */
public abstract class t {
    public abstract String getUrl();

    public abstract b_2 getMetrics();

    public abstract y getResponseInfo();

    public abstract e_2 getException();

    public abstract int getFinishedReason();

    public abstract int getNetStatus();

    public abstract int getHttpRttMs();

    public abstract int getTransportRttMs();

    public abstract int getDownstreamThroughputKbps();

    /** Listener told of every finished request (Cronet's RequestFinishedInfo.Listener). */
    public abstract static class a_2 {
        private final Executor executor;

        public a_2(Executor executor) {
            this.executor = executor;
        }

        public Executor getExecutor() {
            return executor;
        }

        public abstract void onRequestFinished(t requestInfo);
    }

    /** Timings and connection facts of one request (Cronet's RequestFinishedInfo.Metrics). */
    public abstract static class b_2 {
        public abstract Date getRequestStart();

        public abstract Date getDnsStart();

        public abstract Date getDnsEnd();

        public abstract Date getConnectStart();

        public abstract Date getConnectEnd();

        public abstract Date getSslStart();

        public abstract Date getSslEnd();

        public abstract Date getSendingStart();

        public abstract Date getSendingEnd();

        public abstract Date getResponseStart();

        public abstract Date getRequestEnd();

        public abstract boolean getSocketReused();

        public abstract Long getTtfbMs();

        public abstract Long getSentByteCount();

        public abstract Long getReceivedByteCount();

        public abstract String getRequestStep();

        public abstract String getRemoteIp();

        public abstract int getDnsLookupType();

        public abstract List<String> getDnsIpList();

        public abstract int getConnectionTryNum();

        public abstract int getConnectionFailedNum();

        public abstract int getSuccessConnectionIndex();

        public abstract int getTlsVersion();

        public abstract boolean getZeroRtt();

        public abstract int getQuicEarlyDataReason();

        public abstract int getAlternateProtocolUsage();

        public abstract String getExtraInfo();
    }
}
