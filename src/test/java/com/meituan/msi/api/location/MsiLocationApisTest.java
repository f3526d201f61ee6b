/*
 * Sets up the app environment with MsiStartup and a provider config, then calls openLocation and
 * chooseLocation through a container that keeps the result callback. openLocation starts an
 * activity inside this app, whose data carries a targetPath of /pages/poi-address with the place
 * in its query; a latitude outside the valid range gives an error. chooseLocation starts a picker
 * whose targetPath holds the starting coordinates, and its answer is played back through the kept
 * callback. A picked place, a cancel and unparsable result data each end the call differently.
 * tearDown clears the three static environment fields that setup fills.
 */
package com.meituan.msi.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.addapter.location.ChooseLocationResponse;
import com.meituan.msi.MsiStartup;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.retail.c.android.init.msc.MsiProviderConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** openLocation and chooseLocation of the default MSI table: the map pages they open and the picked place they answer. */
@RunWith(RobolectricTestRunner.class)
public class MsiLocationApisTest {
    private Activity activity;

    /** Hands activity results back, as the containers do. */
    static class Container extends TestContainer {
        /**
         * Set by startActivityForResult so a test can deliver the activity's result after checking
         * the started intent.
         */
        ActivityResultCallback resultCallback;

        Container(Activity activity) {
            super(activity);
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            resultCallback = callback;
            // The super call still goes through to the activity, which is where
            // getNextStartedActivity finds the intent.
            super.startActivityForResult(requestCode, data, callback);
        }
    }

    @Before
    public void setUp() {
        // As MsiInitializer sets MSI up at the start.
        MsiStartup.setAppEnvironment(RuntimeEnvironment.getApplication(), new MsiProviderConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
        MsiEnvironment.appEnvironment = null;
    }

    /**
     * A new container for each call keeps each result and callback separate.
     */
    private Container call(String name, JsonObject args) {
        Container container = new Container(activity);
        container.call("default", name, args);
        return container;
    }

    @Test
    public void openLocationOpensThePoiPageWithinTheAppAndChecksTheRange() {
        JsonObject place = new JsonObject();
        place.addProperty("latitude", 39.9);
        place.addProperty("longitude", 116.4);
        place.addProperty("name", "Store");
        assertNull(call("openLocation", place).errorMsg);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The intent is limited to this app's package, so the page opens within the app.
        assertEquals(activity.getPackageName(), opened.getPackage());
        // The page path and its parameters sit inside the data URI's targetPath query parameter,
        // which is parsed again as a URI of its own.
        Uri target = Uri.parse(opened.getData().getQueryParameter("targetPath"));
        assertEquals("/pages/poi-address", target.getPath());
        assertEquals("39.9", target.getQueryParameter("latitude"));
        assertEquals("Store", target.getQueryParameter("name"));

        // 91 is past the 90 degree limit for latitude, so the call fails with code 29999.
        place.addProperty("latitude", 91);
        assertEquals(29999, call("openLocation", place).error.getCode());
    }

    @Test
    public void chooseLocationAnswersThePickedPlaceOrCancel() {
        JsonObject at = new JsonObject();
        at.addProperty("latitude", 39.9);
        at.addProperty("longitude", 116.4);
        Container picked = call("chooseLocation", at);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker's targetPath must be exactly this string, coordinates included.
        assertEquals("/index?latitude=39.9&longitude=116.4", picker.getData().getQueryParameter("targetPath"));

        // resultData is a JSON string whose resultContent holds the picked place.
        Intent result = new Intent().putExtra("resultData",
                "{\"resultContent\":{\"latitude\":31.2,\"longitude\":121.5,\"name\":\"Home\"}}");
        picked.resultCallback.onResult(Activity.RESULT_OK, result);
        ChooseLocationResponse place = (ChooseLocationResponse) picked.result;
        assertEquals(31.2, place.latitude, 0);
        assertEquals("Home", place.name);
        // The picked content has no address, and the answer's address comes back equal to the
        // name.
        assertEquals("Home", place.address);

        Container cancelled = call("chooseLocation", new JsonObject());
        // A cancel with no data ends the call with error code 10001.
        cancelled.resultCallback.onResult(Activity.RESULT_CANCELED, null);
        assertEquals(10001, cancelled.error.getCode());

        Container broken = call("chooseLocation", new JsonObject());
        // Result data that is not valid JSON ends the call with error code 57991.
        broken.resultCallback.onResult(Activity.RESULT_OK, new Intent().putExtra("resultData", "{bad"));
        assertEquals(57991, broken.error.getCode());
    }
}
