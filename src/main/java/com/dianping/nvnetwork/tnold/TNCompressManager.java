/*
 * Turns each TunnelRequest into an encrypted ByteBuffer. It first picks a header compressor and a
 * body compressor from the handler's compress type, the host and the fallback flag, then
 * compresses, times and reports each phase. If an encoding step throws, the request is encoded
 * again with the no-compress compressors. An HpackEncodingException also switches this instance to
 * the no-compress compressors for good. The chosen compressors are kept in instance fields, so
 * choosing and using them share one lock.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.zip.BodyCompressor;
import com.dianping.nvnetwork.tnold.zip.CompressStats;
import com.dianping.nvnetwork.tnold.zip.HeaderCompressor;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipEncodingException;
import com.dianping.nvnetwork.tnold.zip.hpack.HpackEncodingException;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvtunnelkit.ext.TunnelMonitor;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.loader.impl.utils.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理 Hpack/Gzip 压缩器选择、加密编码、失败降级。
 */
public final class TNCompressManager<C extends TNBaseConnection> {

    public static final String TAG = AppUtils.makeTag("TNCompressManager");

    /**
     * The shared compressor instances are static and built once; which pair a request uses is
     * decided per request in chooseCompressors.
     */
    public static final HeaderCompressor noCompressHpack =
            PayUtils.createZipDecoder(0);
    public static final BodyCompressor noCompressGzip =
            PayUtils.createZipEncoder(0);

    public static final HeaderCompressor hpackCompressor =
            PayUtils.createZipDecoder(2);
    public static final BodyCompressor gzipCompressor =
            PayUtils.createZipEncoder(2);

    public final TunnelHandler<C> tunnelHandler;
    public boolean compressEnabled;

    /**
     * Used for compress types 3, 4 and 104; unlike the static compressors, each instance builds
     * its own.
     */
    public final HeaderCompressor fallbackHpack;

    // 无压缩名单
    public final HashSet noCompressHosts;

    // 降级标记（置位后本实例不再压缩）
    public final AtomicBoolean fallbackTriggered;

    public HeaderCompressor headerCompressor;
    public BodyCompressor bodyCompressor;

    public TNCompressManager(TunnelHandler<C> tunnelHandler) {
        // Read from the config once at construction; afterwards only the Hpack fallback changes
        // it, setting it to false.
        this.compressEnabled = (tunnelHandler.getCompressConfig()).compressEnabled;
        this.fallbackHpack = PayUtils.createZipDecoder(3);
        List<String> noCompressHostList = (tunnelHandler.getCompressConfig()).noCompressHosts;
        // A null list gives an empty set; otherwise the hosts are copied, and later matches
        // compare the whole URL host exactly.
        this.noCompressHosts = noCompressHostList == null ?
                new HashSet() : new HashSet(noCompressHostList);
        this.fallbackTriggered = new AtomicBoolean(false);
        this.tunnelHandler = tunnelHandler;
    }

