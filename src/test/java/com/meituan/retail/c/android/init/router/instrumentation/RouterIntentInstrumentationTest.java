/*
 * Checks on Robolectric how RouterIntentInstrumentation rewrites a view intent before it starts. A
 * partnerapp web link whose url parameter is the orchard page, aimed at this app's package, is
 * expected to get the shopapp scheme with the url kept. Other urls, or the same link aimed at
 * another package, keep their data unchanged. Every case also expects processIntent to return
 * false.
 */
package com.meituan.retail.c.android.init.router.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterIntentInstrumentationTest {
    /**
     * The inner link goes through Uri.encode so that its own query (?from=share) stays inside the
     * single url value; the first test expects getQueryParameter to decode it back to the plain
     * link.
     */
    private static final String ORCHARD = "partnerapp://www.shop.example/web?url="
            + Uri.encode("https://mall.example/game/orchard/main.html?from=share");

    /**
     * Runs the intent through a fresh instrumentation and returns that same intent object, so
     * callers read the data that processIntent set on it in place.
     */
    private Intent start(Context context, String uri, String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(targetPackage);
        assertFalse(new RouterIntentInstrumentation(context).processIntent(context, intent));
        return intent;
    }

    @Test
    public void partnerWebLinkToOrchardOpensInThisApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = start(context, ORCHARD, context.getPackageName());
        assertEquals("shopapp", intent.getData().getScheme());
        assertEquals("https://mall.example/game/orchard/main.html?from=share", intent.getData().getQueryParameter("url"));
    }

    @Test
    public void otherLinksAndOtherAppsAreLeftAlone() {
        Context context = RuntimeEnvironment.getApplication();
        String other = "partnerapp://www.shop.example/web?url=" + Uri.encode("https://mall.example/other.html");
        assertEquals(other, start(context, other, context.getPackageName()).getData().toString());
        assertEquals(ORCHARD, start(context, ORCHARD, "com.example.other").getData().toString());
    }
}
