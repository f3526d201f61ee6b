/*
 * Keeps per-request timing and status records in a shared map keyed by request id, plus two
 * process-wide base times. getOrCreateStats returns the record for a key and creates it on first
 * use. A key ending in "_cellular" that has no record of its own starts as a copy of the record
 * stored under the key without that suffix. Each RequestMetrics accumulates nanoTime marks from
 * markStart onward, derived elapsed values that unit-converting getters read back, and a trace
 * string of tag-plus-value entries, each ending in "|". The static map methods lock on the class,
 * while record fields are written without a lock and many of them are volatile.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.quality.QualityUtil;
import com.dianping.nvnetwork.tnold.TNBaseConnection;
import com.dianping.nvnetwork.tunnel2.TunnelSession;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The metrics system.
 */
public final class MetricsRegistry {

    /**
     * The stats map.
     */
    public static final HashMap<String, MetricsRegistry.RequestMetrics> statsMap = new HashMap<>(64);

    /**
     * A nanoTime reference that getConnectElapsed measures against for any tunnelType other than
     * 5. It stays -1 until setDefaultBaseTime runs, which makes that elapsed value clamp to 0.
     */
    public static volatile long defaultBaseTime = -1L;

    /**
     * The same kind of reference, used when tunnelType is 5; it is also -1 until setQuicBaseTime
     * runs.
     */
    public static volatile long quicBaseTime = -1L;

    /**
     * Removes the stats.
     *
     * @param paramString the param string.
     */
    public static synchronized void removeStats(String paramString) {
        // Null maps to the empty-string key, as in getOrCreateStats and getStats, so a record
        // created for a null id is removed by passing null again.
        String reqId = paramString;
        if (paramString == null) {
            reqId = "";
        }

        statsMap.remove(reqId);
    }

    /**
     * Get stats by request key if present, otherwise create a new record.
     *
     * @param paramString  the param string.
     * @return RequestMetrics
     */
    public static synchronized RequestMetrics getOrCreateStats(String paramString) {
        // Null and "" share one record, so every request without an id writes into the same
        // metrics.
        if (paramString == null) {
            paramString = "";
        }

        RequestMetrics stats = statsMap.get(paramString);
        if (stats == null) {
            // Example: "42_cellular" has length 11, and cutting the 9 characters of "_cellular"
            // leaves "42". If "42" has a record, the new record starts as its copy; otherwise a
            // fresh record is made under the full key.
            if (paramString.endsWith("_cellular")) {
                RequestMetrics localelem = statsMap.get(paramString.substring(0, paramString.length() - 9));
                if (localelem != null) {
                    // The copy gets its own trace and extras maps, so later marks on the cellular
                    // record don't appear in the base record.
                    stats = RequestMetrics.copyOf(localelem, paramString);
                    statsMap.put(paramString, stats);
                } else {
                    stats = new RequestMetrics(paramString);
                    statsMap.put(paramString, stats);
                }
            } else {
                stats = new RequestMetrics(paramString);
                statsMap.put(paramString, stats);
            }
        }

        // Later calls with the same key get this same instance until removeStats drops it. The
        // check-then-put runs under the class lock, so two threads can't create duplicate records.
        return stats;
    }

    /**
     * Lookup only: an unknown key gives null rather than a new record, so callers must check for
     * null.
     */
    public static synchronized RequestMetrics getStats(String paramString) {
        String reqId = paramString;
        if (paramString == null) {
            reqId = "";
        }

        return statsMap.get(reqId);
    }

    /**
     * Volatile write with no lock; records pick up the new value on their next getConnectElapsed
     * call, while totals already computed by markEnd keep the old one.
     */
    public static void setQuicBaseTime(long time) {
        quicBaseTime = time;
    }

    public static void setDefaultBaseTime(long time) {
        defaultBaseTime = time;
    }

    /**
     * The metrics of a single request.
     */
    public static final class RequestMetrics {

        /**
         * Nanoseconds from startNanos to ackNanos, set by markAck; getAckSeconds divides it by
         * 1000.
         */
        public volatile long sendElapsed;

        public volatile int connectionStatus;

        /**
         * Nanoseconds from connectStartNanos to the timestamp passed to markResponseStart;
         * getHeaderMillis divides it by 1,000,000.
         */
        public volatile long headerElapsed;

        /**
         * Nanoseconds since startNanos at the moment markFetch ran.
         */
        public volatile long fetchElapsed;

