/*
 * Calls retail.sendScopeIntent three times on one activity and takes each started intent from the
 * shadow activity in turn. A known scope opens its settings page, no scope opens this app's
 * details page, and an unknown scope must be refused with nothing started.
 */
package com.callemex.android.extendedapi.sendScopeIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** retail.sendScopeIntent through the MSI bridge: opens the settings page of a scope, the app's details without one. */
@RunWith(RobolectricTestRunner.class)
public class SendScopeIntentApiTest {

    @Test
    public void opensTheScopesSettingsPageOrRefusesAnUnknownScope() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject wifi = new JsonObject();
        wifi.addProperty("scope", "scope.wifi");
        assertNull(new TestContainer(activity).call("retail", "sendScopeIntent", wifi).errorMsg);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // next call's intent.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        assertNull(new TestContainer(activity).call("retail", "sendScopeIntent", new JsonObject()).errorMsg);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page is for this app: its data is a package: URI built from the activity's
        // own package name.
        assertEquals("package:" + activity.getPackageName(), details.getDataString());

        JsonObject unknown = new JsonObject();
        unknown.addProperty("scope", "scope.camera");
        assertNotNull(new TestContainer(activity).call("retail", "sendScopeIntent", unknown).errorMsg);
        // Both earlier intents have already been taken, so null here proves the refused call
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
