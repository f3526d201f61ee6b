package com.meituan.retail.c.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SupportLifecycleActivityTest {

    /** The base of the retail pages reports its lifecycle and reaches RESUMED, also when restored. */
    @Test
    public void reportsLifecycleWhenRestored() {
        Bundle saved = new Bundle();
        saved.putString("key", "value");
        ActivityController<SupportLifecycleActivity> controller =
                Robolectric.buildActivity(SupportLifecycleActivity.class).create(saved).start().resume();
        SupportLifecycleActivity activity = controller.get();
        assertNotNull(activity.getFragmentManager()
                .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"));
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        controller.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, activity.getLifecycle().getCurrentState());
    }
}