        public volatile int retryStatus;

        public volatile int statusFlag;

        /**
         * Nanoseconds between the last markTimestamp or recordInterval and markStatus, so one of
         * those must run first or the value counts from 0.
         */
        public volatile long statusElapsed;

        public int netType;

        /**
         * Set by setTunnelUse; toMap exports it, and ErrorAction and ResponseActionWrapper copy it
         * onto the request subscription.
         */
        public String tunnelUseType;

        /**
         * Null until the first putExtras call; copyOf gives the copy its own map.
         */
        public HashMap extras;

        public HashMap catExtras;

        public boolean wasCached;

        /**
         * Key built by setNetworkType from a connection; the response and error actions read it
         * through getNetworkType.
         */
        public String networkType;

        /**
         * The request start timestamp.
         */
        public long requestStartTime;

        /**
         * The tunnel type.
         */
        public int tunnelType;

        public int serverStatus;

        /**
         * The start nano tag.
         */
        public volatile long startNanos;

        /**
         * The value 0 means no connect start was recorded; getConnectElapsed then returns -1.
         * getStartNanos returns this field, not startNanos.
         */
        public volatile long connectStartNanos;

        /**
         * Moved to the current nanoTime by both markTimestamp and recordInterval; markStatus and
         * getResponseMillis measure from it.
         */
        public volatile long timestampNanos;

        public volatile long connectEndNanos;

        public volatile long ackNanos;

        /**
         * Nanoseconds from startNanos to timestampNanos, reduced by the interval when
         * recordInterval set it; getTotalMillis converts it to milliseconds.
         */
        public volatile long timestampElapsed;

        public volatile long sendTime;

        public volatile byte markByte;

        public volatile long payloadSize;

        public volatile long responseStartNanos;

        public volatile long shortElapsed;

        public volatile long bodyElapsed;

        public volatile long readElapsed;

        public volatile byte flagByte;

        /**
         * The response elapsed.
         */
        public volatile long responseElapsed;

        /**
         * Derived as windowEnd minus shortElapsed, so setShortElapsed has to run before
         * setWindowElapsed.
         */
        public volatile long windowElapsed;

        /**
         * The integer from the duration header, or 0 when it is absent or not parseable;
         * getSharkDuration multiplies it by 1000.
         */
        public volatile int sharkDuration;

        /**
         * Connect duration in microseconds minus getConnectElapsed(), computed by markEnd;
         * getTotalElapsed divides it by 1000 again.
         */
        public volatile long total;

        /**
         * The interval passed to recordInterval, kept in the same units that recordInterval
         * subtracts from nanoTime values.
         */
        public volatile long ms_interval;

        /**
         * The whole tag string buffer.
         */
        public StringBuffer trace = new StringBuffer();

        /**
         * The status code.
         */
        public volatile int statusCode = -1000;

        /**
         * Set by setTimeout and exported by toMap; -1 means no timeout was recorded.
         */
        public long timeoutDuration = -1L;

        public long requestEndTime = -1L;

        /**
         * The -1 defaults here and in the five fields after it mark values not yet set; toMap
         * reports them exactly as stored.
         */
        public long cellularStartTime = -1L;

        public long httpStartTime = -1L;

        public long tcpStartTime = -1L;

        public int cellularStatus = -1;

        public int httpStatus = -1;

        public int tcpStatus = -1;

        public int connectionCode = -1000;

        public long sinceStartTime = -1000L;

        /**
         * The request key.
         */
        public final String requestKey;

        /**
         * Read from NetConfig once, at construction.
         */
        public final String environmentId;

        /**
         * Create RequestMetrics object by request key.
         *
         * @param requestKey the request key
         */
        public RequestMetrics(String requestKey) {
            // Each new record reads the environment id at creation, so a copy made later may carry
            // a different id than its base.
            this.requestKey = requestKey;
            this.environmentId = NetConfig.getInstance().getEnvironmentId();
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
        }

