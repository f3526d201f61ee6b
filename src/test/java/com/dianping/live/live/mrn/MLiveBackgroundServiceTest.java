/*
 * Drives the live background service under Robolectric. setPlayer queues a start intent only while
 * the shared background pause switch is on, and the test builds the service from that queued
 * intent. It then sends the notification's broadcasts and idles the main looper so receivers
 * registered for them run before each check. The switch sits on a shared config object, so
 * tearDown turns it off after every test. The third test also hooks the app's foreground monitor
 * to activity lifecycle and empties the shadowed network state.
 */
package com.dianping.live.live.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.live.live.notify.LiveNotificationManager;
import com.dianping.live.live.utils.horn.FFTOptimizationHornConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.Lifecycle.ForegroundMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The live background service through its manifest entry: a live player handed to it starts the
 * service (when the background pause switch is on); the notification's play/pause button pauses
 * and resumes the player, its close button takes the notification away, and destroying the
 * service lets the player go.
 */
@RunWith(RobolectricTestRunner.class)
public class MLiveBackgroundServiceTest {

    /**
     * Each test sets playerBackgroundPauseOn on the object this returns, and tearDown reads it the
     * same way to set it back.
     */
    private FFTOptimizationHornConfig.Config config() {
        return FFTOptimizationHornConfig.getInstance().getConfig();
    }

    @After
    public void tearDown() {
        // Without this reset, a test that switched background pause on would leave it on, and
        // setPlayer in the next test would queue a start it does not expect.
        config().playerBackgroundPauseOn = false;
    }

    @Test
    public void theNotificationButtonsDriveTheHandedOnPlayer() {
        Application app = ApplicationProvider.getApplicationContext();
        MSCEnvHelper.setContext(app);
        LivePlayer player = new LivePlayer();
        // The player is made to play first so the first play/pause tap has something to pause.
        player.resume();

        MLiveBackgroundService.setPlayer(player, false);
        // getNextStartedService removes the intent it returns, so null here means this setPlayer
        // call queued no start at all.
        assertNull("the switch is off: no service", shadowOf(app).getNextStartedService());

        config().playerBackgroundPauseOn = true;
        MLiveBackgroundService.setPlayer(player, false);
        // Building the service from this same intent hands it the action extra it would get from a
        // real startService call.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("startService", started.getStringExtra("MLiveBackgroundServiceAction"));

        // create then startCommand runs onCreate and onStartCommand with startId 1, as a first
        // start would.
        ServiceController<MLiveBackgroundService> controller =
                Robolectric.buildService(MLiveBackgroundService.class, started).create().startCommand(0, 1);
        LiveNotificationManager notifications = LiveNotificationManager.getInstance();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // setPackage keeps the broadcast inside this app, and idling the main looper delivers it
        // before the assertion reads the player.
        app.sendBroadcast(new Intent(notifications.getPlayPauseAction()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // Pausing leaves the notification posted under NOTIFICATION_ID; only the close action
        // below removes it.
        assertNotNull(shadowOf(manager).getNotification(LiveNotificationManager.NOTIFICATION_ID));

        // The same action sent again toggles back, so one action serves both pause and resume.
        app.sendBroadcast(new Intent(notifications.getPlayPauseAction()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("resumed: the service made the pause", player.isPlaying());

        app.sendBroadcast(new Intent(notifications.getCloseAction()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(LiveNotificationManager.NOTIFICATION_ID));

        // Destroying the service also clears the static player that getPlayer returns.
        controller.destroy();
        assertNull(MLiveBackgroundService.getPlayer());
    }

    /**
     * A player handed on twice before the service runs sends two start commands; the notification's
     * play/pause button still toggles the player once per tap.
     */
    @Test
    public void aSecondStartCommandLeavesOneTapOneToggle() {
        Application app = ApplicationProvider.getApplicationContext();
        MSCEnvHelper.setContext(app);
        LivePlayer player = new LivePlayer();
        player.resume();
        config().playerBackgroundPauseOn = true;
        MLiveBackgroundService.setPlayer(player, false);
        // Two calls queue two start intents, and both go to one service instance with startIds 1
        // and 2, as a second start reaching an already running service would.
        MLiveBackgroundService.setPlayer(player, false);
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertNotNull(second);
        ServiceController<MLiveBackgroundService> controller =
                Robolectric.buildService(MLiveBackgroundService.class, first).create().startCommand(0, 1);
        controller.withIntent(second).startCommand(0, 2);

        app.sendBroadcast(new Intent(LiveNotificationManager.getInstance().getPlayPauseAction()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The state is read before destroy, so the check sees what the tap left and not what
        // destroy does to the player.
        boolean playing = player.isPlaying();
        controller.destroy();
        // A paused player shows one toggle per tap; two toggles per tap would leave it playing
        // again.
        assertFalse(playing);
    }

    /**
     * Once the app goes to the background (the app's foreground monitor tells the service), its
     * network receiver pauses the player when the connection is lost.
     */
    @Test
    public void inTheBackgroundALostNetworkPausesThePlayer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MSCEnvHelper.setContext(app);
        // The monitor only hears of activity lifecycle through these callbacks, so it must be
        // registered before the page below is started.
        app.registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
        LivePlayer player = new LivePlayer();
        player.resume();
        config().playerBackgroundPauseOn = true;
        MLiveBackgroundService.setPlayer(player, false);
        ServiceController<MLiveBackgroundService> controller = Robolectric.buildService(MLiveBackgroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        // Pausing and stopping the only started activity is what the monitor takes as the app
        // going to the background.
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the network is there: it plays on", player.isPlaying());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadowed connectivity manager report no connection when
        // the broadcast is handled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round, and
        // stops early once the player is paused.
        for (int i = 0; i < 100 && player.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(player.isPlaying());
        controller.destroy();
        // Unregistering keeps the monitor from seeing activities started by later tests.
        app.unregisterActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
    }
}
