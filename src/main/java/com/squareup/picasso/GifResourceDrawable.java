/*
 * Plays a GIF by decoding its bytes into a Movie and drawing the frame for the elapsed time,
 * stretched to the bounds. When the movie is missing or has no size or duration, it draws the
 * first-frame bitmap instead. start() records the uptime. While running, each draw calls
 * invalidateSelf() so that another draw follows. Once loopCount full loops have passed, it holds
 * the last frame.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;

/**
 * A GIF delivered as a resource: plays its frames with {@link Movie} for the set number of loops
 * (0 = endlessly); {@link #getBitmap()} is the first frame.
 */
public class GifResourceDrawable extends BitmapFrameDrawable {
    private final Bitmap firstFrame;
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means loop endlessly; setLoopCount clamps negative values to 0.
     */
    private int loopCount;
    private boolean running;
    /**
     * Set when the loops run out, so later draws keep showing the last frame rather than the
     * first.
     */
    private boolean finished;
    /**
     * The uptime in ms at the latest start(); elapsed time is measured from here.
     */
    private long startTime;

    public GifResourceDrawable(Bitmap firstFrame, byte[] data) {
        this.firstFrame = firstFrame;
        // Without data the movie stays null, so draws use the first frame and isDecoded() is
        // false.
        this.movie = data != null ? Movie.decodeByteArray(data, 0, data.length) : null;
    }

    /** Whether the data starts with a GIF signature. */
    public static boolean isGif(byte[] data) {
        // Checks only the length and the first four signature bytes; the rest of the header is
        // left to Movie.
        return data != null && data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
    }

    @Override
    public Bitmap getBitmap() {
        return firstFrame;
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie != null ? movie.duration() : 0;
        if (movie == null || movie.width() <= 0 || movie.height() <= 0 || duration <= 0) {
            if (firstFrame != null && !firstFrame.isRecycled()) {
                canvas.drawBitmap(firstFrame, null, getBounds(), paint);
            }
            return;
        }
        // Stopped before finishing shows time 0, the first frame; finished shows duration - 1, the
        // last frame. For example, 2500 ms after start() the elapsed time is 2500.
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : finished ? duration - 1 : 0;
        // With loopCount 2 and a 1000 ms movie, elapsed 2000 or more ends playback on the frame at
        // 999 ms.
        if (loopCount > 0 && elapsed >= (long) duration * loopCount) {
            running = false;
            finished = true;
            elapsed = duration - 1;
        }
        // The elapsed time wraps into one loop: 2500 % 1000 = 500 ms.
        movie.setTime((int) (elapsed % duration));
        // The translate and scale are undone by restoreToCount, so later drawing on the canvas is
        // unaffected.
        int save = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Each axis is scaled separately; a 100x50 movie in 200x200 bounds is scaled by 2 and 4.
        canvas.scale(getBounds().width() / (float) movie.width(), getBounds().height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
        // Requesting another draw only while running is what drives the animation; once stopped or
        // finished, the frames stop advancing.
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null && movie.width() > 0 ? movie.width() : firstFrame != null ? firstFrame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null && movie.height() > 0 ? movie.height() : firstFrame != null ? firstFrame.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Frames may have transparent pixels, so it is reported translucent in every case.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setLoopCount(int loopCount) {
        this.loopCount = Math.max(0, loopCount);
    }

    @Override
    public boolean isDecoded() {
        return movie != null;
    }

    @Override
    public void start() {
        // Calling start() while already running leaves the timer alone instead of restarting the
        // loop.
        if (!running) {
            running = true;
            finished = false;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        // The next draw shows the first frame and requests no further draws.
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
