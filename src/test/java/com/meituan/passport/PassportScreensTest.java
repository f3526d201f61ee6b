package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Passport screens that only their manifest entries hold. */
@RunWith(RobolectricTestRunner.class)
public class PassportScreensTest {

    private static Intent entry(Class<?> screen) {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent().setClassName(context, screen.getName());
        assertEquals(screen.getName(), intent.resolveActivity(context.getPackageManager()).getClassName());
        return intent;
    }

    private static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web screen shows the page its "url" names (also from a link's url parameter); without one it closes. */
    @Test
    public void webScreenShowsItsUrlOrClosesWithoutOne() {
        PassportWebViewActivity shown = Robolectric.buildActivity(PassportWebViewActivity.class,
                entry(PassportWebViewActivity.class).setData(android.net.Uri.parse("imeituan://www.meituan.com/web?url=https%3A%2F%2Fpage.example%2F")))
                .setup().get();
        assertFalse(shown.isFinishing());
        android.webkit.WebView web = webView(shown.findViewById(android.R.id.content));
        assertNotNull(web);
        assertEquals("https://page.example/", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

        PassportWebViewActivity empty = Robolectric.buildActivity(PassportWebViewActivity.class, entry(PassportWebViewActivity.class)).create().get();
        assertTrue(empty.isFinishing());
    }

    /**
     * The lifecycle page holds a request's items back until it is started, and ends the subscription
     * made while it was created when it is destroyed. (Its support AppCompat window can't be laid out
     * over the androidx resources, and its onStop looks the window's action bar up, so the page goes
     * from started to destroyed.)
     */
    @Test
    public void lifecyclePageHoldsItemsUntilStartedAndEndsTheSubscriptionWhenDestroyed() {
        org.robolectric.android.controller.ActivityController<RxAppCompatActivity> page =
                Robolectric.buildActivity(RxAppCompatActivity.class, entry(RxAppCompatActivity.class)).create();
        rx.subjects.PublishSubject<String> request = rx.subjects.PublishSubject.create();
        java.util.List<String> seen = new java.util.ArrayList<>();
        rx.Subscription subscription = request.compose(page.get().<String>lifecycleTransformer()).subscribe(seen::add);
        request.onNext("answer");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(seen.isEmpty());
        page.start();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singletonList("answer"), seen);

        page.destroy();
        assertFalse(request.hasObservers());
        assertTrue(subscription.isUnsubscribed());
    }
}
