/*
 * Drives RetrievePassportActivity from both sides under Robolectric: first as a launcher called
 * from another activity, then as the launched screen, checking the page URI it opens next.
 */
package com.meituan.passport.retrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrievePassportActivityTest {

    /** Retrieval opens the retrieve-password page with the given number and leaves; empty values are left out. */
    @Test
    public void opensTheRetrievePageAndFinishes() {
        // A set-up plain Activity serves as the caller, so its shadow records the intent that
        // launch starts instead of running it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RetrievePassportActivity.launch(caller, "13800000000", "");
        Intent launch = shadowOf(caller).getNextStartedActivity();
        assertEquals(RetrievePassportActivity.class.getName(), launch.getComponent().getClassName());

        // The recorded intent is passed back in to build the screen, so the screen sees exactly
        // the extras that launch wrote.
        RetrievePassportActivity screen = Robolectric.buildActivity(RetrievePassportActivity.class, launch).setup().get();
        Uri page = shadowOf(screen).getNextStartedActivity().getData();
        assertEquals("/user/retrieve-password", page.getPath());
        assertEquals("13800000000", page.getQueryParameter("phoneNumber"));
        // Passing "" as the second argument adds no countryCode parameter at all, so
        // getQueryParameter returns null.
        assertEquals(null, page.getQueryParameter("countryCode"));
        assertTrue(screen.isFinishing());
    }
}
