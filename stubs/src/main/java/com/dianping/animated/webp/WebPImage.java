// Stand-in for the app's native WebP decoder (com.dianping.animated.webp.WebPImage, a wrapper of a
// native library that cannot load on the JVM). It reads the WebP container itself: the canvas
// size and each frame's place, duration, blending and disposal. It decodes no pixels (see
// WebPFrame). Members keep the shrunk names the renderer calls.
package com.dianping.animated.webp;

import com.dianping.animated.base.AnimatedImageFrameInfo;
import com.dianping.animated.base.AnimatedImageFrameInfo.BlendOperation;
import com.dianping.animated.base.AnimatedImageFrameInfo.DisposalMethod;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WebPImage {
    private final int width;
    private final int height;
    private final AnimatedImageFrameInfo[] frames;
    private final int[] durations;

    private WebPImage(int width, int height, List<AnimatedImageFrameInfo> frames, List<Integer> durations) {
        this.width = width;
        this.height = height;
        this.frames = frames.toArray(new AnimatedImageFrameInfo[0]);
        this.durations = new int[durations.size()];
        for (int i = 0; i < this.durations.length; i++) {
            this.durations[i] = durations.get(i);
        }
    }

    /** Reads an image; data that is not a whole WebP container throws IllegalArgumentException. */
    public static WebPImage a(byte[] data) {
        if (data == null || data.length < 12 || !isTag(data, 0, "RIFF") || !isTag(data, 8, "WEBP")) {
            throw new IllegalArgumentException("not a WebP image");
        }
        int end = (int) Math.min(data.length, 8L + (le32(data, 4) & 0xffffffffL));
        int width = 0;
        int height = 0;
        List<AnimatedImageFrameInfo> frames = new ArrayList<>();
        List<Integer> durations = new ArrayList<>();
        int pos = 12;
        while (pos + 8 <= end) {
            long size = le32(data, pos + 4) & 0xffffffffL;
            int body = pos + 8;
            if (body + size > end) {
                throw new IllegalArgumentException("truncated chunk at " + pos);
            }
            if (isTag(data, pos, "VP8X") && size >= 10) {
                width = le24(data, body + 4) + 1;
                height = le24(data, body + 7) + 1;
            } else if (isTag(data, pos, "ANMF") && size >= 16) {
                int flags = data[body + 15];
                frames.add(new AnimatedImageFrameInfo(le24(data, body) * 2, le24(data, body + 3) * 2,
                        le24(data, body + 6) + 1, le24(data, body + 9) + 1,
                        (flags & 0x02) != 0 ? BlendOperation.NO_BLEND : BlendOperation.BLEND_WITH_PREVIOUS,
                        (flags & 0x01) != 0 ? DisposalMethod.DISPOSE_TO_BACKGROUND : DisposalMethod.DISPOSE_DO_NOT));
                durations.add(le24(data, body + 12));
            } else if (isTag(data, pos, "VP8 ") && size >= 10 && width == 0) {
                width = le16(data, body + 6) & 0x3fff;
                height = le16(data, body + 8) & 0x3fff;
            } else if (isTag(data, pos, "VP8L") && size >= 5 && width == 0) {
                int bits = le32(data, body + 1);
                width = (bits & 0x3fff) + 1;
                height = ((bits >>> 14) & 0x3fff) + 1;
            }
            pos = (int) (body + size + (size & 1));
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("no image size");
        }
        if (frames.isEmpty()) {
            frames.add(new AnimatedImageFrameInfo(0, 0, width, height, BlendOperation.NO_BLEND,
                    DisposalMethod.DISPOSE_DO_NOT));
            durations.add(0);
        }
        return new WebPImage(width, height, frames, durations);
    }

    private static boolean isTag(byte[] data, int offset, String tag) {
        byte[] bytes = tag.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < bytes.length; i++) {
            if (offset + i >= data.length || data[offset + i] != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    private static int le16(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
    }

    private static int le24(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16;
    }

    private static int le32(byte[] data, int offset) {
        return le24(data, offset) | (data[offset + 3] & 0xff) << 24;
    }

    /** The frame at the index. */
    public WebPFrame b(int index) {
        return new WebPFrame(frames[index]);
    }

    /** The number of frames. */
    public int c() {
        return frames.length;
    }

    /** Each frame's duration in milliseconds. */
    public int[] d() {
        return durations.clone();
    }

    /** Where the frame at the index lies and how it is drawn. */
    public AnimatedImageFrameInfo e(int index) {
        return frames[index];
    }

    /** The canvas height. */
    public int f() {
        return height;
    }

    /** The image's width (the renderer's getImageWidth). */
    public int g() {
        return width;
    }

    /** The canvas width. */
    public int h() {
        return width;
    }

    /** Releases the image; no native memory is held here. */
    @Override
    public void finalize() {
    }
}
