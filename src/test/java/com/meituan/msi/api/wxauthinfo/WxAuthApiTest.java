/*
 * Checks under Robolectric that the "unbindWXAccount" API, called through a test container on a
 * real activity, reports an error instead of a result. The tear-down clears the static MSI
 * contexts that the test sets, so later tests start without them.
 */
package com.meituan.msi.api.wxauthinfo;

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

/** unbindWXAccount from the ServiceLoader's "wxAccount" entry: with no host extension it isn't supported. */
@RunWith(RobolectricTestRunner.class)
public class WxAuthApiTest {
    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void withoutAHostExtensionTheUnbindIsNotSupported() {
        // The application context is set on MsiEnvironment before the container is built, so the
        // API layer can read it.
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        TestContainer container = new TestContainer(Robolectric.buildActivity(Activity.class).setup().get());
        container.call("default", "unbindWXAccount", new JsonObject());
        // The assertions run right after the call returns, so the error is reported synchronously,
        // with no result.
        assertNull(container.result);
        assertEquals("宿主尚未支持", container.errorMsg);
        assertEquals(57899, container.error.getCode());
    }
}
