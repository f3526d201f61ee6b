/*
 * Checks that location loaders made through LocationLoaderWrapper stop when the lifecycle they are
 * bound to ends. One test binds to an activity and stops the loader by destroying that activity
 * through its controller. The other binds to a LoaderLifecycleOwner, keeps the LoaderLifecycle the
 * wrapper hands over, and ends it by calling onDestroy directly.
 */
package com.meituan.android.privacy.locate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocatorImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.lifecycle.LoaderLifecycleOwner;
import com.meituan.android.privacy.locate.lifecycle.LoaderLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationLoaderWrapperTest {

    @Test
    public void loadersEndWithTheirActivity() {
        // Only create is run, and the controller is kept so that the same activity can be
        // destroyed later.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LocationLoaderWrapper wrapper = LocationLoaderWrapper.forActivity(activity, "test-token", new MasterLocatorImpl(activity));
        // The not-null check makes a missing wrapper fail here rather than at createLoader.
        assertNotNull(wrapper);
        Loader<MtLocation> loader = wrapper.createLoader(activity, LocationLoaderFactory.LoadStrategy.normal, null);
        loader.startLoading();
        assertTrue(loader.isStarted());

        controller.destroy();
        assertFalse(loader.isStarted());
    }

    @Test
    public void ownerGetsTheLifecycleThatEndsLoaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final LoaderLifecycle[] handed = new LoaderLifecycle[1];
        // The owner only stores the lifecycle it is given, in a one-element array so the lambda
        // can write it; the call on handed[0] below depends on this happening during forOwner or
        // createLoader.
        LoaderLifecycleOwner owner = lifecycle -> handed[0] = lifecycle;
        Loader<MtLocation> loader = LocationLoaderWrapper.forOwner(owner, "test-token", new MasterLocatorImpl(activity))
                .createLoader(activity, LocationLoaderFactory.LoadStrategy.timer, null);
        loader.startLoading();

        handed[0].onDestroy();
        assertFalse(loader.isStarted());
    }
}
