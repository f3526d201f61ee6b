/*
 * Initializes the push manager singleton with a config that supplies fixed city, uuid and user
 * values and counts its listener setups. The test then follows start-up, a heartbeat time written
 * to the push preferences, a re-registration after the user changes, a live-scene setting stored
 * by its callback, and privacy mode dropping the registration. The singleton keeps its state
 * across these steps, so their order matters.
 */
package com.dianping.base.push.medusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.base.push.pushservice.PushPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MedusaPushManagerTest {

    /** The app's values as the push config hands them on. */
    static final class AppConfig extends MedusaConfig {
        /**
         * The user starts as "-1", and the first registration passes it on unchanged.
         */
        String user = "-1";
        boolean privacyMode;
        /**
         * Each of the five listen methods bumps this count, so it reaches 5 when init makes five
         * listen calls in all.
         */
        int listenersSetUp;

        @Override public String getCityId() { return "10"; }
        @Override public String getUuid() { return "uuid-1"; }
        @Override public String getUserId() { return user; }
        @Override public boolean isPrivacyMode() { return privacyMode; }
        @Override public void listenForeground() { listenersSetUp++; }
        @Override public void listenPrivacyMode() { listenersSetUp++; }
        @Override public void listenCity() { listenersSetUp++; }
        @Override public void listenUuid() { listenersSetUp++; }
        @Override public void listenLogin() { listenersSetUp++; }
    }

    /**
     * Starting the push registers the app's values and starts the heartbeat; a login (registerAgain()) and a new live-scene setting from
     * Horn register again, and privacy mode drops the registration.
     */
    @Test
    public void registersAndFollowsChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig();
        MedusaPushManager.getInstance().init(app, config);

        assertEquals(5, config.listenersSetUp);
        // The long link's heartbeat scheduler starts with the push and beats at once.
        long beat = 0L;
        // Polls up to 250 times at 20 ms, about 5 seconds, until a heartbeat time is stored; 0
        // means none yet.
        for (int i = 0; i < 250 && beat == 0L; i++) {
            Thread.sleep(20);
            beat = PushPreferences.getInstance(app).getLong(MedusaClient.KEY_LAST_HEARTBEAT, 0L);
        }
        assertTrue(beat > 0L);
        JSONObject registration = MedusaPushManager.getInstance().getRegistration();
        assertEquals("10", registration.getString("city"));
        assertEquals("uuid-1", registration.getString("uuid"));
        assertEquals("-1", registration.getString("user"));

        config.user = "42";
        // registerAgain rebuilds the registration from the config and picks up the new user.
        config.registerAgain();
        assertEquals("42", MedusaPushManager.getInstance().getRegistration().getString("user"));

        new LiveSceneCallback(LiveSceneManager.getInstance()).onChanged(true, "{\"scene\":1}");
        // The callback stores the JSON string as given under medusa_live_scene in the medusa
        // preferences.
        assertEquals("{\"scene\":1}", PushPreferences.getInstance(app, "medusa").getString("medusa_live_scene", ""));

        config.privacyMode = true;
        // With privacy mode on, the next change clears the registration instead of registering
        // again, so getRegistration returns null.
        new LiveSceneCallback(LiveSceneManager.getInstance()).onChanged(true, "{\"scene\":2}");
        assertNull(MedusaPushManager.getInstance().getRegistration());
    }
}
