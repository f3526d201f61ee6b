/*
 * Round-trips messaging packets through their own encode and decode methods and checks every field
 * on the decoded copy. The group read receipt and the V2 read item go from marshal into a fresh
 * object's unmarshal. The sync-read request is built field by field on a PacketV1 and then decoded
 * by PSyncRead. The parser test checks a ProtoPacket's header fields and a null result for input
 * too short to hold a header. Only agreement between writer and reader is asserted, never a byte
 * layout.
 */
package com.sankuai.xm.base.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sankuai.xm.base.proto.opposite.GroupOppositeSyncRead;
import com.sankuai.xm.base.proto.protobase.PacketV1;
import com.sankuai.xm.base.proto.protobase.ProtoPacket;
import com.sankuai.xm.base.proto.protobase.ProtoPacketParser;
import com.sankuai.xm.base.proto.syncread.PSyncRead;
import com.sankuai.xm.base.proto.syncread.v2.PIMSyncReadItem2;

import org.junit.Test;

public class ImPacketsTest {

    /** A group read receipt comes back from its bytes field by field, under its uri. */
    @Test
    public void groupReadReceiptRoundTrip() {
        // Every field gets a distinct value, and the two byte arrays differ in length, so a mix-up
        // of fields or array order shows in the asserts.
        GroupOppositeSyncRead sent = new GroupOppositeSyncRead();
        sent.setOppositeUuid("uuid-1");
        sent.setFromUid(11L);
        sent.setToGuid(22L);
        sent.setCts(33L);
        sent.setDeviceTypeToOne();
        sent.setChannel((short) 4);
        sent.setSyncReadItems(new byte[][]{{1, 2}, {3}});
        sent.deviceId = "device";

        GroupOppositeSyncRead read = new GroupOppositeSyncRead();
        read.unmarshall(sent.marshall());

        // sent never sets a uri, so this value is one the class supplies on its own.
        assertEquals(26279985, read.getUri());
        assertEquals("uuid-1", read.oppositeUuid);
        assertEquals(11L, read.fromUid);
        assertEquals(22L, read.toGuid);
        assertEquals(33L, read.cts);
        assertEquals(1, read.deviceType);
        assertEquals(4, read.channel);
        assertArrayEquals(new byte[]{1, 2}, read.syncReadItems[0]);
        assertArrayEquals(new byte[]{3}, read.syncReadItems[1]);
        assertEquals("device", read.deviceId);
    }

    /** A sync-read request decodes the fields of a first-version packet in wire order. */
    @Test
    public void syncReadDecodesFirstVersionPacket() {
        // Fields are pushed in the order uid, device type, payload arrays, then two strings, which
        // is the order PSyncRead reads them; moving a line would shift every later field.
        PacketV1 packet = new PacketV1();
        packet.setUri(26279958);
        packet.pushLong(7L);
        packet.pushByte((byte) 2);
        packet.pushBytesArray(new byte[][]{{9}});
        packet.pushString("dev-a");
        packet.pushString("dev-b");

        PSyncRead request = new PSyncRead();
        request.decode(packet.marshal());

        assertEquals(26279958, request.getCommandType());
        assertEquals(7L, request.uid);
        assertEquals(2, request.deviceType);
        assertArrayEquals(new byte[]{9}, request.getPayloads()[0]);
        // Of the two pushed strings, getDeviceId returns the first, while toString prints the
        // second as deviceId.
        assertEquals("dev-a", request.getDeviceId());
        assertEquals("PSyncRead{uid=7, deviceType=2, deviceId=dev-b}", request.toString());
    }

    /** The parser reads a packet's header and refuses data shorter than one. */
    @Test
    public void parserReadsHeaderOrRefuses() {
        ProtoPacket packet = new ProtoPacket();
        packet.setUri(5);
        packet.pushString("x");
        // The parser reads back the header written here: type equals the uri 5, size equals the
        // whole array's length, and seqId matches.
        byte[] data = packet.marshall();

        ProtoPacket parsed = ProtoPacketParser.parse(data);
        assertEquals(5, parsed.type);
        assertEquals(data.length, parsed.size);
        assertEquals(packet.seqId, parsed.seqId);
        // Three zero bytes are shorter than a header, so parse returns null rather than throwing.
        assertNull(ProtoPacketParser.parse(new byte[3]));
    }

    /** A V2 read item carries the peer app id it was given to the other side. */
    @Test
    public void syncReadItemCarriesPeerAppId() {
        PIMSyncReadItem2 sent = new PIMSyncReadItem2();
        sent.setChatId(5L);
        // Set as a short and compared as an int after decoding; marshal and unmarshalV2 must agree
        // on where it sits.
        sent.setPeerAppId((short) 3);
        sent.setSid("s1");

        PIMSyncReadItem2 read = new PIMSyncReadItem2();
        read.unmarshalV2(sent.marshal());

        assertEquals(5L, read.getChatId());
        assertEquals(3, read.getPeerAppId());
        assertEquals("s1", read.getSid());
    }
}
