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
}
