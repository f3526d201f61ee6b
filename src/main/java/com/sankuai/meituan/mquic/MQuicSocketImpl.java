/*
 * Adapts an asynchronous QUIC client to the tunnel kit's Connection interface. sendTo or connectTo
 * creates the client and starts the handshake, and the client then calls back onQuicEvent.
 * onQuicEvent reports connect, error and close to the listener, queues received chunks per stream
 * in streamBuffers, and drains pendingWrites when a stream becomes writable. read hands out queued
 * chunks after onReadable, and write opens a new stream per buffer and keeps any unsent tail in
 * pendingWrites. With MQuicConfig.switchSocketCb on, read-side events run on one executor and
 * writable events on another; otherwise they run on the callback thread.
 */
package com.sankuai.meituan.mquic;


import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.nvtunnelkit.core.ActionButtonDialog;
import com.dianping.nvtunnelkit.ext.StatsReporter;
import com.dianping.nvtunnelkit.kit.Connection;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.monitor.ErrorChecker;
import dianping.com.nvlinker.AppContextProvider;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class MQuicSocketImpl implements com.dianping.nvtunnelkit.kit.Connection, MQuicAsyncClientV2.QuicEventCallback {
    /**
     * Created by sendTo and replaced on each call; before that, read returns -1, write throws
     * through failWrite, toJson, getName and getOption return null and isConnected is false.
     */
    public volatile MQuicAsyncClientV2 client;
    /**
     * Built lazily by toJson and then cached, so timings added after the first successful toJson
     * are not in it.
     */
    public volatile JSONObject handshakeTrace;
    /**
     * Only one listener is held; addListener replaces the previous one.
     */
    public volatile com.dianping.nvtunnelkit.kit.Connection.Listener listener;

    /**
     * Received chunks per stream id in arrival order; each list is locked on itself because the
     * read-event task adds to it while read() removes from it.
     */
    public ConcurrentHashMap<Integer, LinkedList<byte[]>> streamBuffers = new ConcurrentHashMap<>();
    /**
     * Unsent tails of writes per stream id, filled by write and drained by the writable event.
     */
    public ConcurrentHashMap<Long, byte[]> pendingWrites = new ConcurrentHashMap<>();
    /**
     * Millisecond timestamps under a01 and a02 (set in sendTo) and a03 (connected), later merged
     * into the handshake trace.
     */
    public ConcurrentHashMap<String, Long> timings = new ConcurrentHashMap<>();

    public ExecutorService readExecutor; // 用来处理读回调的线程池
    public ExecutorService writeExecutor; // 用来处理写回调的线程池

    /**
     * Connection id text from the connected event's payload; logged by close.
     */
    public String dcid = null;

    /**
     * The executors exist only if the switch is on at construction; otherwise both stay null and
     * every event task runs inline.
     */
    public MQuicSocketImpl() {
        if (MQuicConfig.switchSocketCb) {
            SocketCallback socketCallback = new SocketCallback();
            readExecutor = Jarvis.newSingleThreadExecutor("mquic_read", socketCallback, "tunnel_kit_mquic_socket_read", 60L);
            writeExecutor = Jarvis.newSingleThreadExecutor("mquic_write", socketCallback, "tunnel_kit_mquic_socket_write", 60L);
        }
    }

    /**
     * Dispatches on notifyType: 101 connected, 100 connect error, 107 early-data result, 103 data
     * on stream param, 104 stream closed, 105 stream writable, 102 connection closed; param is a
     * stream id or a code, depending on the type.
     */
    @Override
    public void onQuicEvent(int notifyType, int param, byte[] data, int dataLen) {
        switch (notifyType) {
            case 101:
                try {
                    timings.put("a03", System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A null payload makes this throw, and dcid keeps its previous value (null the
                    // first time) when handed to onConnected.
                    dcid = new String(data);
                } catch (Exception e) {
                }
                if (listener != null) {
                    listener.onConnected(dcid);
                }
                // ##################################单独线程处理#################################################
                Runnable runnable101 = new Runnable() {
                    public void run() {
                        try {
                            MQuicLog.i("MQuicSocketImplCid", "quic connect success dcid " + dcid);
                            StatsReporter.getInstance().pv4(0L, "mquic_connect", 0, 5, 200, 10, 10, param, "", "", 100);
                        } catch (Exception e) {
                        }
                    }
                };
                ActionButtonDialog.getInstance().execute(runnable101);
                break;
            case 100:
                MQuicLog.d("QUIC_EVENT_CONN_ERROR " + notifyType);
                if (listener != null) {
                    Connection.Listener available = listener;
                    ConnectException connectException = new ConnectException("quic connect err.");
                    available.onError(connectException);
                }
                // An error code of -229 clears the manager's version-ok flag.
                if (param == -229) {
                    MQuicManager.setQuicVersionOk(false);
                }
                try {
                    // The payload must be a decimal integer; if it is null or not numeric, the
                    // String constructor or parseInt throws and no stat is reported.
                    String extraError = new String(data);
                    StatsReporter.getInstance().pv4(0L, "mquic_connect", 0, 5, param, 10, 10, Integer.parseInt(extraError), "", "", 100);
                } catch (Exception e) {
                }
                break;
            case 107:
                if (MQuicLog.debug) {
                    MQuicLog.d("Early data QUIC_EVENT_EARLY_DATA_ACCEPTED " + notifyType + " accepted " + param);
                }
                if (listener != null) {
                    // Only param 1 counts as accepted; any other value reports rejection.
                    listener.onEarlyDataAccepted(param == 1);
                }
                break;

            case 103:
                // ##################################独立出来，单独线程处理#################################################
                Runnable runnable103 = new Runnable() {
                    public void run() {
                        // 功能：收到数据
                        if (listener != null && client != null && streamBuffers != null) {
                            if (MQuicLog.debug) {
                                MQuicLog.d("QUIC_EVENT_READ_DATA processRead " + dataLen);
                            }
                            // A missing list is created here and stored by the put below; when the
                            // list already exists, the put stores the same object again.
                            LinkedList<byte[]> buffers = streamBuffers.get(param);
                            if (buffers == null) {
                                buffers = new LinkedList<>();
                            }
                            // Locks the list because read() may be removing its head on another
                            // thread.
                            synchronized (buffers) {
                                buffers.add(data);
                            }
                            streamBuffers.put(param, buffers);
                            // onReadable fires once per received chunk, while each read returns at
                            // most one chunk, so one signal matches one read when the caller's
                            // buffer is large enough.
                            listener.onReadable(param);
                        }

                        if (MQuicLog.debug) {
                            MQuicLog.packet("###pkg### read-> streamID: " + param);
                            MQuicLog.d("QUIC_EVENT_READ_DATA " + notifyType + ", param: " + param);
                        }
                    }
                };
                // With the read executor, data and close events are handled one at a time in
                // arrival order; without it the task runs on the calling thread.
                if (MQuicConfig.switchSocketCb && readExecutor != null) {
                    readExecutor.execute(runnable103);
                } else {
                    runnable103.run();
                }
                break;
            case 104:
                // ##################################独立出来，单独线程处理#################################################
                Runnable runnable104 = new Runnable() {
                    public void run() {
                        // 功能：关流
                        if (MQuicLog.debug) {
                            MQuicLog.d("QUIC_EVENT_STREAM_CLOSED " + notifyType + " stream_id " + param);
                        }
                        LinkedList<byte[]> buffers = streamBuffers.get(param);
                        // The list is removed only once it is empty; a stream closed with unread
                        // chunks keeps them, so read can still drain them.
                        if (buffers != null && buffers.size() == 0) {
                            streamBuffers.remove(param);
                            if (MQuicLog.debug) {
                                MQuicLog.d(String.format("QUIC_EVENT_READ_DATA free key  %d", param));
                            }
                        }
                        if (MQuicLog.debug) {
                            MQuicLog.d(String.format("QUIC_EVENT_READ_DATA active key  %d", streamBuffers.size()));
                        }
                    }
                };
                if (MQuicConfig.switchSocketCb && readExecutor != null) {
                    readExecutor.execute(runnable104);
                } else {
                    runnable104.run();
                }
                break;
            case 105:
                // ##################################独立出来，单独线程处理#################################################
                Runnable runnable105 = new Runnable() {
                    public void run() {
                        // Locking pendingWrites means only one drain runs at a time, including the
                        // one write triggers inline.
                        synchronized (pendingWrites) {
                            if (pendingWrites != null && pendingWrites.containsKey((long) param)) {
                                long streamId = (long) param;
                                if (MQuicLog.debug) {
                                    MQuicLog.d("do stream writable " + streamId);
                                }
                                byte[] data = pendingWrites.get(streamId);
                                int totalLen = data.length;
                                int writeLen = 0;
                                // Keeps offering the remaining bytes with the fin flag and drops
                                // the written prefix each pass; it stops on a negative result,
                                // when nothing is left, or when the stream cannot take more.
                                // Example: for 10 bytes, a first write of 4 leaves data as the
                                // last 6, which the next pass offers if canWrite is true.
                                while (true) {
                                    int lenWritten = client.write(streamId, data, data.length, true);
                                    //可能写0
                                    if (lenWritten < 0) {
                                        break;
                                    }
                                    writeLen += lenWritten;
                                    int unwritten = totalLen - writeLen;
                                    byte[] unwrittenData = new byte[unwritten];
                                    System.arraycopy(data, lenWritten, unwrittenData, 0, unwritten);
                                    data = unwrittenData;
                                    if (client.canWrite(streamId) && unwritten > 0) {
                                        continue;
                                    }
                                    break;
                                }
                                //update送数部分
                                if (totalLen - writeLen > 0) {
                                    pendingWrites.replace(streamId, data);
                                } else {
                                    pendingWrites.remove(streamId);
                                }
                            }
                        }
                        if (MQuicLog.debug) {
                            MQuicLog.d("QUIC_EVENT_STREAM_WRITABLE " + notifyType + " stream_id " + param);
                        }
                    }
                };
                if (MQuicConfig.switchSocketCb && writeExecutor != null) {
                    writeExecutor.execute(runnable105);
                } else {
                    runnable105.run();
                }
                break;
            case 102:
                // A close is reported to the listener as an error, the same way as a failed
                // connect.
                if (listener != null) {
                    Connection.Listener available = listener;
                    ConnectException connectException = new ConnectException("quic connect closed.");
                    available.onError(connectException);
                }
                try {
                    // This local shadows the field, so the field keeps the id from the connected
                    // event.
                    String dcid = new String(data);
                    MQuicLog.i("MQuicSocketImplCid", "quic connect closed dcid " + dcid);
                    StatsReporter.getInstance().pv4(0L, "mquic_closed", 0, 5, param, 10, 10, 10, "", "", 100);
                } catch (Exception e) {
                }
                break;
            default:
                MQuicLog.d("QUIC_EVENT_OTHER>>>" + notifyType);
        }
    }

    /**
     * Returns -1 when there is no client, no queued chunk for the stream, or no room left in the
     * buffer; otherwise copies from the head chunk only, so one call never spans two chunks.
     */
    @Override
    public int read(ByteBuffer buffer, int streamID) throws IOException {
        byte[] temp;
        int readLen = -1;

        if (client == null) {
            return readLen;
        }

        if (streamBuffers == null) {
            return readLen;
        }

        try {
            LinkedList<byte[]> datas = streamBuffers.get(streamID);
            if (datas == null || datas.size() <= 0) {
                return readLen;
            }
            int byteBufferCapacity = buffer.capacity();
            int byteBufferLimit = buffer.remaining();
            if (byteBufferCapacity <= 0 || byteBufferLimit <= 0) {
                return readLen;
            }

            synchronized (datas) {
                byte[] data = datas.get(0);
                if (byteBufferLimit >= data.length) {// 消耗
                    temp = data;
                    buffer.put(temp);
                    datas.removeFirst();
                    readLen = data.length;
                    if (MQuicLog.debug) {
                        MQuicLog.d(String.format("QUIC_EVENT_READ_DATA consume all  %d", readLen));
                    }
                } else {// 分割
                    // Split case: with a 10-byte head chunk and 4 bytes of room, 4 bytes are
                    // copied, the head is replaced by the last 6 bytes, and 4 is returned.
                    temp = new byte[byteBufferLimit];
                    System.arraycopy(data, 0, temp, 0, byteBufferLimit);
                    buffer.put(temp);

                    temp = new byte[data.length - byteBufferLimit];
                    System.arraycopy(data, byteBufferLimit, temp, 0, data.length - byteBufferLimit);
                    datas.removeFirst();
                    datas.addFirst(temp);
                    readLen = byteBufferLimit;
                    if (MQuicLog.debug) {
                        MQuicLog.d(String.format("QUIC_EVENT_READ_DATA consume splice %d, retain %d ", readLen, data.length - readLen));
                    }
                }
                // The list was already changed in place; replace stores it only if the key is
                // still present.
                streamBuffers.replace(streamID, datas);
            }
        } catch (Exception e) {
            MQuicLog.i("MQuicSocketImplCid", "quic read exception");
        }
        return readLen;
    }

    @Override
    public void close() throws IOException {
        MQuicLog.i("MQuicSocketImplCid", "java -> close, cid: " + dcid);
        if (client != null) {
            client.closeConn();
        }
    }

    /**
     * Signals onReadable again when chunks are still queued for the stream, so data left after a
     * partial read is picked up; otherwise does nothing.
     */
    @Override
    public void setTimeout(int streamId) {
        LinkedList<byte[]> datas = streamBuffers.get(streamId);
        if (datas != null && datas.size() > 0) {
            listener.onReadable(streamId);
        }
    }

    /**
     * Returns null without a client or while the client has no trace bytes; otherwise parses the
     * trace once, merges in timings, and returns that same object on later calls.
     */
    @Override
    public JSONObject toJson() {
        if (client == null) {
            return null;
        }
        try {
            if (handshakeTrace == null) {
                byte[] handshakeTraceData = client.getMquicHandshakeTrace();
                if (handshakeTraceData == null || handshakeTraceData.length == 0) {
                    return null;
                }
                handshakeTrace = new JSONObject(new String(handshakeTraceData));
                for (Map.Entry<String, Long> entry : timings.entrySet()) {
                    handshakeTrace.put(entry.getKey(), entry.getValue());
                }
            }
            return handshakeTrace;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A one-byte result from the client is treated as an error code, which is reported before null
     * is returned; longer results are decoded as text.
     */
    @Override
    public String getName() {
        if (client == null) {
            return null;
        }
        byte[] data = client.getMquicHandshakeData();
        if (data == null) {
            return null;
        } else if (data.length == 1) {
            StatsReporter.getInstance().pv4(0L, "mquic_handshake_error", 0, 5, (int) data[0], 10, 10, 0, "", "", 100);
            return null;
        }
        return new String(data);
    }

    /**
     * Only an InetSocketAddress starts a connection; any other address records a01 and returns
     * without creating a client.
     */
    @Override
    public void sendTo(final SocketAddress socketAddress, final ByteBuffer byteBuffer) throws IOException {
        // 开始connect
        timings.put("a01", System.currentTimeMillis());

        if (socketAddress instanceof InetSocketAddress) {
            String host = ErrorChecker.getHost(socketAddress);
            int port = ((InetSocketAddress) socketAddress).getPort();

            timings.put("a02", System.currentTimeMillis());
            // Each call builds a new client with this object as its event callback.
            client = new MQuicAsyncClientV2(this);
            if (byteBuffer == null) {
                client.startConnecion(host, port, null);
            } else {
                // The whole backing array is sent, regardless of the buffer's position and limit.
                client.startConnecion(host, port, byteBuffer.array());
            }
        }
    }

    /**
     * Uses the same one-byte error convention as getName, reported under its own stat name, with
     * type passed through to the client.
     */
    @Override
    public String getOption(int type) {
        if (client == null) {
            return null;
        }
        byte[] data = client.getMquicMonitorData(type);
        if (data == null) {
            return null;
        } else if (data.length == 1) {
            StatsReporter.getInstance().pv4(0L, "mquic_waterfull_error", 0, 5, data[0], 10, 10, 0, "", "", 100);
            return null;
        }
        return new String(data);
    }

    /**
     * Each call opens a new stream and returns its id rather than a byte count; failWrite always
     * throws, so the returns after it are not reached.
     */
    @Override
    public int write(ByteBuffer byteBuffer) throws IOException {
        int unwritten = 0;
        byte[] data;

        if (client == null) {
            failWrite("quic write error with null quic client");
            return unwritten;
        }
        long streamId = client.createStream();
        if (streamId < 0L) {
            failWrite("quic write error with invalid streamId");
            return unwritten;
        }

        data = byteBuffer.array();
        int length = data.length;
        unwritten = length;
        int writed = 0;

        // Uses the same partial-write loop as the writable drain: offer the rest, drop the written
        // prefix, and stop when done, on a negative result, or when the stream cannot take more.
        while (true) {
            int lenWritten = client.write(streamId, data, data.length, true);
            //可能写0
            if (lenWritten < 0) {
                failWrite("quic write error with except len");
                return unwritten;
            }
            writed += lenWritten;
            unwritten = length - writed;
            byte[] unwrittenData = new byte[unwritten];
            System.arraycopy(data, lenWritten, unwrittenData, 0, unwritten);
            data = unwrittenData;
            if (client.canWrite(streamId) && unwritten > 0) {
                continue;
            } else {
                break;
            }
        }

        if (unwritten > 0) {
            //store to stream data
            if (MQuicLog.debug) {
                MQuicLog.d("store buff with streamId " + streamId);
            }
            pendingWrites.put(streamId, data);
            // If the stream can already take more, the drain is started now rather than waiting
            // for the next writable event; with the write executor on, this only queues it.
            if (client.canWrite(streamId)) {
                onQuicEvent(105, (int) streamId, null, 0);
            }
        }
        return (int) streamId;
    }

    @Override
    public void addListener(Connection.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void connectTo(long time, SocketAddress socketAddress) throws IOException {
        sendTo(socketAddress, null);
    }

    @Override
    public boolean isConnected() {
        return (client != null && client.isConnected());
    }

    /**
     * Wraps an event for MQuicEventRunnable and passes it to ActionButtonDialog's execute.
     */
    public static void post(int type, byte[] data, HashMap params) {
        Runnable runnable = new MQuicEventRunnable(type, data, params);
        ActionButtonDialog.getInstance().execute(runnable);
    }

    /**
     * Sends a write-error count tagged with the reason, then always throws an IOException carrying
     * the same message.
     */
    public void failWrite(String err) throws IOException {
        MetricMonitor metricMonitor = new MetricMonitor(390, AppContextProvider.getContext(), AppContextProvider.getUnionId());
        metricMonitor.addTag("reason", err);
        metricMonitor.addValues("MQUIC_WRITE_ERROR", new ArrayList<>(Collections.nCopies(1, Float.valueOf(1.0f))));
        metricMonitor.send();
        throw new IOException(err);
    }
}
