/*
 * Robolectric tests of Unarchived reading hand-built tagged bytes, and of JSONBuilder building
 * JSON from Encoding models. The bytes are written with ByteBuffer, which is big-endian by
 * default. Item decodes one string and encodes as {"name": ...}. The ITEMS factory is what
 * readArray uses to make each element and the result array. The second test checks that a tag of
 * another type makes readString throw an ArchiveException.
 */
package com.dianping.jscore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dianping.archive.ArchiveException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Reading the tagged archives the JS core writes, and building JSON from encodable models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnarchivedTest {
    /**
     * Each instance reads exactly one string in decode, so the bytes that follow an 'O' tag must
     * be a single string value.
     */
    static class Item implements Decoding, Encoding {
        String name;

        @Override
        public void decode(Unarchived unarchived) throws ArchiveException {
            name = unarchived.readString();
        }

        @Override
        public Object encode() {
            return new JSONBuilder().put("name", name).toJSONObject();
        }
    }

    static final DecodingFactory<Item> ITEMS = new DecodingFactory<Item>() {
        @Override
        public Item createInstance() {
            return new Item();
        }

        @Override
        public Item[] createArray(int length) {
            return new Item[length];
        }
    };

    private static byte[] string(String value) {
        byte[] text = value.getBytes(StandardCharsets.UTF_16LE);
        // The layout is 'S', a 32-bit byte count and the UTF-16LE text. "面包" gives 4 text bytes
        // and 9 bytes in all, and "milk" gives 8 and 13.
        return ByteBuffer.allocate(5 + text.length).put((byte) 'S').putInt(text.length).put(text).array();
    }

    @Test
    public void stringsAndArraysOfObjectsDecodeAndEncodeBack() throws Exception {
        byte[] first = string("面包");
        byte[] second = string("milk");
        // Sizes: 'A' plus the 32-bit count is 5, then 1 + 9 for the first item, 1 + 13 for the
        // second, and 1 spare byte that is left zero and never read, for 30 in all.
        ByteBuffer buffer = ByteBuffer.allocate(5 + 1 + first.length + 1 + second.length + 1);
        buffer.put((byte) 'A').putInt(2).put((byte) 'O').put(first).put((byte) 'O').put(second);
        // readArray reads the count 2, makes each Item through ITEMS and lets it decode the string
        // after its 'O' tag.
        Item[] items = new Unarchived(buffer.array()).readArray(ITEMS);
        assertEquals(2, items.length);
        assertEquals("面包", items[0].name);
        assertEquals("milk", items[1].name);

        // A null value put into JSONBuilder is expected to be stored as JSONObject.NULL, not left
        // out.
        JSONObject json = new JSONBuilder().put("items", items).put("none", null).toJSONObject();
        assertEquals("milk", json.getJSONArray("items").getJSONObject(1).getString("name"));
        assertEquals(JSONObject.NULL, json.get("none"));
    }

    @Test
    public void aValueOfAnotherTypeIsAnArchiveError() {
        try {
            // The 'D' tag is followed by eight payload bytes, so the bytes are well formed but
            // hold another type.
            new Unarchived(new byte[]{'D', 0, 0, 0, 0, 0, 0, 0, 0}).readString();
            fail("a double is not a string");
        } catch (ArchiveException expected) {
            // The message must start with "unable to read string", so the error names the read
            // that failed.
            assertEquals(true, expected.getMessage().startsWith("unable to read string"));
        }
    }
}
