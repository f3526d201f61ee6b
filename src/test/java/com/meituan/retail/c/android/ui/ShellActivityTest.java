/*
 * Starts ShellActivity through its IntentBuilder from a plain activity, then builds the page from
 * the recorded intent. The builder's strings name the fragment class and the report id, and its
 * other extras become the fragment's arguments. OneBackFragment returns true only on its first
 * back press, which shows the page passing the first press to the fragment and finishing on the
 * second.
 */
package com.meituan.retail.c.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host page (manifest entry ShellActivity) as IntentBuilder opens it: the named fragment is
 * created with the page's extras and sees back presses first; the report id decides whether the
 * page reports; a fragment that cannot be created leaves the page without one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {

    /** A page fragment that keeps the first back press for itself. */
    public static class OneBackFragment extends Fragment implements BackHandleFragment {
        /**
         * Counts back presses over the fragment's life.
         */
        int backs;

        @Override
        public boolean onBackPressed() {
            // Pre-increment: the first call sees 1 and returns true, and later calls return false,
            // leaving those presses to the page.
            return ++backs == 1;
        }
    }

    private ShellActivity open(ShellActivity.IntentBuilder builder) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // start only asks the opener to launch. Robolectric records the intent without creating
        // the page.
        builder.start(opener);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(ShellActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
    }

    @Test
    public void theNamedFragmentGetsTheExtrasAndTheFirstBackPress() {
        ShellActivity page = open(new ShellActivity.IntentBuilder()
                .withString("key_host_fragment_name", OneBackFragment.class.getName())
                .withString("key_page_report_id", "c_store")
                .putExtra("POI_ID", 42L));
        // The fragment sits in the content container. The cast fails if any other class was
        // created there.
        OneBackFragment fragment = (OneBackFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // POI_ID 42 was put on the builder, so finding it in the arguments shows the extras pass
        // through.
        assertEquals(42L, fragment.requireArguments().getLong("POI_ID"));
        // The report id c_store makes the page report.
        assertTrue(page.shouldReport());

        // The first press is kept by the fragment, so the page stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecreatedPageKeepsItsOneHostFragment() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        new ShellActivity.IntentBuilder().withString("key_host_fragment_name", OneBackFragment.class.getName()).start(opener);
        ShellActivity page = Robolectric.buildActivity(ShellActivity.class, shadowOf(opener).getNextStartedActivity())
                .setup().recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aPageWithoutFragmentOrReportIdGoesBackAtOnce() {
        ShellActivity page = open(new ShellActivity.IntentBuilder()
                .withString("key_host_fragment_name", "no.such.Fragment"));
        assertTrue(page.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(page.shouldReport());
        // With no fragment to take it, the first back press finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
