package com.meituan.metrics.traffic;

import java.util.List;
import java.util.Map;

/**
 * Counts the traffic of a network stack that reports its exchanges by their totals (bytes sent,
 * status and headers, bytes received) rather than through streams: the record goes to the
 * traffic center once the received bytes are known.
 */
public final class TrafficRecorder {

    private TrafficRecorder() {
    }

    public static TrafficCall newCall(String url, TrafficCenter center) {
        return new RecordCall(url, center);
    }

    public static final class RecordCall implements TrafficCall {
        public final String url;
        public final TrafficCenter center;
        public TrafficRecord.TrafficDetail detail;
        public long txBytes;
        public long rxBytes;
        public boolean finished;

        public RecordCall(String url, TrafficCenter center) {
            this.url = url;
            this.center = center;
        }

        public void setTrafficDetail(TrafficRecord.TrafficDetail detail) {
            this.detail = detail;
        }

        public synchronized void onRequestBody(long bytes) {
            txBytes += bytes;
        }

        /** The status line ("HTTP/1.1 200 OK\r\n") and the header block count as received bytes. */
        public synchronized void onResponseHeaders(int code, String message, Map<String, List<String>> headers) {
            rxBytes += 12 + String.valueOf(code).length() + (message == null ? 0 : message.length())
                    + TrafficInterceptor.headerBytes(headers);
            if (detail != null) {
                if (detail.extras == null) {
                    detail.extras = new java.util.HashMap<>();
                }
                detail.extras.put("responseCode", code);
            }
        }

        /** The last step of an exchange: the record is handed to the center, once. */
        public void onResponseBody(long bytes) {
            TrafficRecord record;
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
                rxBytes += bytes;
                record = new TrafficRecord(url);
                record.url = url;
                record.txBytes = txBytes;
                record.rxBytes = rxBytes;
                record.detail = detail;
                if (detail != null) {
                    record.channel = detail.channel;
                }
            }
            if (center != null) {
                center.addRecord(record);
            }
        }
    }
}
