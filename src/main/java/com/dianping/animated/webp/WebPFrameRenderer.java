/*
 * Renders frames of an animated image into bitmaps. initFromBytes releases prior state, parses the
 * buffer, stores width and height and sets the frame index to -1, so advanceFrame must run before
 * the first renderNextFrame. renderNextFrame composites the current frame onto a persistent
 * frameBitmap, applying the previous frame's disposal and the current frame's blend rule. It draws
 * the frame through scratchBitmap, then copies the pixels into a separate output bitmap. release
 * frees the image and bitmaps. It and renderNextFrame synchronize on the same monitor as
 * drawWebPFrame.
 */
package com.dianping.animated.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.webpdecoder.a_2;
import com.dianping.animated.base.AnimatedImageFrameInfo;
import com.dianping.animated.base.BitmapPool;

import java.util.Objects;

public final class WebPFrameRenderer {

    /**
     * SRC mode makes any rect drawn with clearPaint replace pixels with transparent instead of
     * blending over them.
     */
    public WebPFrameRenderer() {
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * The pool is optional. When it is null, bitmaps are created and recycled directly.
     */
    public WebPFrameRenderer(BitmapPool pool) {
        this();
        this.bitmapPool = pool;
    }

    public WebPImage image;

    /**
     * -1 means no frame is selected yet, and advanceFrame moves it to 0.
     */
    public int frameIndex = -1;

    /**
     * Set in initFromBytes. Every bitmap and the pixels array use this size.
     */
    public int width = 0;
    public int height = 0;
    public final Paint clearPaint = new Paint();
    /**
     * Holds the composited image across frames so non-key frames draw over earlier ones. canvas
     * draws into it, and renderNextFrame creates both together.
     */
    public Bitmap frameBitmap;
    public Canvas canvas;
    public BitmapPool bitmapPool;
    /**
     * Holds one of the DECODE_STATE constants below.
     */
    public int decodeState;

    public Bitmap scratchBitmap;
    public int[] pixels;
    /**
     * Without a pool, renderNextFrame returns this same bitmap each call, overwriting it on the
     * next call.
     */
    public Bitmap outputBitmap;

    private static final int DECODE_STATE_UNKNOWN = 0;
    private static final int DECODE_STATE_PARSE_FAIL = 2;
    private static final int DECODE_STATE_END_OF_FRAMES = 1;
    private static final int DECODE_STATE_RELEASED = 4;

    public int getCurrentFrameIndex() {
        return frameIndex;
    }

    public void advanceFrame() {
        final int frameCount = getFrameCount();
        if (frameCount != 0) {
            // Wraps around: with 3 frames, -1 becomes 0 and 2 becomes 0. With no frames the index
            // is left as is.
            frameIndex = (frameIndex + 1) % frameCount;
        }
    }

    /**
     * Errors from finalizing the image are printed and swallowed. frameBitmap goes back to the
     * pool if one is set, otherwise it is recycled. outputBitmap is dropped without recycling.
     */
    public synchronized void release() {
        if (image != null) {
            try {
                image.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        decodeState = DECODE_STATE_RELEASED;

        if (frameBitmap != null) {
            if (bitmapPool != null) {
                ((a_2.a) bitmapPool).b(frameBitmap);
            } else {
                frameBitmap.recycle();
            }
            frameBitmap = null;
        }
        if (scratchBitmap != null) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }
        pixels = null;
        outputBitmap = null;
    }

    public void resetFrameIndex() {
        frameIndex = -1;
    }

    public int getFrameCount() {
        return image != null ? image.c() : 0;
    }

    /**
     * The index is reduced modulo the frame count, so index 7 with 3 frames reads frame 1. A
     * negative index gives 0.
     */
    public int getFrameDuration(int frameIndex) {
        if (image != null && frameIndex >= 0)
            return image.d()[frameIndex % image.c()];
        return 0;
    }

    /**
     * Returns 0 until advanceFrame has moved the index off -1.
     */
    public int getCurrentDuration() {
        final int frameCount = getFrameCount();
        if (frameCount > 0 && getCurrentFrameIndex() >= 0)
            return getFrameDuration(getCurrentFrameIndex());
        return 0;
    }

    public int getImageWidth() {
        return image != null ? image.g() : 0;
    }

    /**
     * Fills the rectangle spanning a to a + c horizontally and b to b + d vertically with
     * clearPaint, making those pixels transparent.
     */
    public void clearFrameRect(Canvas canvas, AnimatedImageFrameInfo frameInfo) {
        canvas.drawRect(
                frameInfo.a,
                frameInfo.b,
                frameInfo.a + frameInfo.c,
                frameInfo.b + frameInfo.d,
                clearPaint);
    }

    /**
     * True when the frame starts at the origin and its size equals the values initFromBytes stores
     * as width and height.
     */
    public boolean isFullFrame(
            AnimatedImageFrameInfo frameInfo) {
        return frameInfo.a == 0
                && frameInfo.b == 0
                && frameInfo.c == image.h()
                && frameInfo.d == image.f();
    }

    /**
     * A frame is a key frame when nothing from earlier frames can show through it. Frame 0 always
     * qualifies. Otherwise it qualifies when it is a full-size no-blend frame, or when the
     * previous frame is full-size and disposes to background. renderNextFrame clears the whole
     * canvas for key frames.
     */
    public boolean isKeyFrame(int index) {
        if (index == 0) {
            return true;
        }

        AnimatedImageFrameInfo frameInfo = image.e(index);
        AnimatedImageFrameInfo prevFrameInfo = image.e(index - 1);


        boolean currentNotSrc =
                frameInfo.e == AnimatedImageFrameInfo.BlendOperation.NO_BLEND
                        && isFullFrame(frameInfo);
        boolean prevNotDisposed =
                prevFrameInfo.f == AnimatedImageFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND
                        && isFullFrame(prevFrameInfo);
        return currentNotSrc || prevNotDisposed;
    }

    /**
     * 解析动图数据并重置帧状态
     * @param buffer 动图数据
     * @return 解码状态
     */
    public int initFromBytes(byte[] buffer) {
        try {
            // Frees any previous image and bitmaps first. The RELEASED state this sets is
            // overwritten below.
            release();
            image = WebPImage.a(buffer);
            width = image.h();
            height = image.f();

            resetFrameIndex();
        } catch (Throwable e) {
            // A parse failure stores and returns PARSE_FAIL.
            decodeState = DECODE_STATE_PARSE_FAIL;
            return DECODE_STATE_PARSE_FAIL;
        }

        // Success resets the state to UNKNOWN, clearing RELEASED or END_OF_FRAMES left from
        // earlier use.
        decodeState = DECODE_STATE_UNKNOWN;

        return DECODE_STATE_UNKNOWN;
    }

    public void drawFrame(int frameIndex, Canvas canvas) {
        final WebPFrame webPFrame = image.b(frameIndex);
        try {
            Objects.requireNonNull(image);
            drawWebPFrame(canvas, webPFrame);
        } finally {
            // Runs in finally, so it happens whether or not drawing throws.
            webPFrame.a();
        }
    }

    public void drawWebPFrame(Canvas canvas,
                              WebPFrame frame) {
        final int frameX = frame.d();//图片在画布上的x偏移坐标
        final int frameY = frame.e();

        final int frameWidth = frame.c();
        final int frameHeight = frame.b();

        // This uses the same monitor as release, so scratchBitmap cannot be recycled while it is
        // being drawn.
        synchronized (this) {//单独加锁
            if (scratchBitmap == null) {
                // Allocated once at full image size so any frame fits, then drawn at the frame's
                // offset.
                scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            // The bitmap is reused, so pixels from an earlier, larger frame would otherwise be
            // drawn again.
            scratchBitmap.eraseColor(Color.TRANSPARENT);//清空已有像素数据

            frame.g(frameWidth, frameHeight, scratchBitmap);

            canvas.drawBitmap(scratchBitmap, frameX, frameY, null);//绘制到canvas上
        }
    }

    public synchronized Bitmap renderNextFrame() {
        // No frames or an index of -1 stores END_OF_FRAMES. That state then makes later calls
        // return null until initFromBytes resets it.
        if (image.c() <= 0 || getCurrentFrameIndex() < 0) {
            image.c();
            decodeState = DECODE_STATE_END_OF_FRAMES;
            return null;
        }

        // These terminal states block rendering.
        if (decodeState == DECODE_STATE_END_OF_FRAMES || decodeState == DECODE_STATE_PARSE_FAIL
                || decodeState == DECODE_STATE_RELEASED)
            return null;

        decodeState = DECODE_STATE_UNKNOWN;

        try {
            // Created once, from the pool when it yields a bitmap and otherwise directly. Reused
            // so the next frame builds on these pixels.
            if (frameBitmap == null) {
                if (bitmapPool != null) {
                    frameBitmap = ((a_2.a) bitmapPool).a(width, height,
                            Bitmap.Config.ARGB_8888);
                }
                if (frameBitmap == null) {
                    frameBitmap = createFrameBitmap();
                }
                canvas = new Canvas(frameBitmap);//绘制到frameBitmap
            }

            // For a non-key frame, only the previous frame's area is cleared, and only when that
            // frame disposes to background. A key frame clears the whole canvas, since SRC mode
            // replaces every pixel with transparent.
            if (!isKeyFrame(getCurrentFrameIndex()) && frameBitmap != null) {

                AnimatedImageFrameInfo prevFrameInfo = image.e(getCurrentFrameIndex() - 1);
                if (prevFrameInfo.f == AnimatedImageFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND) {
                    clearFrameRect(canvas, prevFrameInfo);
                }
            } else {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            }

            final AnimatedImageFrameInfo frameInfo = image.e(getCurrentFrameIndex());
            // A no-blend frame replaces its area rather than alpha-blending over what is there, so
            // that area is cleared first.
            if (frameInfo.e == AnimatedImageFrameInfo.BlendOperation.NO_BLEND) {
                clearFrameRect(canvas, frameInfo);
            }

            drawFrame(getCurrentFrameIndex(), canvas);

            // Allocated once at width * height ints, e.g. 100x50 gives 5000. The copy into a
            // separate bitmap leaves frameBitmap untouched for compositing the next frame.
            if (pixels == null) {
                pixels = new int[width * height];
            }
            frameBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Bitmap output = null;
            // With a pool, each call takes a fresh bitmap, so earlier outputs are not overwritten.
            if (bitmapPool == null) {
                if (outputBitmap == null) {
                    outputBitmap = createFrameBitmap();
                }
                output = outputBitmap;
            } else {
                output =
                        ((a_2.a) bitmapPool).a(width, height,
                                Bitmap.Config.ARGB_8888);
                if (output == null) {
                    output = createFrameBitmap();
                }
            }
            output.setPixels(pixels, 0, width, 0, 0, width, height);
            return output;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Always ARGB_8888 at the image's full size.
     */
    public Bitmap createFrameBitmap() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
