package com.dianping.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/** Streams read one after another as one: what is left to read. */
public class ConcatInputStreamTest {

    @Test
    public void availableCountsWhatIsLeftOnceReadingHasBegun() throws IOException {
        ConcatInputStream in = new ConcatInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3}),
                new ByteArrayInputStream(new byte[]{4, 5}));
        assertEquals(1, in.read());
        assertEquals(4, in.available());
    }
}
