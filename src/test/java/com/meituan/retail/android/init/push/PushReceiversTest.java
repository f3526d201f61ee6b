/*
 * Registers the push receivers on the test application the way start-up does, then drives them
 * through the push SDK's own entry points: pass-through messages, token reports and status
 * broadcasts. setUp fills the shared singletons (AppConfig, AppInitManager, AppInitializer) that
 * notifications and click reports read. tearDown signs out, clears the push token and nulls those
 * settings, so no test inherits another's account or network setup.
 */
package com.meituan.retail.android.init.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dianping.base.push.pushservice.PushPreferences;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.app.android.init.AppConfig;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.launchtask.homeready.io.notification.NotificationModule;
import com.meituan.retail.common.android.utils.MetricsUtils;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.AppInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The push receivers as the push launch task registers them (PushInitializer), fed by the push
 * SDK's own senders.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The click report's request reads the app's stores (its common parameters) on an IO thread.
        com.meituan.retail.core.android.app.AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new AppConfig(app));
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        AppInitializer.getInstance().setHeaderProvider(new NetworkConfig());
        new NotificationModule().init(app);
        // Both receivers are registered here, so each test reaches them only through the SDK calls
        // and broadcasts, never by calling them directly.
        PushInitializer.initTokenReceiver(app);
        PushInitializer.initPushReceivers(app);
    }

    @After
    public void tearDown() {
        UserCenter.getInstance(app).logout(0);
        MetricsUtils.setPushToken(null);
        AppInitManager.getInstance().setAccountManager(null);
        AppInitializer.getInstance().setHeaderProvider(null);
        AppInitManager.getInstance().setAppInfo(null);
    }

    /**
     * Builds a pass-through payload. Its pushmsgid "m1" is also the source of the notification id
     * that is looked up below.
     */
    private JSONObject message(String url) throws Exception {
        return new JSONObject().put("url", url).put("pushmsgid", "m1").put("groupid", "g1")
                .put("pushtoken", "t1").put("title", "Sale").put("content", "Fruit half price");
    }

    @Test
    public void aPassThroughMessageForASignedInUserShowsItsNotificationOnlyForTheAppsOwnLinks() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE));
        // Signed out: dropped.
        ComponentUtils.handlePassThrough(app, message("shopapp://www.shop.example/feedback"));
        // idle runs whatever the SDK posted to the main looper before the notification count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        User user = new User();
        user.id = 7;
        user.token = "user-token";
        UserCenter.getInstance(app).loginSuccess(user);
        // The user is signed in, but the link points to another host, so still no notification is
        // expected.
        ComponentUtils.handlePassThrough(app, message("https://elsewhere.example/page"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        ComponentUtils.handlePassThrough(app, message("shopapp://www.shop.example/feedback"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        // The notification id is the message id's hashCode, so "m1".hashCode() finds the one just
        // posted.
        Notification shown = notifications.getNotification("m1".hashCode());
        assertEquals("Fruit half price", shadowOf(shown).getContentText().toString());
        // The content intent's saved Intent carries the link as its url extra, ready for the tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("shopapp://www.shop.example/feedback", tap.getStringExtra("url"));

        // Tapping it reports the click (over the app's network module) and opens the link through
        // the app's own router.
        RetailBackend backend = RetailBackend.start();
        try {
            new NetworkInitTask().init(app);
            shown.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            backend.stop();
        }
        // The application shadow records the router's start. ACTION_VIEW limited to the app's own
        // package keeps the link inside the app.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("shopapp://www.shop.example/feedback", open.getDataString());
        assertEquals(app.getPackageName(), open.getPackage());
    }

    @Test
    public void aNewTokenIsKeptForTheMetrics() {
        // Reporting a token through PushRegistrar reaches the token receiver, which stores it in
        // MetricsUtils.pushToken.
        PushRegistrar.reportToken(app, 1, "device-token");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("device-token", MetricsUtils.pushToken);
    }

    @Test
    public void aStatusBroadcastDropsTheTokenBindingOfASignedOutUser() {
        PushPreferences prefs = PushPreferences.getInstance(app);
        prefs.putBoolean("user_login", true);
        prefs.putString("bound_token", "device-token");
        // setPackage limits the broadcast to this app's receivers. Status 1 keeps the binding,
        // while status 3 below clears user_login and empties bound_token.
        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_STATUS").putExtra("status", 1).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("device-token", prefs.getString("bound_token", ""));

        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_STATUS").putExtra("status", 3).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("user_login", true));
        assertEquals("", prefs.getString("bound_token", ""));
    }
}