        /**
         * Create request metrics object based on a parent
         *
         * @param paramRequestMetrics the param request metrics
         * @param newKey              the param string
         * @return the request metrics
         */
        public static RequestMetrics copyOf(RequestMetrics paramRequestMetrics, String newKey) {
            // Makes a fresh record under newKey and copies the listed timing, status and type
            // fields from the base. requestKey and environmentId come from the new constructor
            // call, not from the base.
            RequestMetrics requestMetricsCopy = new RequestMetrics(newKey);
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
            // The trace gets its own buffer, so appends to either record don't affect the other.
            requestMetricsCopy.trace = new StringBuffer(paramRequestMetrics.trace.toString());

            requestMetricsCopy.requestStartTime = paramRequestMetrics.requestStartTime;
            requestMetricsCopy.tunnelType = paramRequestMetrics.tunnelType;
            requestMetricsCopy.serverStatus = paramRequestMetrics.serverStatus;
            requestMetricsCopy.startNanos = paramRequestMetrics.startNanos;
            requestMetricsCopy.connectStartNanos = paramRequestMetrics.connectStartNanos;
            requestMetricsCopy.timestampNanos = paramRequestMetrics.timestampNanos;
            requestMetricsCopy.connectEndNanos = paramRequestMetrics.connectEndNanos;
            requestMetricsCopy.ackNanos = paramRequestMetrics.ackNanos;
            requestMetricsCopy.timestampElapsed = paramRequestMetrics.timestampElapsed;
            requestMetricsCopy.sendTime = paramRequestMetrics.sendTime;
            requestMetricsCopy.markByte = paramRequestMetrics.markByte;
            requestMetricsCopy.payloadSize = paramRequestMetrics.payloadSize;
            requestMetricsCopy.responseStartNanos = paramRequestMetrics.responseStartNanos;
            requestMetricsCopy.shortElapsed = paramRequestMetrics.shortElapsed;
            requestMetricsCopy.bodyElapsed = paramRequestMetrics.bodyElapsed;
            requestMetricsCopy.readElapsed = paramRequestMetrics.readElapsed;
            requestMetricsCopy.flagByte = paramRequestMetrics.flagByte;
            requestMetricsCopy.responseElapsed = paramRequestMetrics.responseElapsed;
            requestMetricsCopy.windowElapsed = paramRequestMetrics.windowElapsed;
            requestMetricsCopy.sharkDuration = paramRequestMetrics.sharkDuration;
            requestMetricsCopy.total = paramRequestMetrics.total;
            requestMetricsCopy.ms_interval = paramRequestMetrics.ms_interval;
            requestMetricsCopy.sendElapsed = paramRequestMetrics.sendElapsed;
            requestMetricsCopy.connectionStatus = paramRequestMetrics.connectionStatus;
            requestMetricsCopy.headerElapsed = paramRequestMetrics.headerElapsed;
            requestMetricsCopy.fetchElapsed = paramRequestMetrics.fetchElapsed;
            requestMetricsCopy.statusCode = paramRequestMetrics.statusCode;
            requestMetricsCopy.retryStatus = paramRequestMetrics.retryStatus;
            requestMetricsCopy.statusFlag = paramRequestMetrics.statusFlag;
            requestMetricsCopy.statusElapsed = paramRequestMetrics.statusElapsed;
            requestMetricsCopy.netType = paramRequestMetrics.netType;
            requestMetricsCopy.wasCached = paramRequestMetrics.wasCached;
            requestMetricsCopy.connectionCode = paramRequestMetrics.connectionCode;
            requestMetricsCopy.sinceStartTime = paramRequestMetrics.sinceStartTime;
            requestMetricsCopy.cellularStartTime = paramRequestMetrics.cellularStartTime;
            requestMetricsCopy.httpStartTime = paramRequestMetrics.httpStartTime;
            requestMetricsCopy.tcpStartTime = paramRequestMetrics.tcpStartTime;
            requestMetricsCopy.cellularStatus = paramRequestMetrics.cellularStatus;
            requestMetricsCopy.httpStatus = paramRequestMetrics.httpStatus;
            requestMetricsCopy.tcpStatus = paramRequestMetrics.tcpStatus;
            requestMetricsCopy.networkType = paramRequestMetrics.networkType;
            requestMetricsCopy.timeoutDuration = paramRequestMetrics.timeoutDuration;
            requestMetricsCopy.tunnelUseType = paramRequestMetrics.tunnelUseType;
            requestMetricsCopy.requestEndTime = paramRequestMetrics.requestEndTime;

            // Each extras map is copied only when the base has one; otherwise it stays null in the
            // copy.
            if (paramRequestMetrics.extras != null) {
                requestMetricsCopy.extras = new HashMap(paramRequestMetrics.extras);
            }

            if (paramRequestMetrics.catExtras != null) {
                requestMetricsCopy.catExtras = new HashMap(paramRequestMetrics.catExtras);
            }

            return requestMetricsCopy;
        }

