/*
 * Runs the image loader's launch step on the Robolectric application. It then checks that the
 * loader's delegate holds that application and that an ImageLoadMonitor sits in both of Picasso's
 * listener lists, which are read by reflection and purged after each test.
 */
package com.meituan.retail.elephant.launchtask.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.retail.common.monitor.ImageLoadMonitor;
import com.meituan.retail.core.android.image.ImageManager;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * ImageLoaderInitTask as the launch runs it: the app's image loader is set up on the application
 * and its load monitor follows Picasso's loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderInitTaskTest {

    @After
    public void dropMonitors() throws Exception {
        // Picasso's listener lists are static, so a monitor left by init would stay for the next
        // test and let its anyMatch checks pass without any work.
        listeners("loadListeners").removeIf(l -> l instanceof ImageLoadMonitor);
        listeners("responseListeners").removeIf(l -> l instanceof ImageLoadMonitor);
    }

    @Test
    public void theLoaderKeepsTheApplicationAndItsMonitorFollowsPicasso() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ImageLoaderInitTask().init(app);
        assertEquals(app, ImageManager.getInstance().delegate.appContext);
        assertTrue(listeners("loadListeners").stream().anyMatch(l -> l instanceof ImageLoadMonitor));
        assertTrue(listeners("responseListeners").stream().anyMatch(l -> l instanceof ImageLoadMonitor));
    }

    /**
     * Reads a private static field of Picasso; get(null) works only because the field is static,
     * and the list returned is Picasso's own, so removeIf changes Picasso's state.
     */
    private static List<?> listeners(String name) throws Exception {
        Field field = Picasso.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<?>) field.get(null);
    }
}
