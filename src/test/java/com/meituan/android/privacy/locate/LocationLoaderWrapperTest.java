package com.meituan.android.privacy.locate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocatorImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.lifecycle.b_2;
import com.meituan.android.privacy.locate.lifecycle.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationLoaderWrapperTest {

    @Test
    public void loadersEndWithTheirActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        g wrapper = g.f(activity, "test-token", new MasterLocatorImpl(activity));
        assertNotNull(wrapper);
        Loader<MtLocation> loader = wrapper.b(activity, LocationLoaderFactory.LoadStrategy.normal, null);
        loader.startLoading();
        assertTrue(loader.isStarted());

        controller.destroy();
        assertFalse(loader.isStarted());
    }

    @Test
    public void ownerGetsTheLifecycleThatEndsLoaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final c_2[] handed = new c_2[1];
        b_2 owner = lifecycle -> handed[0] = lifecycle;
        Loader<MtLocation> loader = g.h(owner, "test-token", new MasterLocatorImpl(activity))
                .b(activity, LocationLoaderFactory.LoadStrategy.timer, null);
        loader.startLoading();

        handed[0].onDestroy();
        assertFalse(loader.isStarted());
    }
}
