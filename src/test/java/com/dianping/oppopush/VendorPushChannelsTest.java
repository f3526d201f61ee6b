/*
 * Tests the OppoPushChannel and HonorPushChannel channels once added through PushConfig, along
 * with the message services OPPOPushService and DpHonorMessageService. Before each test, the
 * PushDispatcher and PushMessageStore singletons are cleared by reflection and PushManager is
 * initialised on the current Application. tearDown also resets OppoPushChannel's static flags.
 * Results are read back from PushPreferences, where pending_reports holds a JSON array of report
 * strings, and from PushMessageStore's isDuplicate for message ids.
 */
package com.dianping.oppopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushDispatcher;
import com.dianping.base.push.pushservice.PushManager;
import com.dianping.base.push.pushservice.PushMessageStore;
import com.dianping.base.push.pushservice.PushPreferences;
import com.dianping.honorpush.DpHonorMessageService;
import com.dianping.honorpush.HonorPushChannel;
import com.heytap.msp.push.mode.DataMessage;
import com.hihonor.push.sdk.b_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The OPPO and Honor channels as PushServiceTask adds them, and their message services. */
@RunWith(RobolectricTestRunner.class)
public class VendorPushChannelsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stores keep the first Application they were given; each test gets its own.
        clear(PushDispatcher.class);
        clear(PushMessageStore.class);
        app = RuntimeEnvironment.getApplication();
        PushManager.initialize(app);
    }

    @After
    public void tearDown() throws Exception {
        // These static flags outlive a test, so they are reset before the next test adds the
        // channel again.
        OppoPushChannel.initialized = false;
        OppoPushChannel.registered = false;
        clear(PushDispatcher.class);
        clear(PushMessageStore.class);
    }

    /**
     * Sets the class's private static field named instance to null by reflection, so the next
     * getInstance builds a new object; a class without that field makes this throw
     * NoSuchFieldException.
     */
    private static void clear(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private JSONArray reports() throws Exception {
        // Reads the stored report list, defaulting to an empty JSON array when nothing has been
        // reported yet; each element is itself a JSON string.
        return new JSONArray(PushPreferences.getInstance(app).getString("pending_reports", "[]"));
    }

    /**
     * Added channels are set up at once: OPPO starts its SDK and, with no push support on the
     * device, registers nothing; Honor is not available off an Honor ROM and marks channel 12.
     */
    @Test
    public void channelsAreSetUpWhenAdded() {
        PushConfig.addPushChannel(new OppoPushChannel("id", "key"));
        PushConfig.addPushChannel(new HonorPushChannel());

        assertTrue(OppoPushChannel.initialized);
        assertFalse(OppoPushChannel.registered);
        assertTrue(PushPreferences.getInstance(app).getBoolean("unavailable_12", false));

        // A direct register call is expected to leave OPPOPushService's component enabled in the
        // package manager.
        new OppoPushChannel("id", "key").register(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, OPPOPushService.class)));
    }

    /** A data message is stored once and reported as handled (101), a repeat as duplicated (102). */
    @Test
    public void oppoServiceStoresMessageAndReportsState() throws Exception {
        // Robolectric runs the service through onCreate, so processMessage is called on a service
        // attached to the application.
        OPPOPushService service = Robolectric.buildService(OPPOPushService.class).create().get();
        DataMessage message = new DataMessage();
        message.setContent("{\"pushmsgid\":\"m1\",\"groupid\":\"g1\"}");

        // The same message twice: the first call sees a new id, and the second sees an id already
        // stored.
        service.processMessage(app, message);
        service.processMessage(app, message);

        JSONArray reports = reports();
        assertEquals(2, reports.length());
        // Reports are kept as strings inside the array, so each one is parsed again.
        JSONObject first = new JSONObject(reports.getString(0));
        assertEquals(101, first.getInt("state"));
        assertEquals("m1", first.getJSONObject("params").getString("pushmsgid"));
        // This service's reports carry type 8 in params; the value is checked as is.
        assertEquals(8, first.getJSONObject("params").getInt("type"));
        assertEquals(102, new JSONObject(reports.getString(1)).getInt("state"));
    }

    /** Honor: an expired message is reported 103 and not stored; a new token is announced. */
    @Test
    public void honorServiceChecksExpiryAndAnnouncesToken() throws Exception {
        DpHonorMessageService service = Robolectric.buildService(DpHonorMessageService.class).create().get();

        service.b(new b_2("{\"pushmsgid\":\"h1\",\"expired\":1}"));
        service.b(new b_2("not json"));
        service.c("honor-token");

        JSONArray reports = reports();
        // Only one report is stored in total after the three calls above.
        assertEquals(1, reports.length());
        JSONObject state = new JSONObject(reports.getString(0));
        assertEquals(103, state.getInt("state"));
        assertEquals(12, state.getJSONObject("params").getInt("type"));
        // Message id h1 is not recorded in the duplicate store.
        assertFalse(PushMessageStore.getInstance(app).isDuplicate("h1"));
        // The first broadcast sent by the application carries the token and channel 12 as extras.
        Intent announced = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("honor-token", announced.getStringExtra("token"));
        assertEquals(12, announced.getIntExtra("channel", 0));
    }
}
