/*
 * Calls the getRealtimeSurveyInfo API through TestContainer twice, once with a live activity and
 * once with none, and checks the result and error message of each call. The application context is
 * set on PageRenderUtils before the calls and cleared after each test, so it does not carry over
 * into other tests.
 */
package com.meituan.android.ptexperience.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msi.TestContainer;
import com.meituan.msi.ptcem.base.GetRealtimeSurveyInfoResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's call of the survey API "ptcem.getRealtimeSurveyInfo", as its container sends it to the MSI bridge. */
@RunWith(RobolectricTestRunner.class)
public class BaseBizAdaptorImplTest {
    private static JsonObject args() {
        JsonObject args = new JsonObject();
        args.addProperty("entranceSource", "home");
        args.addProperty("cid", "c_home");
        return args;
    }

    @After
    public void forgetApplication() {
        PageRenderUtils.setAppContext(null);
    }

    @Test
    public void aSignedOutUserGetsNoSurveyAndNoPageGetsAnError() {
        // as RetailApplication does at its start
        PageRenderUtils.setAppContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // With a page but no signed-in user, the call still succeeds: there is no error message,
        // the response has the expected type, and realtimeSurveyInfo is null.
        TestContainer container = new TestContainer(page).call("ptcem", "getRealtimeSurveyInfo", args());
        TestContainer noPage = new TestContainer(null).call("ptcem", "getRealtimeSurveyInfo", args());

        assertNull(container.errorMsg);
        assertTrue(container.result instanceof GetRealtimeSurveyInfoResponse);
        assertNull(((GetRealtimeSurveyInfoResponse) container.result).realtimeSurveyInfo);
        // Without an activity, the container reports this exact error string instead of a
        // response.
        assertEquals("activity is null", noPage.errorMsg);
    }
}
