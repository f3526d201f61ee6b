/*
 * Calls VCMaskModule directly with a PicassoVCHost built over a plain View inside a FrameLayout,
 * then inspects that container. The mask is found by VCMaskModule.TAG_MASK and shows up as an
 * extra child beside the page view. The second test builds a PicassoBoxActivity without running
 * any lifecycle step and checks how slideBack switches its swipe-back flag.
 */
package com.dianping.picassobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.picassocontroller.vc.PicassoVCHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The picasso box's mask module, called by a Picasso page host as the box script calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VCMaskModuleTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void oneMaskAtATimeOverThePageAndTappingTheErrorRetries() {
        FrameLayout container = new FrameLayout(context);
        View page = new View(context);
        container.addView(page);
        PicassoVCHost host = new PicassoVCHost(context, page, null);
        VCMaskModule module = new VCMaskModule();

        VCMaskModule.LoadingArgument show = new VCMaskModule.LoadingArgument();
        show.show = true;
        module.showLoading(host, show);
        View loading = container.findViewWithTag(VCMaskModule.TAG_MASK);
        // The loading mask is added next to the page, giving two children.
        assertEquals(2, container.getChildCount());

        List<Object> retries = new ArrayList<>();
        module.showError(host, show, retries::add);
        View error = container.findViewWithTag(VCMaskModule.TAG_MASK);
        // Showing the error replaces the loading mask instead of stacking a second one, and the
        // error is a different view.
        assertEquals(2, container.getChildCount());
        assertTrue(error != loading);
        error.performClick();
        assertEquals(1, retries.size());
        // The retry callback is called once, with null.
        assertNull(retries.get(0));
        // Tapping the error also takes the mask off the page.
        assertNull(container.findViewWithTag(VCMaskModule.TAG_MASK));

        module.showLoading(host, show);
        // A LoadingArgument left at its defaults hides the mask just shown, leaving the page as
        // the only child.
        module.showLoading(host, new VCMaskModule.LoadingArgument());
        assertEquals(1, container.getChildCount());
        assertSame(page, container.getChildAt(0));
    }

    @Test
    public void slideBackTurnsTheBoxPagesSwipeBackOffAndOn() {
        // Only the Activity object is needed, so no lifecycle step is run.
        PicassoBoxActivity box = Robolectric.buildActivity(PicassoBoxActivity.class).get();
        VCMaskModule.SlideArgument slide = new VCMaskModule.SlideArgument();
        // A fresh SlideArgument turns swipe-back off; after slide is set to true, the same call
        // turns it back on.
        new VCMaskModule().slideBack(new PicassoVCHost(box, new View(box), null), slide);
        assertFalse(box.isSwipeBackEnabled());
        slide.slide = true;
        new VCMaskModule().slideBack(new PicassoVCHost(box, new View(box), null), slide);
        assertTrue(box.isSwipeBackEnabled());
    }
}
