package com.meituan.retail.c.android.newhome.components.wifiportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meituan.retail.c.android.network.checker.NetworkChecker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Wi-Fi sign-in screen shows the network's sign-in page and tells the user once the network lets the app through. */
@RunWith(RobolectricTestRunner.class)
public class WiFiAuthActivityTest {
    @Before
    public void setUp() {
        // The app context the retail screens read their resources through.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theScreenOpensTheSignInPageAndToastsOnceSignedIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WiFiAuthActivity.start(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(host.getString(R.string.tips_wifi_check_url), opened.getStringExtra("extra_url"));

        ActivityController<WiFiAuthActivity> controller = Robolectric.buildActivity(WiFiAuthActivity.class, opened).setup();
        WiFiAuthActivity screen = controller.get();
        assertEquals(screen.getString(R.string.title_activity_wifi_auth), screen.getTitle().toString());

        // Still behind the portal: no toast. Signed in: the toast.
        screen.onAuthStateChanged(true);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        screen.onAuthStateChanged(false);
        assertEquals(screen.getString(R.string.tips_wifi_auth_success), ShadowToast.getTextOfLatestToast());
        NetworkChecker.getInstance().removeListener(screen);
    }
}