        /**
         * Mark timestamp.
         */
        public RequestMetrics markTimestamp() {
            // The trace entry is written first, then the time is taken. If markStart hasn't run,
            // startNanos is 0 and timestampElapsed equals the raw nanoTime.
            mark("ts");
            this.timestampNanos = System.nanoTime();
            this.timestampElapsed = (this.timestampNanos - this.startNanos);
            return this;
        }

        /**
         * Mark time window.
         */
        public RequestMetrics markTimeWindow() {
            long tunnelCurTime = System.currentTimeMillis();
            // Only this trace entry is kept; no field changes.
            mark("tw");
            return this;
        }

        public Map<String, Object> toMap() {
            // Returns a new map on each call, holding ten values under snake_case keys. The end
            // time and per-transport values show -1 until set, request_start_timestamp shows 0
            // until markStart, and tunnel_use_type shows null until set.
            HashMap<String, Object> sharkDurationInfoMap = new HashMap<>();
            sharkDurationInfoMap.put("timeout_duration", this.timeoutDuration);
            sharkDurationInfoMap.put("tunnel_use_type", this.tunnelUseType);
            sharkDurationInfoMap.put("request_start_timestamp", this.requestStartTime);
            sharkDurationInfoMap.put("request_end_timestamp", this.requestEndTime);
            sharkDurationInfoMap.put("cellular_start_time", this.cellularStartTime);
            sharkDurationInfoMap.put("http_start_time", this.httpStartTime);
            sharkDurationInfoMap.put("tcp_start_time", this.tcpStartTime);
            sharkDurationInfoMap.put("cellular_status", this.cellularStatus);
            sharkDurationInfoMap.put("http_status", this.httpStatus);
            sharkDurationInfoMap.put("tcp_status", this.tcpStatus);
            return sharkDurationInfoMap;
        }

        public RequestMetrics markFetch() {
            // The elapsed time is stored before the "if" trace entry is written.
            this.fetchElapsed = System.nanoTime() - this.startNanos;
            mark("if");
            return this;
        }

        /**
         * Append tunnel vectors.
         *
         * @param tunnelVectors the tunnel vectors.
         */
        public RequestMetrics appendTunnelVectors(List<TunnelSession> tunnelVectors) {
            // Writes "iv", then "*id_state" for each session, then "|"; for example, sessions 3
            // (state 1) and 4 (state 2) give "iv*3_1*4_2|". The list is locked while it is
            // iterated, so writers that also lock it can't change it mid-loop. Any exception,
            // including one from a null list, is swallowed and can leave a partial entry without
            // its closing "|".
            try {
                trace.append("iv");
                synchronized (tunnelVectors) {
                    for (TunnelSession session : tunnelVectors) {
                        trace.append("*").append(session.getId()).append("_").append(session.getState());
                    }
                }
                trace.append("|");
            } catch (Throwable ignore) {
            }
            return this;
        }

        /**
         * Append header items.
         *
         * @param headerItems the header items
         */
        public RequestMetrics appendHeaderItems(List<TunnelPacket.HeaderItem> headerItems) {
            // Uses the same "iv" prefix and "*name_value" format as appendTunnelVectors but
            // doesn't lock the list. A header a=1 gives "iv*a_1|".
            try {
                trace.append("iv");
                for (TunnelPacket.HeaderItem item : headerItems) {
                    trace.append("*").append(item.name).append("_").append(item.value);
                }
                trace.append("|");
            } catch (Throwable ignore) {

            }
            return this;
        }

        public RequestMetrics markStatus(int status) {
            // Stores the status and measures statusElapsed from timestampNanos, not from
            // startNanos.
            this.statusCode = status;
            this.statusElapsed = (System.nanoTime() - this.timestampNanos);
            return this;
        }

        public RequestMetrics putExtras(Map<String, Object> extrasToMerge) {
            // Creates the map on first use; later keys overwrite earlier ones, and a null argument
            // throws from putAll.
            if (this.extras == null) {
                this.extras = new HashMap();
            }
            this.extras.putAll(extrasToMerge);
            return this;
        }

        public void putCatExtras(Map<String, Object> extrasToMerge) {
            if (this.catExtras == null) {
                this.catExtras = new HashMap();
            }
            this.catExtras.putAll(extrasToMerge);
        }

