/*
 * Reassembles tunnel packets from byte chunks that may split or join frames, keeping separate
 * progress for each channel number. parse feeds every chunk through a small state machine held in
 * a ChannelState: a flag byte starts either a heartbeat or a framed packet, an 8-byte header is
 * gathered next, then a body of the length the header gives, and each finished packet is appended
 * to that channel's list. Callers read finished packets with getPackets, can look at a packet
 * still in progress with getCurrentPacket, and call release to drop packets they have consumed.
 */
package com.dianping.nvnetwork.tnold;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dianping.nvnetwork.NetworkChecks;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvtunnelkit.kit.TimedBuffer;
import com.dianping.nvtunnelkit.utils.BufferUtils;
import com.meituan.android.common.kitefly.KiteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class TnPacketAssembler {

    /**
     * Maps a channel number to its ChannelState; parse creates entries on first use and release
     * removes them.
     */
    @SuppressLint("UseSparseArrays")
    public final HashMap channelStates = new HashMap<>();

    /**
     * Per-channel progress that has to survive between parse calls, because a header or body can
     * arrive spread over several chunks.
     */
    public static final class ChannelState {
        /**
         * Bumped once per parse call, so every packet finished within the same call is stamped
         * with the same value.
         */
        public int sequence = 0;
        public TnPacket packet;
        public final LinkedList packets = new LinkedList<>();

        /**
         * Holds exactly 8 header bytes: version, device type, flag, a byte whose lowest bit marks
         * the packet as secure, then a 4-byte body length.
         */
        public final ByteBuffer headerBuffer = ByteBuffer.allocate(8);
        public ByteBuffer bodyBuffer;

        /**
         * Both false means the next byte read from the source is a flag byte that starts a new
         * packet.
         */
        public boolean readingHeader;
        public boolean readingBody;
    }

    public final void release(int channel) {
        ChannelState channelState = ((ChannelState) channelStates.get(channel));
        if (channelState == null) {
            return;
        }

        channelState.packets.clear();
        // Finished packets are always dropped, but the state itself is kept while a header or body
        // is half read, so the next chunk can resume it.
        if (!channelState.readingHeader && !channelState.readingBody) {
            channelStates.remove(channel);
        }
    }

    /**
     * Returns the packet being assembled, or the last one assembled, for the channel; null when
     * the channel has no state.
     */
    public final TnPacket getCurrentPacket(int channel) {
        ChannelState channelState = ((ChannelState) channelStates.get(channel));
        if (channelState != null) {
            return channelState.packet;
        }
        return null;
    }

    public final List<TnPacket> getPackets(int channel) {
        ChannelState channelState = ((ChannelState) channelStates.get(channel));
        return channelState.packets;
    }

    /**
     * Keeps looping until the source is empty, so bytes that follow a complete packet in the same
     * chunk are read as the start of the next packet.
     */
    public final void parse(TimedBuffer buffer, int channel) throws Exception {
        ChannelState channelState;
        if (channelStates.containsKey(channel)) {
            channelState = (ChannelState) channelStates.get(channel);
        } else {
            channelState = new ChannelState();
            channelStates.put(channel, channelState);
        }

        channelState.sequence++;
        ByteBuffer source = buffer.getBuffer();
        boolean resolved = false;
        while (source.hasRemaining()) {
            // A flag byte is read only between packets: 0xFF opens a framed packet with a header,
            // 0x00 is a heartbeat.
            if (!channelState.readingHeader && !channelState.readingBody) {
                int flag = source.get() & 0xFF;
                switch (flag) {
                    case 0xFF: {
                        channelState.readingHeader = true;
                        // The packet is stamped with the creation time of the chunk that held its
                        // flag byte, not of the chunk that completes it.
                        long created = buffer.getCreatedNanos();
                        channelState.packet = new TnPacket(1);
                        (channelState.packet).createdTime = created;
                        ((Buffer) channelState.headerBuffer).clear();
                        break;
                    }
                    case 0x00: {
                        // heartbeat packet
                        KiteUtils.debugLog("PING " + "KPHG" + " " + "####->" + ":");
                        // A heartbeat has no header or body, so it is complete at once and gets
                        // queued at the bottom of this pass.
                        channelState.packet = new TnPacket(0);
                        resolved = true;
                        break;
                    }
                    default: {
                        NetworkChecks.fail(new StringBuilder().append("Unexpected tn package flag").append(flag).toString());
                        throw null;
                    }
                }
            }

            if (channelState.readingHeader) {
                BufferUtils.transfer(source, channelState.headerBuffer);
                // Once the header buffer has no room left, all 8 bytes have arrived and can be
                // decoded.
                if (!channelState.headerBuffer.hasRemaining()) {
                    ((Buffer) channelState.headerBuffer).flip();
                    channelState.readingHeader = false;
                    ((channelState.packet).data).version = ((int) ((channelState.headerBuffer.get())) & 0xFF);
                    ((channelState.packet).data).deviceType = ((int) ((channelState.headerBuffer.get())) & 0xFF);
                    ((channelState.packet).data).flag = ((int) ((channelState.headerBuffer.get())) & 0xFF);
                    ((channelState.packet).data).isSecure = ((int) ((channelState.headerBuffer.get())) & 0x01) == 1;

                    (channelState.packet).readState = 0;
                    // ByteBuffer reads this int big-endian by default, e.g. bytes 00 00 01 00 give
                    // a body of 256 bytes.
                    int bodyLength = channelState.headerBuffer.getInt();
                    // A zero or negative length means a header-only packet, which is queued with
                    // readState 0.
                    if (bodyLength > 0) {
                        channelState.readingBody = true;
                        channelState.bodyBuffer = BufferUtils.allocateBuffer(bodyLength);
                    } else {
                        resolved = true;
                    }
                }
            }

            // Runs in the same pass as the header when the chunk holds both, so a small packet can
            // finish in one iteration.
            if (channelState.readingBody) {
                BufferUtils.transfer(source, channelState.bodyBuffer);
                if (!channelState.bodyBuffer.hasRemaining()) {
                    ((Buffer) channelState.bodyBuffer).flip();
                    channelState.readingBody = false;
                    TnPacket packet = channelState.packet;
                    ByteBuffer bodyBuffer = channelState.bodyBuffer;
                    Objects.requireNonNull(packet);
                    // Body layout: a 2-byte payload length, that many payload bytes, then the rest
                    // as a raw byte array.
                    packet.bodyLength = bodyBuffer != null ? bodyBuffer.capacity() : 0;
                    if (packet.bodyLength > 0) {
                        short payloadLength = bodyBuffer.getShort();
                        if (payloadLength > 0) {
                            // If the partial-body peek below already filled the payload, those
                            // bytes are skipped instead of parsed again.
                            if (packet.data.payload == null) {
                                byte[] bytes = new byte[payloadLength];
                                bodyBuffer.get(bytes, 0, payloadLength);
                                SecureProtocolData data = packet.data;
                                data.noSecureLength = payloadLength;
                                // The payload is decoded with the platform default charset; its
                                // optional z value sets the zip field, and bad JSON is only
                                // logged.
                                data.payload = new String(bytes);
                                try {
                                    JSONObject jo = new JSONObject(packet.data.payload);
                                    if (jo.has("z")) {
                                        packet.data.zip = jo.getInt("z");
                                    }
                                } catch (JSONException e) {
                                    KiteUtils.logTunnelException(e);
                                }
                            } else {
                                ((Buffer) bodyBuffer).position(bodyBuffer.position() + payloadLength);
                            }
                        }
                        // Worked example: a 20-byte body with payloadLength 8 leaves 20 - 8 - 2 =
                        // 10 bytes for the array.
                        int arrayLength = packet.bodyLength - payloadLength - 2;
                        if (arrayLength > 0) {
                            byte[] bytes = new byte[arrayLength];
                            bodyBuffer.get(bytes, 0, arrayLength);
                            packet.data.array = bytes;
                        }
                    }
                    // readState 3 marks a complete body; while the body is partial the branches
                    // below set 2 when the id is already known and 1 after a peek.
                    channelState.packet.readState = 3;
                    resolved = true;
                } else if (!TextUtils.isEmpty(channelState.packet.data != null ? channelState.packet.data.id : null)) {
                    channelState.packet.readState = 2;
                } else {
                    // peek at the partial body for the payload id, then restore the buffer state
                    int position = channelState.bodyBuffer.position();
                    int limit = channelState.bodyBuffer.limit();
                    ((Buffer) channelState.bodyBuffer).flip();

                    TnPacket packet = channelState.packet;
                    ByteBuffer bodyBuffer = channelState.bodyBuffer;
                    if (packet.data != null) {
                        if (TextUtils.isEmpty(packet.data.id)) {
                            // At least 4 bytes are needed before trying, and the payload is parsed
                            // only once all of its bytes are in the buffer.
                            if (bodyBuffer.remaining() >= 4) {
                                try {
                                    short payloadLength = bodyBuffer.getShort();
                                    if (payloadLength > 0 && bodyBuffer.remaining() >= payloadLength) {
                                        byte[] bytes = new byte[payloadLength];
                                        bodyBuffer.get(bytes, 0, payloadLength);
                                        packet.data.payload = new String(bytes);

                                        JSONObject jo = new JSONObject(packet.data.payload);
                                        // The id comes from key i and zip from key z, defaulting
                                        // to null and -1, so the id can be known before the body
                                        // has finished.
                                        packet.data.id = jo.optString("i", null);
                                        packet.data.zip = jo.optInt("z", -1);
                                        packet.data.noSecureLength = payloadLength;
                                    }
                                } catch (JSONException e) {
                                    // JSON errors are logged and any other failure, such as
                                    // reading past the limit, is ignored; with the id still empty
                                    // the peek is tried again on the next pass.
                                    KiteUtils.logTunnelException(e);
                                } catch (Throwable ignored) {
                                }       // catch bufferUnderflow
                            }
                        }
                        String packetId = packet.data.id;
                    }
                    ((Buffer) channelState.bodyBuffer).limit(limit);
                    ((Buffer) channelState.bodyBuffer).position(position);

                    channelState.packet.readState = 1;
                }
            }

            // A finished packet is queued and stamped with this call's sequence; clearing the flag
            // lets the loop go on with the next packet.
            if (resolved) {
                channelState.packets.add(channelState.packet);
                channelState.packet.sequence = channelState.sequence;
                resolved = false;
            }
        }
    }

}
