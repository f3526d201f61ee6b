/*
 * One Robolectric test of MiniAppIntentInstrumentation.dispatchIntent for an ACTION_VIEW intent
 * that a screen sends to a named mini-program activity. It checks three things: dispatch returns
 * false, the intent gains a launchRefer extra naming the starter's class, and its component is
 * unchanged.
 */
package com.meituan.retail.c.android.init.router.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiniAppIntentInstrumentationTest {

    /** A screen start goes through the mini-program chain: it keeps its target and learns who started it. */
    @Test
    public void aLaunchFromAScreenCarriesItsStarterAndStartsAsItIs() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://www.shop.example/msc?appId=mall"))
                .setClassName(screen, "com.meituan.retail.android.mall.msc.MallMSCActivity");

        // The same intent object is inspected after dispatch, so the launchRefer extra is written
        // into the caller's intent.
        assertFalse(new MiniAppIntentInstrumentation(RuntimeEnvironment.getApplication()).dispatchIntent(screen, intent, true));
        // The starter is a plain Activity, so launchRefer holds android.app.Activity.
        assertEquals(Activity.class.getName(), intent.getStringExtra("launchRefer"));
        assertEquals("com.meituan.retail.android.mall.msc.MallMSCActivity", intent.getComponent().getClassName());
    }
}
