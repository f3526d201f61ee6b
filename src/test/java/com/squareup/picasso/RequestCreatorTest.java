/*
 * Runs two kinds of Picasso requests under Robolectric. In the first, a bitmap already in the
 * memory cache must reach a RequestListener both for an ImageView and for a Target. In the second,
 * a fetch from a local backend that answers with an error must reach a globally registered
 * ImageResponseListener. The second test waits on a latch, because that callback may arrive off
 * the test thread. Both the global registration and the backend are undone in a finally block.
 */
package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.meituan.retail.stub.RetailBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One image request of the Picasso fork, as the app's image loader makes it. */
@RunWith(RobolectricTestRunner.class)
public class RequestCreatorTest {

    /** An image in the memory cache reaches the request's listener, for a view and for a target. */
    @Test
    public void anImageFromMemoryIsToldToTheListener() {
        Picasso picasso = Picasso.with(RuntimeEnvironment.getApplication());
        String url = "https://img.shop.example/goods/1.png";
        // A 4x4 bitmap is stored under the request's own URL, and both loads below are expected to
        // be served from it, with isFromMemoryCache true.
        picasso.memoryCache.put(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        final List<String> told = new ArrayList<>();
        // Both callbacks return false and only record the call; the same listener object is shared
        // by both requests.
        RequestListener<Object, AnimatedDrawable> listener = new RequestListener<Object, AnimatedDrawable>() {
            @Override
            public boolean onException(Object model) {
                told.add("failed " + model);
                return false;
            }

            @Override
            public boolean onResourceReady(AnimatedDrawable resource, Object model, boolean isFromMemoryCache) {
                told.add("ready " + model + " " + isFromMemoryCache);
                return false;
            }
        };

        picasso.load(url).listener(listener).into(new ImageView(RuntimeEnvironment.getApplication()));
        // The Target's callbacks do nothing, because only the listener's record is checked.
        picasso.load(url).listener(listener).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

        // Both records are expected right after the into calls, with no looper idling or waiting,
        // so the memory-cache result must be reported before into returns.
        assertEquals("[ready " + url + " true, ready " + url + " true]", told.toString());
    }

    /** A download answered with an error status still reaches the response listeners with its code. */
    @Test
    public void aFailedDownloadsResponseIsToldToTheResponseListeners() throws Exception {
        RetailBackend backend = RetailBackend.start();
        final List<String> responses = new ArrayList<>();
        // One count is enough, since a single fetch is made; the test awaits the latch rather than
        // reading the list at once.
        final CountDownLatch told = new CountDownLatch(1);
        ImageResponseListener listener = new ImageResponseListener() {
            @Override
            public void onResponse(ImageResponse response) {
                responses.add(response.getUrl() + " " + response.getStatusCode());
                told.countDown();
            }
        };
        Picasso.addResponseListener(listener);
        try {
            // The backend is expected to answer this poi 9999 path with 404, as the final assert
            // shows.
            String url = backend.baseUrl() + "api/c/poi/9999/info/v4";
            Picasso.with(RuntimeEnvironment.getApplication()).load(url).fetch();

            // await returns false if no response comes within 10 seconds, so the test fails
            // instead of hanging.
            assertTrue(told.await(10, TimeUnit.SECONDS));
            assertEquals("[" + url + " 404]", responses.toString());
        } finally {
            // responseListeners is static, so removing the listener here and stopping the backend
            // keep later tests from seeing either of them.
            Picasso.responseListeners.remove(listener);
            backend.stop();
        }
    }
}
