/*
 * Checks the mall's MRN activity, modal and fragment one piece at a time instead of running them
 * as full screens. The activity is created without setup, and its launch options and error view
 * are read directly. The fragment is committed into a plain FragmentActivity whose container has
 * the MRN container id. The modal's static helpers are called with hand-built argument bundles.
 * Each test builds everything it uses, so no state is shared between tests.
 */
package com.meituan.retail.c.android.mrn.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.retail.common.mrn.ui.MrnFragment;
import com.meituan.retail.common.mrn.ui.RetailMrnModal;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mall's MRN screens. Both sit on the support library's AppCompatActivity, whose decor layout
 * this host's (androidx) resource table can't give it, so their parts are driven one by one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MallMrnPagesTest {

    @Test
    public void mrnPagePassesItsExtrasToThePageAndStylesTheContainersRetryView() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MallMrnActivity.class)
                .setData(Uri.parse("imeituan://www.maicai.com/mrn?mrn_biz=maicai&mrn_entry=home&mrn_component=main"))
                .putExtra("poi_id", 42L);
        // Built but not set up, so no lifecycle runs; the launch options are still read from the
        // intent.
        MallMrnActivity page = Robolectric.buildActivity(MallMrnActivity.class, intent).get();
        Bundle options = page.getLaunchOptions();
        // The poi_id extra reaches the options unchanged, and the theme is set to maicai.
        assertEquals(42L, options.getLong("poi_id"));
        assertEquals("maicai", options.getString("theme"));

        // The error view is built from the application context, and its image and retry button
        // both get backgrounds.
        View error = page.createErrorView(ApplicationProvider.getApplicationContext());
        assertNotNull(error.findViewById(R.id.error_img).getBackground());
        assertNotNull(error.findViewById(R.id.mrn_retry).getBackground());
    }

    @Test
    public void modalFragmentShowsTheErrorLayoutTheModalGivesIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container carries the id the fragment is added to, so the fragment's view lands as
        // its first child.
        container.setId(R.id.mrn_container);
        host.setContentView(container);
        Bundle args = new Bundle();
        args.putString("mrn_entry", "coupon");
        // With an error layout id in its arguments, the fragment shows that layout, whose text is
        // the maicai_mrn_error string.
        args.putInt("args_error_layout_id", R.layout.maicai_mrn_error_layout);
        MrnFragment fragment = new MrnFragment();
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(R.id.mrn_container, fragment).commitNow();
        assertEquals(host.getString(R.string.maicai_mrn_error), ((TextView) container.getChildAt(0)).getText().toString());

        MrnFragment plain = new MrnFragment();
        plain.setArguments(new Bundle());
        // Without an error layout the fragment shows a different view, whose text contains a
        // question mark.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.mrn_container, plain).commitNow();
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().contains("?"));
    }

    @Test
    public void modalOpensWithTheAnimationOfItsPositionOnlyInHalfScreenMode() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("modal_position", "2");
        // Position 2 with no mode set, which defaults to half-screen, opens with the push-from-top
        // animation.
        MallMrnModal.applyOpenTransition(opener, args);
        assertEquals(R.anim.maicai_mrn_dialog_push_top_in, shadowOf(opener).getPendingTransitionEnterAnimationResourceId());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        args.putString("modal_mode", String.valueOf(RetailMrnModal.DIALOG_MODE_FULL));
        MallMrnModal.applyOpenTransition(other, args);
        // In full-screen mode no transition is applied, so the pending enter animation stays -1.
        assertEquals(-1, shadowOf(other).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void modalArgumentsFallBackToTheHalfScreenBottomSheet() {
        Bundle args = new Bundle();
        args.putString("modal_mode", "7");
        args.putString("modal_position", "x");
        // The unknown mode 7 falls back to half-screen, and the non-numeric position falls back to
        // 1.
        assertEquals(RetailMrnModal.DIALOG_MODE_HALF, RetailMrnModal.getMode(args));
        assertEquals(1, RetailMrnModal.getPosition(args));
    }
}
