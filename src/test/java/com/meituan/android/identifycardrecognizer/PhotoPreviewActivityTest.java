/*
 * Launches PhotoPreviewActivity from an Intent carrying two photo paths in
 * PhotoSelectorActivity.EXTRA_PHOTOS, then checks the pager, the title-bar toggle and the back
 * control on that one activity. MTPayConfig is configured with the app's PayProviderImpl before
 * launch. The main looper is idled so that queued work runs before the pager's children are read.
 */
package com.meituan.android.identifycardrecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo preview, opened by its manifest entry: one page a photo, a tap on a photo hides or
 * shows the title bar, and the back control leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void pagesThePhotosTogglesTheBarAndGoesBack() {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        // Two paths give an adapter count of 2; the files need not exist for the count.
        Intent intent = new Intent(app, PhotoPreviewActivity.class).putStringArrayListExtra(PhotoSelectorActivity.EXTRA_PHOTOS,
                new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.identifycard_preview_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The first page view is clicked twice in a row: once to hide the title bar and once to
        // bring it back.
        View page = pager.getChildAt(0);
        page.performClick();
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, activity.titleBar.getVisibility());

        // Clicking the back control finishes the activity.
        activity.findViewById(R.id.identifycard_preview_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
