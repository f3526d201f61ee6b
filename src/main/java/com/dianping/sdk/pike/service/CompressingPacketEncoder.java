/*
 * Turns an outgoing tunnel request into a secure Pike binary-up frame, gzip-compressing the body
 * first when configured. The body comes from the TunnelRequest passed as transData, not from the
 * OutgoingMessage. The frame is encoded by the manager's SecureProtocol and wrapped as binary
 * data.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvbinarytunnel.BinaryDataUtils;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.TNBaseCodec;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipUtils;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import com.meituan.miscmonitor.MiscMonitor;

public final class CompressingPacketEncoder extends TNBaseCodec {
    public CompressingPacketEncoder(Logger2 logger2) {
        super(logger2);
    }

    @Override
    public Object encode(Object data, Object transData) throws Exception {
        OutgoingMessage message = (OutgoingMessage) data;
        byte[] messageOutput;
        TunnelRequest request = (TunnelRequest) transData;
        messageOutput = request.body;

        SecureProtocolData rawData = new SecureProtocolData();
        rawData.flag = SecureProtocol.DataPacketType.PIKE_BINARY_UP.getType();
        rawData.isSecure = true;

        byte[] bodyData = messageOutput;
        // Compression is tried only when the global compress type is 5. The gzip output replaces
        // the body only if it is strictly smaller. For example, a 40-byte body that gzips to 58
        // bytes is sent as the original 40 bytes, with zip -1.
        if (PikeCoreConfig.compressType == 5) {	//gzip
            boolean success = true;
            try {
                byte[] newBody = GzipUtils.compress(messageOutput);
                if (newBody.length < messageOutput.length) {
                    bodyData = newBody;
                } else {
                    success = false;
                }
            } catch (Throwable e) {
                // A compression error is reported and logged but not rethrown. The original body
                // is then sent and marked uncompressed.
                PikeMetricsReporter.reportCommand("pike_err", -6, 0, 0, 0, "", MiscMonitor.stackTraceOf(e));
                success = false;
                MiscMonitor.logError("PikePacker", "compress failed.", e);
            }
            // zip describes how source is encoded: 5 only when bodyData really holds gzip output,
            // otherwise -1.
            if (success) {
                rawData.zip = 5;
            } else {
                rawData.zip = -1;
            }
        } else {
            rawData.zip = -1;
        }
        rawData.source = bodyData;
        final SecureProtocol mSecureProtocol = manager.getSecureProtocol();
        byte[] rawBytes;
        rawBytes = mSecureProtocol.encodeData(rawData);
        return BinaryDataUtils.wrap(rawBytes);
    }

    @Override
    public void preProcess(Object data) {
        OutgoingMessage message = (OutgoingMessage) data;
    }

    @Override
    public void postProcess(Object data) {
        OutgoingMessage message = (OutgoingMessage) data;
    }
}
