/*
 * Builds tiny animated WebP files byte by byte as a RIFF container holding VP8X, ANIM and three
 * ANMF frame chunks, and feeds them to WebPFrameRenderer. The tests check the parsed frame count,
 * width, durations and key frames. They also check the play order and bitmap size, that a larger
 * image loaded second renders at its own size, and the result code for data that is not WebP.
 */
package com.dianping.animated.webp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The animated WebP renderer's frame order, key frames and failed parse. */
@RunWith(RobolectricTestRunner.class)
public class WebPFrameRendererTest {

    /**
     * Writes the low 24 bits of value in little-endian order, as WebP stores sizes and offsets; 99
     * becomes 99, 0, 0.
     */
    private static void le24(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
    }

    /**
     * A chunk is a four-character tag, a 32-bit little-endian length (24 bits plus a zero byte, so
     * a body must stay under 2^24 bytes) and the body. No pad byte is written, and each body here
     * has an even length of 10, 6 or 16 bytes.
     */
    private static void chunk(ByteArrayOutputStream out, String tag, byte[] body) {
        out.write(tag.getBytes(StandardCharsets.US_ASCII), 0, 4);
        le24(out, body.length);
        out.write(0);
        out.write(body, 0, body.length);
    }

    /**
     * An ANMF body stores offsets halved, width and height minus one, then the duration in
     * milliseconds and a flag byte: 16 bytes. For example, frame(2, 2, 2, 2, 50, 0x02) writes 1,
     * 1, 1, 1, 50 and 2.
     */
    private static byte[] frame(int x, int y, int width, int height, int duration, int flags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le24(out, x / 2);
        le24(out, y / 2);
        le24(out, width - 1);
        le24(out, height - 1);
        le24(out, duration);
        out.write(flags);
        return out.toByteArray();
    }

    private static byte[] animation() {
        return animation(4);
    }

    /** A size x size animation: a whole frame cleared after showing, an unblended corner, a blended one. */
    private static byte[] animation(int size) {
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        ByteArrayOutputStream canvas = new ByteArrayOutputStream();
        // 0x02 sets the animation flag of the VP8X header; the 24-bit zero fills the reserved
        // bytes, and canvas width and height follow, each minus one.
        canvas.write(0x02);
        le24(canvas, 0);
        le24(canvas, size - 1);
        le24(canvas, size - 1);
        chunk(chunks, "VP8X", canvas.toByteArray());
        // The six ANIM bytes are the background colour and loop count, left zero.
        chunk(chunks, "ANIM", new byte[6]);
        // Frame 0 covers the canvas and is disposed to background (0x01). Frame 1 is 2x2 at (2,
        // 2), drawn without blending (0x02). Frame 2 is 2x2 at the origin, blended and not
        // disposed.
        chunk(chunks, "ANMF", frame(0, 0, size, size, 100, 0x01));
        chunk(chunks, "ANMF", frame(2, 2, 2, 2, 50, 0x02));
        chunk(chunks, "ANMF", frame(0, 0, 2, 2, 70, 0x00));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        // The RIFF size counts the four bytes of WEBP plus every chunk.
        le24(out, chunks.size() + 4);
        out.write(0);
        out.write("WEBP".getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(chunks.toByteArray(), 0, chunks.size());
        return out.toByteArray();
    }

    @Test
    public void framesCycleAndAFrameAfterAClearedWholeFrameIsAKeyFrame() {
        WebPFrameRenderer renderer = new WebPFrameRenderer();
        // 0 is the success code, and the three ANMF chunks give three frames.
        assertEquals(0, renderer.initFromBytes(animation()));
        assertEquals(3, renderer.getFrameCount());
        assertEquals(4, renderer.getImageWidth());
        assertEquals(50, renderer.getFrameDuration(1));
        // Frame 0 is the first frame. Frame 1 follows a full-canvas frame that was cleared, so it
        // stands alone. Frame 2 follows a small frame that was not cleared and blends over it, so
        // it is not a key frame.
        assertTrue(renderer.isKeyFrame(0));
        assertTrue(renderer.isKeyFrame(1));
        assertFalse(renderer.isKeyFrame(2));

        // Nothing is rendered before the first frame is chosen.
        assertEquals(-1, renderer.getCurrentFrameIndex());
        assertNull(renderer.renderNextFrame());

        WebPFrameRenderer playing = new WebPFrameRenderer();
        playing.initFromBytes(animation());
        int[] order = new int[4];
        // Each pass advances, then renders; every bitmap has the 4x4 canvas size, even for the 2x2
        // frames.
        for (int i = 0; i < order.length; i++) {
            playing.advanceFrame();
            order[i] = playing.getCurrentFrameIndex();
            Bitmap shown = playing.renderNextFrame();
            assertEquals(4, shown.getWidth());
            assertEquals(4, shown.getHeight());
        }
        // After the last frame the index wraps back to 0.
        assertEquals("[0, 1, 2, 0]", java.util.Arrays.toString(order));
        // Index 5 gives frame 2's 70 ms, matching 5 mod 3 = 2.
        assertEquals(70, playing.getFrameDuration(5));
        playing.release();
        // After release there is nothing left to render, so null comes back.
        assertNull(playing.renderNextFrame());
    }

    @Test
    public void aLargerImageLoadedAfterASmallerOneRendersAtItsOwnSize() {
        WebPFrameRenderer renderer = new WebPFrameRenderer();
        renderer.initFromBytes(animation(4));
        renderer.advanceFrame();
        assertEquals(4, renderer.renderNextFrame().getWidth());
        // Reloading the same renderer with an 8x8 image must give an 8x8 bitmap, not one at the
        // earlier 4x4 size.
        renderer.initFromBytes(animation(8));
        renderer.advanceFrame();
        Bitmap shown = renderer.renderNextFrame();
        assertEquals(8, shown.getWidth());
        assertEquals(8, shown.getHeight());
    }

    @Test
    public void dataThatIsNoWebPFailsToParse() {
        WebPFrameRenderer renderer = new WebPFrameRenderer();
        // 2 is the code for data that fails to parse, and no frames are kept.
        assertEquals(2, renderer.initFromBytes("not an image".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0, renderer.getFrameCount());
    }
}
