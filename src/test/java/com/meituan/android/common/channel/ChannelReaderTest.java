/*
 * Builds minimal zip files on disk and checks that ChannelReader.readChannelBlock returns a
 * channel JSON stored as an ID-value pair in an APK signing block placed just before the central
 * directory. It returns null when there is no signing block or when the file is not a zip. The
 * helper apk writes an end-of-central-directory record whose offset field points at where the
 * central directory starts. The reader can therefore find the block by stepping back from that
 * offset.
 */
package com.meituan.android.common.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A zip with an empty central directory, the signing block (if any) just before it. */
    private File apk(byte[] channelJson) throws Exception {
        ByteBuffer out = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        out.put("local entries".getBytes(StandardCharsets.US_ASCII));
        if (channelJson != null) {
            // The block size counts everything after the leading size field: pair length (8), pair
            // ID (4), the JSON, the trailing size copy (8) and the 16-byte magic. For the 19-byte
            // JSON in the first test that is 55.
            long size = 8 + 4 + channelJson.length + 8 + 16;
            // The pair's length field covers its 4-byte ID plus the value bytes.
            out.putLong(size).putLong(4 + channelJson.length).putInt(0x71777777).put(channelJson);
            out.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        int centralDirectory = out.position();
        // End-of-central-directory record: the zip signature, zero disk numbers, zero entry counts
        // and a zero directory size. Then comes the directory offset, equal to where the signing
        // block ends, and a zero comment length.
        out.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0)
                .putInt(centralDirectory).putShort((short) 0);
        File file = folder.newFile();
        Files.write(file.toPath(), java.util.Arrays.copyOf(out.array(), out.position()));
        return file;
    }

    @Test
    public void readsTheChannelPairOfTheSigningBlock() throws Exception {
        String json = "{\"channel\":\"store\"}";
        assertEquals(json, ChannelReader.readChannelBlock(apk(json.getBytes(StandardCharsets.UTF_8)).getPath()));
    }

    @Test
    public void noSigningBlockOrNoZipGivesNull() throws Exception {
        // With no channelJson the helper writes no signing block, so nothing sits before the
        // central directory but the local-entries text.
        assertNull(ChannelReader.readChannelBlock(apk(null).getPath()));
        File notZip = folder.newFile();
        Files.write(notZip.toPath(), "plain text".getBytes(StandardCharsets.US_ASCII));
        assertNull(ChannelReader.readChannelBlock(notZip.getPath()));
    }
}
