/*
 * Calls the msc table's hideKeyboard through a TestContainer twice. Backed by a set-up activity it
 * must report no error; built with a null activity it must fail with "activity is null".
 * MsiEnvironment gets the application context first, and tearDown clears its static contexts.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "msc" table's hideKeyboard through the bridge: it answers on an activity, and fails without one. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardApiTest {

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void hideKeyboardNeedsTheActivity() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);
        container.call("msc", "hideKeyboard", new JsonObject());
        assertNull(container.errorMsg);

        // A container built with null stands for a page that has no activity.
        TestContainer noActivity = new TestContainer(null);
        noActivity.call("msc", "hideKeyboard", new JsonObject());
        assertEquals("activity is null", noActivity.errorMsg);
    }
}