    /**
     * 编码请求：压缩 header/body + 加密。
     */
    public final synchronized ByteBuffer compressRequest(TunnelRequest request) throws Exception {
        try {
            // Must run first because it sets request.zip and the two compressor fields that the
            // lines below read.
            this.chooseCompressors(request);

            SecureProtocolData secureData = createSecureData(request);

            long startTime = System.currentTimeMillis();
            // Starting from the negated nanoTime and adding nanoTime later gives the elapsed
            // nanoseconds of the two compress calls.
            long encodeStart = -System.nanoTime();
            secureData.securePayload = headerCompressor.compress(request, compressEnabled);
            secureData.source = bodyCompressor.compress(request, compressEnabled);
            secureData.zip = request.zip;
            long encodeTime = encodeStart + System.nanoTime();
            this.tunnelHandler.reportPhaseCost(request, null, encodeTime, 0, (byte) 3);

            if (compressEnabled) {
                long endTime = System.currentTimeMillis();
                CompressStats originalSum = headerCompressor.getStats();
                CompressStats compressedSum = bodyCompressor.getStats();
                // Adds the header and body stats together. Example: header 400→120 bytes and body
                // 1000→300 bytes report 1400 original and 420 compressed.
                MetricsHelper.storeDetailResult(request.zip,
                        startTime, endTime,
                        originalSum.originalSize + compressedSum.originalSize,
                        originalSum.compressedSize + compressedSum.compressedSize);
            }

            long secureStart = -System.nanoTime();
            // Encryption is timed separately, so compression and encryption costs are reported one
            // by one.
            ByteBuffer message = this.tunnelHandler.getSecureEncoder().encode(secureData);
            long secureTime = secureStart + System.nanoTime();
            this.tunnelHandler.reportPhaseCost(request, null, secureTime, 0, (byte) 1);
            return message;
        } catch (Exception exception) {
            KiteUtils.logWarningException(TAG, "Request compress exception", exception);
            MetricsHelper.locateType(compressEnabled, exception);

            if (exception instanceof HpackEncodingException) {
                // The compare-and-set makes the switch to no-compress and the onCompressFallback
                // call happen once per instance; after that, chooseCompressors always picks the
                // no-compress pair.
                if (fallbackTriggered.compareAndSet(false, true)) {
                    this.headerCompressor = noCompressHpack;
                    this.bodyCompressor = noCompressGzip;
                    this.compressEnabled = false;
                    this.tunnelHandler.onCompressFallback();
                }
            } else if (exception instanceof GzipEncodingException) {

            }

            TunnelMonitor.getInstance().pv4(0, "shark_compress_exp", 0, 2, -1, 0, 0, 0, null, null);
            // The retry clears zip and builds fresh secure data, so no field from the failed
            // attempt is reused; an exception thrown here leaves the method.
            request.zip = 0;
            SecureProtocolData secureData = this.createSecureData(request);

            secureData.securePayload = noCompressHpack.compress(request, compressEnabled);
            secureData.source = noCompressGzip.compress(request, compressEnabled);
            return this.tunnelHandler.getSecureEncoder().encode(secureData);
        }
    }

    /**
     * 根据压缩级别选择对应的压缩器。
     */
    public final synchronized void chooseCompressors(TunnelRequest request) {
        // Type 0, or a fallback that has already fired, goes straight to the no-compress pair in
        // the else branch.
        int selectedCompressType = this.tunnelHandler.getCompressType();
        if (selectedCompressType != 0 && !fallbackTriggered.get()) {
            try {
                // A URL that does not parse falls into the catch below and is sent uncompressed.
                URL url = new URL(request.url);
                String host = url.getHost();
                if (noCompressHosts.contains(host)) {
                    request.zip = 0;
                    this.headerCompressor = noCompressHpack;
                    this.bodyCompressor = noCompressGzip;
                    return;
                }

                // zip always takes the type, even one not listed below: type 7 sets zip to 7 while
                // both stages use the no-compress compressors.
                request.zip = (byte) selectedCompressType;
                // Header: types 1 and 2 use hpackCompressor, types 3, 4 and 104 use fallbackHpack,
                // and every other type uses noCompressHpack. Body: types 2, 4 and 5 use
                // gzipCompressor. Example: type 4 gives fallbackHpack with gzipCompressor.
                if (selectedCompressType != 1
                        && selectedCompressType != 2) {
                    if (selectedCompressType != 3
                            && selectedCompressType != 4
                            && selectedCompressType != 104) {
                        this.headerCompressor = noCompressHpack;
                    } else {
                        this.headerCompressor = fallbackHpack;
                    }
                } else {
                    this.headerCompressor = hpackCompressor;
                }
                if (selectedCompressType != 2
                        && selectedCompressType != 4
                        && selectedCompressType != 5) {
                    this.bodyCompressor = noCompressGzip;
                } else {
                    this.bodyCompressor = gzipCompressor;
                }
            } catch (MalformedURLException exception) {
                request.zip = 0;
                this.headerCompressor = noCompressHpack;
                this.bodyCompressor = noCompressGzip;
            }
        } else {
            request.zip = 0;
            this.headerCompressor = noCompressHpack;
            this.bodyCompressor = noCompressGzip;
        }
    }

    /**
     * 从 TunnelRequest 构建 SecureProtocolData。
     */
    public final SecureProtocolData createSecureData(TunnelRequest request) {
        // Only the id, the secure and mac flags and the packet flag are filled in; the caller sets
        // the payload, source and zip.
        SecureProtocolData secureData = new SecureProtocolData();
        secureData.id = request.id;
        secureData.isSecure = request.isSecure;
        secureData.macFlag = request.macFlag;
        // HTTP requests carry the HTTP_REQUEST packet type; all other requests get flag 0.
        if (request.isHttpRequest) {
            secureData.flag = SecureProtocol.DataPacketType.HTTP_REQUEST.getType();
        } else {
            secureData.flag = 0;
        }
        return secureData;
    }
}
