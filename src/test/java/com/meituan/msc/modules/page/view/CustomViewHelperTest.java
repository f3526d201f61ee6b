/*
 * Attaches a page view to a real activity, then asks the helper to show two full-screen views in
 * turn and hides them, counting each caller's hide callback. The counts show that the second
 * request is refused at once while the first view stays, and that hiding calls the first callback
 * once and removes the container from the decor view.
 */
package com.meituan.msc.modules.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's full-screen view goes over the window, one at a time: a second request is ended at
 * once; hiding takes it off the window.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewHelperTest {

    @Test
    public void oneFullScreenViewAtATimeAndHideTellsTheCaller() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        Intent plain = new Intent();
        MSCEngine runtime = EngineManager.getOrCreateRuntime("full_screen_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSCPageView pageView = new MSCPageView(activity, runtime, null, null, "pages/video/index");
        CustomViewHelper helper = new CustomViewHelper(pageView);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Slot 0 counts the first view's hide callback and slot 1 the second's; an array is used
        // because the lambdas can only capture effectively final variables.
        int[] hidden = new int[2];

        View video = new View(activity);
        // The full-screen container goes directly into the decor view and the video goes inside
        // it.
        helper.showCustomView(video, () -> hidden[0]++);
        assertSame(decor, pageView.fullscreenContainer.getParent());
        assertSame(pageView.fullscreenContainer, video.getParent());

        // The second request arrives while a view is already shown.
        helper.showCustomView(new View(activity), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        assertSame(video, pageView.fullscreenContainer.getChildAt(0));

        helper.hideCustomView();
        // Hiding drops the container reference, calls only the first callback, leaves the second's
        // count at 1, and takes the video's parent off the decor view.
        assertNull(pageView.fullscreenContainer);
        assertEquals(1, hidden[0]);
        assertEquals(1, hidden[1]);
        assertEquals(-1, decor.indexOfChild((View) video.getParent()));
        EngineManager.destroyRuntime(runtime, "test");
    }
}
