/*
 * Builds the record of one HTTP exchange by estimating its size on the wire. onRequest and
 * onResponse size the request line and the header blocks through headerBytes, and the stream
 * wrappers add body bytes as they pass. A Recorder's counters are guarded by its own monitor, so
 * stream threads and callbacks can update it at the same time. finish is the single exit, and the
 * first call builds a TrafficRecord with tx as request head plus body and rx as response head plus
 * body. bindRecord should come first so that ttfb and duration have a start time.
 */
package com.meituan.metrics.traffic;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Counts the bytes of one exchange of a network stack that has no traffic hook of its own: the
 * request line and headers, the body written, the status line and headers, and the body read. The
 * record goes to the dispatcher once, when the response body ends, the exchange fails or the
 * connection is closed, whichever comes first.
 */
public final class TrafficInterceptor {

    private TrafficInterceptor() {
    }

    public static Object newRecorder(String url, TrafficDispatcher dispatcher) {
        return new Recorder(url, dispatcher);
    }

    /** Bytes of a header block as it goes on the wire: "Name: value\r\n" per value, then "\r\n". */
    public static long headerBytes(Map<String, List<String>> headers) {
        // Starts at 2 for the blank line that ends the block; a null map counts only that.
        long size = 2;
        if (headers == null) {
            return size;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // A header whose value list is null adds nothing.
            if (entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                if (entry.getKey() == null) {
                    // The status line stands under a null name.
                    size += (value == null ? 0 : value.length()) + 2;
                } else {
                    // For example Host: a.com adds 4 + 2 + 5 + 2 = 13, so {Host=[a.com]} gives 15;
                    // each value of a repeated header counts as its own line.
                    size += entry.getKey().length() + 2 + (value == null ? 0 : value.length()) + 2;
                }
            }
        }
        return size;
    }

    public static final class Recorder {
        public final String url;
        public final TrafficDispatcher dispatcher;
        public TrafficRecord.TrafficDetail detail;
        public long requestHeaderBytes;
        public long requestBodyBytes;
        public long responseHeaderBytes;
        public long responseBodyBytes;
        /**
         * -1 means no response arrived; finish puts responseCode into the extras only when it is 0
         * or more.
         */
        public int responseCode = -1;
        public Throwable failure;
        /**
         * Set once inside finish under the lock; it keeps the record from being sent twice.
         */
        public boolean finished;

        public Recorder(String url, TrafficDispatcher dispatcher) {
            this.url = url;
            this.dispatcher = dispatcher;
        }

        /**
         * startTime set here is what onResponse uses for ttfb and finish uses for duration; a null
         * detail leaves both unset.
         */
        public void bindRecord(TrafficRecord.TrafficDetail detail) {
            this.detail = detail;
            if (detail != null) {
                detail.url = url;
                detail.startTime = System.currentTimeMillis();
            }
        }

        public synchronized void onRequest(String method, Map<String, List<String>> headers) {
            // Request line: "METHOD url HTTP/1.1\r\n".
            requestHeaderBytes = (method == null ? 0 : method.length()) + 1 + url.length() + 11
                    + headerBytes(headers);
        }

        public synchronized void onResponse(int code, String message, Map<String, List<String>> headers) {
            responseCode = code;
            responseHeaderBytes = headerBytes(headers);
            // ttfb is taken from the first response only, and only after bindRecord gave a start
            // time.
            if (detail != null && detail.ttfb == 0 && detail.startTime > 0) {
                detail.ttfb = System.currentTimeMillis() - detail.startTime;
            }
        }

        public InputStream wrapInputStream(InputStream in) {
            if (in == null) {
                return null;
            }
            return new FilterInputStream(in) {
                @Override
                public int read() throws IOException {
                    int b = super.read();
                    // A negative result is end of stream and ends the exchange; later reads call
                    // finish again, which then does nothing.
                    if (b < 0) {
                        finish();
                    } else {
                        addResponseBody(1);
                    }
                    return b;
                }

                @Override
                public int read(byte[] buffer, int off, int len) throws IOException {
                    int n = super.read(buffer, off, len);
                    if (n < 0) {
                        finish();
                    } else {
                        addResponseBody(n);
                    }
                    return n;
                }

                @Override
                public void close() throws IOException {
                    // finish runs in finally, so a failing close still sends the record; a body
                    // closed before its end is counted with the bytes read so far.
                    try {
                        super.close();
                    } finally {
                        finish();
                    }
                }
            };
        }

        public OutputStream wrapOutputStream(OutputStream out) {
            if (out == null) {
                return null;
            }
            return new FilterOutputStream(out) {
                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    addRequestBody(1);
                }

                @Override
                public void write(byte[] buffer, int off, int len) throws IOException {
                    out.write(buffer, off, len);
                    addRequestBody(len);
                }
            };
        }

        /**
         * The failure's text is added to the detail's extras as "error" when finish builds the
         * record.
         */
        public void error(Throwable e) {
            failure = e;
            finish();
        }

        public void onDisconnect() {
            finish();
        }

        private synchronized void addResponseBody(long n) {
            responseBodyBytes += n;
        }

        private synchronized void addRequestBody(long n) {
            requestBodyBytes += n;
        }

        /** Sends the record once; later calls do nothing. */
        public void finish() {
            // The record is built inside the lock so all counters are read together, and it is
            // dispatched after the lock is released.
            TrafficRecord record;
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
                record = new TrafficRecord(url);
                record.url = url;
                // For example a 29-byte request head with a 100-byte body gives txBytes 129.
                record.txBytes = requestHeaderBytes + requestBodyBytes;
                record.rxBytes = responseHeaderBytes + responseBodyBytes;
                if (detail != null) {
                    detail.endTime = System.currentTimeMillis();
                    if (detail.startTime > 0) {
                        detail.duration = detail.endTime - detail.startTime;
                    }
                    if (failure != null) {
                        if (detail.extras == null) {
                            detail.extras = new java.util.HashMap<>();
                        }
                        detail.extras.put("error", failure.toString());
                    }
                    if (responseCode >= 0) {
                        if (detail.extras == null) {
                            detail.extras = new java.util.HashMap<>();
                        }
                        detail.extras.put("responseCode", responseCode);
                    }
                    record.channel = detail.channel;
                }
                record.detail = detail;
            }
            // With no dispatcher, the record is built and then dropped.
            if (dispatcher != null) {
                dispatcher.dispatch(record);
            }
        }
    }
}
