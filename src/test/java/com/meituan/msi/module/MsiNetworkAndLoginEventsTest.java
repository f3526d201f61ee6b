/*
 * Checks, under Robolectric, that an MSI bridge hosted by the EventContainer from
 * MsiEventModulesTest delivers three kinds of change to the container as named events:
 * connectivity broadcasts, network-monitor weak states and passport logins. It also checks that
 * mtCheckSessionSync sees the same login. setUp installs a fixed app environment, logs out any
 * user, clears UserLoginManager.instance and registers PassportContentProvider, and only after all
 * of that builds the container and runs the bridge's onCreate. tearDown runs onDestroy, then
 * undoes the static state: the user, the manager and the MsiEnvironment fields.
 */
package com.meituan.msi.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.adapter.mtlogin.MtCheckSessionResponse;
import com.meituan.msi.api.network.NetworkStatusChangeEvent;
import com.meituan.msi.api.network.NetworkWeakChangeEvent;
import com.meituan.msi.provider.MsiAppEnvironment;
import com.meituan.msi.user.UserLoginManager;
import com.meituan.passport.PassportContentProvider;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The network and login event modules of the service-loader table, loaded by a container's bridge:
 * connectivity and weak-network changes, and the passport user shared through its provider, reach
 * the container as events; the account APIs read the same user.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiNetworkAndLoginEventsTest {
    /**
     * Rebuilt in every setUp; its bridge is kept in the bridge field for lifecycle calls.
     */
    private MsiEventModulesTest.EventContainer container;
    private MsiBridge bridge;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        // A fixed environment; its getUUID value, uuid-1, is what the login event must echo back
        // in the third test.
        MsiEnvironment.setAppEnvironment(new MsiAppEnvironment() {
            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public String getAppName() {
                return "retail_v";
            }

            @Override
            public String getAppID() {
                return "retail";
            }

            @Override
            public String getUUID() {
                return "uuid-1";
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getChannel() {
                return "test";
            }
        });
        // Nobody logged in: an earlier test's user stays in passport's user center otherwise.
        UserCenter.getInstance(app).logout(0);
        // Clears the static manager so none left by an earlier test carries over into this bridge.
        UserLoginManager.instance = null;
        // Registered under the package name plus .passport.provider before the container and
        // bridge are built, so the provider is in place when their modules start.
        Robolectric.setupContentProvider(PassportContentProvider.class, app.getPackageName() + ".passport.provider");
        container = new MsiEventModulesTest.EventContainer(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        bridge = container.bridge;
        // Events are awaited only after this call; tearDown's onDestroy is its pair.
        bridge.lifecycle.onCreate();
    }

    @After
    public void tearDown() {
        // Destroys the bridge while the environment is still set, then resets the static state
        // setUp changed.
        bridge.lifecycle.onDestroy();
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).logout(0);
        UserLoginManager.instance = null;
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
        MsiEnvironment.appEnvironment = null;
    }

    @Test
    public void connectivityChangesReachTheContainer() throws Exception {
        // A bare CONNECTIVITY_ACTION broadcast with no extras; the test requires only that some
        // networkType is filled in, not which one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NetworkStatusChangeEvent event = (NetworkStatusChangeEvent) container.awaitEvent("onNetworkStatusChange");
        assertNotNull(event);
        assertNotNull(event.networkType);
    }

    @Test
    public void aWeakNetworkFromTheMonitorReachesTheContainer() throws Exception {
        // The detail status is set before the net status. After the event arrives, the detail
        // status is put back to UNKNOWN before the asserts, so a failing assert does not leave the
        // shared monitor singleton at BAD.
        NetStatusMonitor.getInstance().setDetailStatus(NetMonitorStatus.BAD);
        NetStatusMonitor.getInstance().setNetStatus(NetMonitorStatus.BAD);
        NetworkWeakChangeEvent event = (NetworkWeakChangeEvent) container.awaitEvent("onNetworkWeakChange");
        NetStatusMonitor.getInstance().setDetailStatus(NetMonitorStatus.UNKNOWN);
        assertNotNull(event);
        assertTrue(event.weakNet);
    }

    @Test
    public void aLoginIsSentAsLoginStatusAndSeenByTheAccountApis() throws Exception {
        // Before any login, the sync session check must report isLogin false; container.result
        // holds the last call's answer.
        container.call("default", "mtCheckSessionSync", new JsonObject());
        assertFalse(((MtCheckSessionResponse) container.result).isLogin);

        User user = new User();
        user.id = 42;
        user.username = "alice";
        user.token = "token-42";
        // loginSuccess on the user center is what must produce the status event; idling the main
        // looper runs whatever was queued on the main thread before the event is awaited.
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).loginSuccess(user);
        ShadowLooper.idleMainLooper();

        Object json = container.awaitEvent("onUserLoginStatusChange");
        assertNotNull(json);
        // The event arrives as a JSON string: status is login, uuid comes from the environment's
        // getUUID, and the token sits under userInfo.
        JsonObject status = JsonParser.parseString((String) json).getAsJsonObject();
        assertEquals("login", status.get("status").getAsString());
        assertEquals("uuid-1", status.get("uuid").getAsString());
        assertEquals("token-42", status.getAsJsonObject("userInfo").get("token").getAsString());

        // The same call now reports isLogin true, so the account API reads the user whose login
        // produced the event.
        container.call("default", "mtCheckSessionSync", new JsonObject());
        assertTrue(((MtCheckSessionResponse) container.result).isLogin);
    }
}
