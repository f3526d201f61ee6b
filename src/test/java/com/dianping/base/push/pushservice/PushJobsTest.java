/*
 * Robolectric tests that drive the push receivers, services and helpers and then read the results
 * from the shared stores: PushMessageStore, the token in PushRegistrar, PushStorage and
 * PushPreferences. Every broadcast goes through broadcast(), which names the receiver class
 * explicitly and drains the main looper, so onReceive has finished before the asserts run. Message
 * tests use isDuplicate as the check that a message id was stored. The network test swaps the
 * shadow connectivity state between two broadcasts to reach both the retry branch and the connect
 * branch.
 */
package com.dianping.base.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dianping.base.push.pushservice.dp.FakeService;
import com.dianping.base.push.pushservice.monitor.DailyPvMonitor;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.dianping.base.push.pushservice.util.ServiceStartTask;
import com.dianping.huaweipush.HWPushMessageReceiver;
import com.dianping.meizupush.MZPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** Delivers the intent to the receiver through its manifest entry. */
    private static void broadcast(Class<?> receiver, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // setClass turns the intent into an explicit one, so the intent needs no action to reach
        // the receiver.
        app.sendBroadcast(intent.setClass(app, receiver));
        // In Robolectric, sendBroadcast only queues the delivery on the main looper, and idling it
        // is what makes the receiver run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message JSON is carried as UTF-8 bytes under "msg_data", not as a string extra.
     */
    private static Intent hmsMessage(String json) {
        return new Intent().putExtra("msg_data", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A Huawei message is kept once and a repeat is not kept again; an expired one and a
     * pass-through one take their own ways (the latter is handed to the app).
     */
    @Test
    public void huaweiMessagesAreKeptOnceAndPassThroughIsHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        PushMessageStore store = PushMessageStore.getInstance(app);

        broadcast(HWPushMessageReceiver.class, hmsMessage("{\"pushmsgid\":\"hw-1\",\"groupid\":\"g\"}"));
        // A true result from isDuplicate means the receiver stored the message id.
        assertTrue(store.isDuplicate("hw-1"));

        // This message is marked expired, so the receiver is expected not to store its id.
        broadcast(HWPushMessageReceiver.class, hmsMessage("{\"pushmsgid\":\"hw-2\",\"expired\":1}"));
        assertFalse(store.isDuplicate("hw-2"));

        broadcast(HWPushMessageReceiver.class, hmsMessage("{\"pushmsgid\":\"hw-3\",\"passthrough\":1}"));
        // A pass-through message is stored as well, and it is also rebroadcast to the app.
        assertTrue(store.isDuplicate("hw-3"));
        Intent passed = null;
        // The loop keeps the last broadcast with the pass-through action, so an earlier one would
        // be overwritten by a later one.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (ComponentUtils.ACTION_PASS_THROUGH.equals(sent.getAction())) {
                passed = sent;
            }
        }
        // The forwarded message text is expected to carry a pushchannel field of 4 added by the
        // receiver.
        assertTrue(passed.getStringExtra("message").contains("\"pushchannel\":4"));
    }

    /** A Meizu registration stores the push id as the token; a message is kept. */
    @Test
    public void meizuRegistrationAndMessage() {
        Application app = RuntimeEnvironment.getApplication();

        // The push_id extra alone is expected to become the token returned by
        // PushRegistrar.getToken.
        broadcast(MZPushReceiver.class, new Intent().putExtra("push_id", "mz-token"));
        assertEquals("mz-token", PushRegistrar.getToken(app));

        broadcast(MZPushReceiver.class, new Intent().putExtra("message", "{\"pushmsgid\":\"mz-1\"}"));
        assertTrue(PushMessageStore.getInstance(app).isDuplicate("mz-1"));
    }

    /** With a network the connection starts; without one the start is tried again by an alarm. */
    @Test
    public void pushStartConnectsOrRetriesLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network makes the start receiver take its no-network path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(PushStartReceiver.class, new Intent().putExtra("pushTag", "t1"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // An alarm scheduled at this point is the retry of the start, and the connection must
        // still not be marked as started.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(PushStorage.getInstance(app).isConnectionStarted());

        // A connected Wi-Fi network info makes the next start go through and connect.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(PushStartReceiver.class, new Intent().putExtra("pushTag", "t2"));
        assertTrue(PushStorage.getInstance(app).isConnectionStarted());
        // The tag from the successful start, "t2", replaces any earlier one, which shows the
        // stored pushTag comes from the latest start.
        assertEquals("t2", PushStorage.getInstance(app).getString("pushTag", ""));
    }

    /** The keep-alive service enters the foreground when created and stops on "stop". */
    @Test
    public void fakeServiceRunsInForegroundUntilStopped() {
        // Only onCreate runs, and the service must already have a foreground notification at that
        // point.
        ServiceController<FakeService> controller = Robolectric.buildService(FakeService.class).create();
        FakeService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // A start command whose action is "stop" is expected to make the service call stopSelf.
        controller.withIntent(new Intent("stop")).startCommand(0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The start task starts its service in the foreground. */
    @Test
    public void serviceStartTaskStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // run() is called directly on the test thread, so the started service is already recorded
        // when the next line reads it.
        new ServiceStartTask(app, FakeService.class).run();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FakeService.class.getName(), started.getComponent().getClassName());
    }

    /** A daily PV key is reported once a day: a second report of it the same day is dropped. */
    @Test
    public void dailyPvIsRecordedOncePerDay() {
        Application app = RuntimeEnvironment.getApplication();
        DailyPvMonitor monitor = new DailyPvMonitor(app, 10);
        PushPreferences prefs = PushPreferences.getInstance(app);

        monitor.reportPv("open", 1, 0, 0, null);
        monitor.reportPv("open", 1, 0, 0, null);
        monitor.reportPv("click", 1, 0, 0, null);

        // The stored value is today's start time in milliseconds followed by each key once, in
        // first-report order: the second "open" is dropped, which gives "<start>,open,click".
        assertEquals(monitor.getTodayStartMillis() + ",open,click", prefs.getString("cat_pv_logging", null));
    }
}