        /**
         * Mark the operation with specified predefined tag.
         *
         * @param tag the tag.
         */
        public void mark(String tag) {
            // Each entry is the tag, then System.currentTimeMillis(), then "|". A failure while
            // appending is swallowed, so tracing never throws to the caller.
            String time = String.valueOf(System.currentTimeMillis());
            try {
                trace.append(tag).append(time).append("|");
            } catch (Throwable ignore) {

            }
        }

        /**
         * Mark end.
         */
        public RequestMetrics markEnd() {
            this.connectEndNanos = System.nanoTime();
            // Example: connect start 1,000,000 ns, end 6,000,000 ns, base time 3,000,000 ns gives
            // 5,000,000 / 1000 − 2,000 = 3,000. With no connect start recorded, getConnectElapsed
            // is -1, so total becomes end / 1000 + 1.
            this.total = ((this.connectEndNanos - this.connectStartNanos) / 1000L - getConnectElapsed());
            return this;
        }

        /**
         * Record interval.
         *
         * @param interval   the interval.
         * @param recordCnt the cnt.
         */
        public RequestMetrics recordInterval(long interval, int recordCnt) {
            // The interval is subtracted from a nanoTime difference, so callers pass it in
            // nanoseconds; timestampNanos also moves to now.
            this.timestampNanos = System.nanoTime();
            this.timestampElapsed = (timestampNanos - this.startNanos - interval);
            this.ms_interval = interval;

            int speedUnit = NetConfig.getInstance().getSpeedUnit();
            if (speedUnit == 0) {
                speedUnit = 1024;
            }

            long recordSeconds = 8 * recordCnt * (1000000000L / interval) / speedUnit;
            return this;
        }

        /**
         * Mark start.
         */
        public RequestMetrics markStart() {
            // Sets both clocks: the wall-clock requestStartTime that toMap exports, and the
            // monotonic startNanos that markTimestamp, markAck, markFetch, recordInterval and
            // getSinceInitMillis measure from. It must run before those.
            this.requestStartTime = System.currentTimeMillis();
            this.startNanos = System.nanoTime();
            mark("cs");
            return this;
        }

        /**
         * Mark ack.
         */
        public RequestMetrics markAck() {
            // The result is meaningful only after markStart; otherwise sendElapsed is the raw
            // nanoTime.
            this.ackNanos = System.nanoTime();
            this.sendElapsed = (this.ackNanos - this.startNanos);
            return this;
        }

        /**
         * Elapsed time from connect start to the shared base time, in microseconds;
         * -1 when no connect start was recorded.
         */
        public long getConnectElapsed() {
            // Example: tunnelType 5, quicBaseTime 9,000,000 ns and connect start 4,000,000 ns give
            // 5,000,000 / 1000 = 5000. A base time still at -1, or earlier than the connect start,
            // gives a negative difference, which is clamped to 0.
            if (connectStartNanos == 0) {
                return -1;
            } else if (tunnelType == 5) {
                long diff = (quicBaseTime - connectStartNanos) / 1000L;
                return diff >= 0 ? diff : 0;
            } else {
                long tunnelDiff = (defaultBaseTime - connectStartNanos) / 1000L;
                return tunnelDiff >= 0 ? tunnelDiff : 0;
            }
        }

        /**
         * Mark response start.
         *
         * @param startTimestamp the start timestamp
         */
        public RequestMetrics markResponseStart(long startTimestamp) {
            // startTimestamp must be a System.nanoTime value, because both derived fields mix it
            // with nanoTime-based fields.
            this.responseStartNanos = startTimestamp;
            this.responseElapsed = System.nanoTime() - startTimestamp;
            this.headerElapsed = startTimestamp - this.connectStartNanos;
            return this;
        }

        public RequestMetrics parseSharkDurationMap(Map<String, String> headers) {
            int duration = 0;
            // The field is reset first, so a missing map, a missing header or a non-integer value
            // all leave 0 instead of an earlier value. For example, "120" gives 120 and "12.5"
            // gives 0.
            this.sharkDuration = 0;
            if (headers == null) {
                return this;
            }

            String sDurationStr = headers.get("M-SHARK-DURATION");
            if (sDurationStr == null) {
                return this;
            }

            try {
                duration = Integer.parseInt(sDurationStr);
            } catch (NumberFormatException ignore) {
            }
            this.sharkDuration = duration;

            return this;
        }

