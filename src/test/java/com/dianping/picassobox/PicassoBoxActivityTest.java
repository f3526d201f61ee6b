package com.dianping.picassobox;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The picasso box screen, as its manifest entry opens it. Its support-library AppCompat window
 * can't be laid out over this build's androidx resource family, so only the start without a URI
 * is run here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PicassoBoxActivityTest {

    @Test
    public void withoutAUriThePageClosesBeforeMakingABox() {
        ActivityController<PicassoBoxActivity> controller = Robolectric.buildActivity(PicassoBoxActivity.class, new Intent()).create();
        PicassoBoxActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getBoxFragment());
        assertNull(activity.getPicassoController());
    }
}
