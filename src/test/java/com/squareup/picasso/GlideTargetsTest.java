/*
 * Tests DrawableImageTarget and ForwardingRequestListener from the Picasso package under
 * Robolectric. Frames records the loop count and running flag that the target sets. laidOutView
 * gives targets a view with a real width and height. The listener test registers an
 * ImageLoadListener on Picasso's static listener set and checks, in one shared list, the order in
 * which that global listener and a request's own listener hear about each result. That
 * registration is removed in a finally block so that later tests see no leftover listener.
 */
package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Picasso fork's Glide targets and request listener. */
@RunWith(RobolectricTestRunner.class)
public class GlideTargetsTest {

    /** An animated drawable of a fixed size that records its loop count and whether it plays. */
    static final class Frames extends AnimatedDrawable {
        final int width;
        final int height;
        final boolean decoded;
        /**
         * Stays -1 until setLoopCount is called, so an unset count can be told apart from a set
         * one.
         */
        int loopCount = -1;
        boolean running;

        Frames(int width, int height, boolean decoded) {
            this.width = width;
            this.height = height;
            this.decoded = decoded;
        }

        @Override public int getIntrinsicWidth() { return width; }
        @Override public int getIntrinsicHeight() { return height; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        @Override public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
        @Override public boolean isDecoded() { return decoded; }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
    }

    private ImageView laidOutView(int width, int height) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Calling layout directly, with no parent, is enough for getWidth and getHeight to return
        // the given sizes.
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void aNearlySquareDrawableIsSquaredToTheViewAndPlaysWithItsLoopCount() {
        // A 200x205 view and a 100x102 drawable are both close to square; the asserts expect the
        // view to end up holding a different drawable, 200 by 200.
        ImageView view = laidOutView(200, 205);
        DrawableImageTarget target = new DrawableImageTarget(view, 3);
        Frames frames = new Frames(100, 102, false);

        target.a(frames, null);

        assertNotSame(frames, view.getDrawable());
        assertEquals(200, view.getDrawable().getIntrinsicWidth());
        assertEquals(200, view.getDrawable().getIntrinsicHeight());
        // The loop count given to the constructor, 3, must reach the frames and they must be
        // running; onStop and onStart must then stop and restart them.
        assertEquals(3, frames.loopCount);
        assertTrue(frames.running);
        target.onStop();
        assertFalse(frames.running);
        target.onStart();
        assertTrue(frames.running);

        // A wide view, or an already decoded drawable, gets the drawable as it is.
        ImageView wide = laidOutView(400, 200);
        // This view is twice as wide as it is tall, and these frames report isDecoded true.
        Frames decoded = new Frames(100, 100, true);
        new DrawableImageTarget(wide, 1).a(decoded, null);
        assertSame(decoded, wide.getDrawable());
        assertTrue(decoded.running);
    }

    @Test
    public void eachResultReachesTheLoadListenersFirstAndTheRequestsListenerDecides() {
        // Entries from the global monitor and from the request's own listener go into this one
        // list, so the final assert checks their order as well as their content.
        final List<String> told = new ArrayList<>();
        ImageLoadListener monitor = new ImageLoadListener() {
            @Override
            public void onLoadFailed(Map<String, Object> inputParams, Map<String, Object> outputParams) {
                told.add("failed " + outputParams.get("transformedUrl") + " " + outputParams.get("errorMsg"));
            }

            @Override
            public void onLoadSucceeded(Map<String, Object> inputParams, Map<String, Object> outputParams) {
                told.add("loaded " + outputParams.get("transformedUrl") + " " + outputParams.get("cacheType"));
            }
        };
        // Picasso keeps this listener in a static set, so it hears results from every request
        // until the finally block takes it out.
        Picasso.addLoadListener(monitor);
        try {
            ForwardingRequestListener<String, String> forwarding = new ForwardingRequestListener<>();
            // No request listener is set yet; the call must return false, while the monitor still
            // records a success for the first URL.
            assertFalse(forwarding.b("image", "http://a/1.png", null, true, true));

            // This listener returns true for failures and false for successes, and the following
            // two calls are expected to return the same values.
            forwarding.setListener(new LoadListener<String, String>() {
                @Override
                public boolean onLoadFailed(String model) {
                    told.add("request failed " + model);
                    return true;
                }

                @Override
                public boolean onLoaded(String resource, String model, boolean isFromMemoryCache) {
                    return false;
                }
            });
            // The monitor's entry for the failure is expected before the request listener's, and
            // the error message is the exception's toString.
            assertTrue(forwarding.a(new Exception("404"), "http://a/2.png", null, true));
            assertFalse(forwarding.b("image", "http://a/3.png", null, false, true));

            // cacheType reads 1 for the first success and 0 for the third; those two calls differ
            // only in their fourth argument.
            assertEquals("[loaded http://a/1.png 1, failed http://a/2.png java.lang.Exception: 404, "
                    + "request failed http://a/2.png, loaded http://a/3.png 0]", told.toString());
        } finally {
            // The listener is removed from the static set directly, and the finally block runs
            // even when an assert fails.
            Picasso.loadListeners.remove(monitor);
        }
    }
}