        public RequestMetrics setServerStatus(int serverStatus) {
            // Also appends "st" plus the status to the trace; markServerStatus only traces it.
            this.serverStatus = serverStatus;
            markWithValue("st", serverStatus);
            return this;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getRequestKey() {
            return this.requestKey;
        }

        public long getTotalMillis() {
            // Integer division truncates: 2,999,999 ns gives 2.
            return (this.timestampElapsed / 1000000L);
        }

        public void setTimeout(long timestamp) {
            this.timeoutDuration = timestamp;
        }

        public long getFetchSeconds() {
            // Subtracts ms_interval from the raw timestampNanos, not from an elapsed value, then
            // divides by 1000.
            return ((this.timestampNanos - this.ms_interval) / 1000L);
        }

        public RequestMetrics setRequestEnd(long end) {
            this.requestEndTime = end;
            return this;
        }

        public RequestMetrics setTunnelTypeValue(int tunnelTypeValue) {
            this.tunnelType = tunnelTypeValue;
            return this;
        }

        public int getRetryStatus() {
            return this.retryStatus;
        }

        public void setTunnelUse(String tunnelUse) {
            tunnelUseType = tunnelUse;
        }

        /**
         * Like the other getters here that divide by 1000, this truncates; from a nanosecond field
         * it yields microseconds, so 1,234,567 gives 1234.
         */
        public long getTotalSeconds() {
            return this.responseElapsed / 1000L;
        }

        public long getWindowSeconds() {
            return this.windowElapsed / 1000L;
        }

        public long getShortSeconds() {
            return this.shortElapsed / 1000L;
        }

        public int getSharkDuration() {
            // For example, 120 gives 120000; header values above 2,147,483 overflow int.
            return this.sharkDuration * 1000;
        }

        public long getIntervalSeconds() {
            return this.ms_interval / 1000L;
        }

        public String getTrace() {
            return this.trace.toString();
        }

        public int getServerStatus() {
            return this.serverStatus;
        }

        public long getStartNanos() {
            // Returns connectStartNanos, not startNanos.
            return this.connectStartNanos;
        }

        public double getResponseMillis() {
            // The long division happens before widening to double, so the fraction is lost:
            // 2,700,000 ns gives 2.0.
            return ((this.responseStartNanos - this.timestampNanos) / 1000000L);
        }

        public long getAckSeconds() {
            return (this.sendElapsed / 1000L);
        }

        public String getTunnelUseType() {
            return this.tunnelUseType;
        }

        public long getMsDuration() {
            return (this.ms_interval / 1000L);
        }

        /**
         * Mark the header operation.
         */
        public RequestMetrics markHeaderFinish() {
            mark("hf");
            return this;
        }

        public RequestMetrics markHeaderStart() {
            mark("hs");
            return this;
        }

        /**
         * Append connection.
         *
         * @param connection the connection.
         */
        public RequestMetrics appendConnection(String connection) {
            // Unlike mark, this has no try/catch, and a null connection is appended as "null".
            trace.append("cn").append(connection).append("|");
            return this;
        }

        public RequestMetrics setNetType(int type) {
            this.netType = type;
            return this;
        }

        public RequestMetrics setStatusFlag(int statusFlag) {
            this.statusFlag = statusFlag;
            return this;
        }

        /**
         * Append tunnel info
         * @param isError is error
         * @return the request metrics
         */
        public RequestMetrics markTunnelUse(boolean isError) {
            // "td" is written on error and "tu" otherwise, each followed by the current millis.
            mark(isError ? "td" : "tu");
            return this;
        }

        public RequestMetrics setSendTime(long timestamp) {
            this.sendTime = timestamp;
            return this;
        }

        public RequestMetrics markAccept(int codeIndex) {
            // Code 1 is left out of the trace; any other code is appended as "ac" plus the code.
            if (codeIndex != 1) {
                markWithValue("ac", codeIndex);
            }

            return this;
        }

        public RequestMetrics setMarkByte(byte markByte) {
            this.markByte = markByte;
            return this;
        }

        public RequestMetrics markNanoTime() {
            long curTime = System.nanoTime();
            return this;
        }

        public RequestMetrics setFlagByte(byte flag) {
            this.flagByte = flag;
            return this;
        }

        public RequestMetrics setPayloadSize(long value) {
            this.payloadSize = value;
            return this;
        }

        /**
         * Mark with value.
         *
         * @param tag  the tag.
         * @param code the code.
         */
        public void markWithValue(String tag, int code) {
            // Same entry format as mark, but with the given code in place of the time.
            try {
                trace.append(tag).append(code).append("|");
            } catch (Throwable ignore) {

            }
        }

        public RequestMetrics markConnectStart() {
            // Once this is set, getConnectElapsed and markEnd measure from a real connect start
            // instead of the 0 sentinel.
            this.connectStartNanos = System.nanoTime();
            return this;
        }

        public RequestMetrics setNetworkType(TNBaseConnection connection) {
            this.networkType = QualityUtil.buildKey(connection);
            return this;
        }

        public RequestMetrics setConnectionStatus(int connectionStatus) {
            this.connectionStatus = connectionStatus;
            return this;
        }

        public RequestMetrics setRetryStatus(int retryStatus) {
            this.retryStatus = retryStatus;
            return this;
        }

        public RequestMetrics markError() {
            // Always appends the same fixed code under the "ec" tag.
            markWithValue("ec", -172);
            return this;
        }

        public RequestMetrics setWindowElapsed(long windowEnd) {
            // Reads shortElapsed, so its result depends on setShortElapsed having run first.
            this.windowElapsed = (windowEnd - this.shortElapsed);
            return this;
        }

        public String getEnvironmentId() {
            return this.environmentId;
        }

        public RequestMetrics resetFlagByte() {
            this.flagByte = 0;
            return this;
        }

        public long getSinceInitMillis() {
            // The difference is divided by 1,000,000 and truncated; startNanos stays 0 until
            // markStart runs.
            return ((this.startNanos - NVGlobal.initTimeStamp) / 1000000L);
        }

        public RequestMetrics setReadElapsed(long readElapsed) {
            this.readElapsed = readElapsed;
            return this;
        }

        public long getSendSeconds() {
            return (this.sendTime / 1000L);
        }

        public RequestMetrics setBodyElapsed(long bodyElapsed) {
            this.bodyElapsed = bodyElapsed;
            return this;
        }

        public RequestMetrics setShortElapsed(long shortElapsed) {
            this.shortElapsed = shortElapsed;
            return this;
        }

        public String getNetworkType() {
            return this.networkType;
        }

        public int getConnectionStatus() {
            return this.connectionStatus;
        }

        public long getReadSeconds() {
            return (this.readElapsed / 1000L);
        }

        public RequestMetrics setCellularStartTime(long startTime) {
            this.cellularStartTime = startTime;
            return this;
        }

        public long getBodySeconds() {
            return this.bodyElapsed / 1000L;
        }

        public RequestMetrics setCellularStatus(int cellularStatus) {
            this.cellularStatus = cellularStatus;
            return this;
        }

        /**
         * Divides a size, not a time, by 1000 and truncates.
         */
        public long getPayloadSeconds() {
            return this.payloadSize / 1000L;
        }

        public RequestMetrics setHttpStartTime(long startTime) {
            this.httpStartTime = startTime;
            return this;
        }

        public long getHeaderMillis() {
            return (this.headerElapsed / 1000000L);
        }

        public RequestMetrics setHttpStatus(int httpStatus) {
            this.httpStatus = httpStatus;
            return this;
        }

        public long getFetchElapsed() {
            return (this.fetchElapsed / 1000L);
        }

        public RequestMetrics setTcpStartTime(long startTime) {
            this.tcpStartTime = startTime;
            return this;
        }

        public int getNetType() {
            return this.netType;
        }

        public RequestMetrics setTcpStatus(int tcpStatus) {
            this.tcpStatus = tcpStatus;
            return this;
        }

        public long getTotalElapsed() {
            // total is already in microseconds, so this gives milliseconds.
            return (this.total / 1000L);
        }

        public RequestMetrics markServerStatus(int 代码)  {
            // Writes "sc" plus the code to the trace without storing it in serverStatus.
            markWithValue("sc", 代码);
            return this;
        }

        public long getStatusElapsed() {
            // statusElapsed is in nanoseconds, so this returns microseconds.
            return (this.statusElapsed / 1000L);
        }

        public int getStatusFlag() {
            return this.statusFlag;
        }

        /**
         * Mark tunnel finish.
         */
        public RequestMetrics markTunnelFinish() {
            mark("tf");
            return this;
        }
    }
}
