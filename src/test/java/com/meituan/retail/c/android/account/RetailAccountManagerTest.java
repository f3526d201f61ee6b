/*
 * Exercises the singleton RetailAccountManager through passport's UserCenter events. The first
 * test registers login, account-change and logout listeners, adding the login one twice. It then
 * fires a passport login and a manager logout, checks the order the calls arrive in along with the
 * token and id, removes the listeners and checks that a later login reaches none. The second test
 * checks that a listener removing itself during onUpdate does not make the one after it miss the
 * event. The third inits with an AccountParam and checks passport's plugin registry and the
 * CommonInfoInterceptor, restoring the process-wide plugins in finally.
 */
package com.meituan.retail.c.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.plugins.FingerPrintProvider;
import com.meituan.passport.plugins.ImageLoader;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.plugins.RequestPluginBase;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.elephant.initimpl.app.AppInitHelper;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The older account manager: passport's login events reach its listeners on the main thread, and
 * its init hands the account parameters to passport and to the request interceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailAccountManagerTest {

    @Test
    public void loginAndLogoutEventsReachListenersInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        RetailAccountManager manager = RetailAccountManager.getInstance();
        manager.init(app);
        // Starts from a signed-out passport so the login below is a real change, and idles so any
        // queued logout callbacks run before calls starts recording.
        UserCenter.getInstance(app).logout(0);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> calls = new ArrayList<>();
        IAccountManager.OnLoginSuccessListener success = account -> calls.add("success " + account.id);
        IAccountManager.OnLogoutListener logout = () -> calls.add("logout");
        SimpleOnAccountChangedListener changed = new SimpleOnAccountChangedListener() {
            @Override
            public void onLogin(RetailAccount account) {
                calls.add("changed " + account.id);
            }
        };
        manager.addOnLoginSuccessListener(success);
        // The same listener is added twice. Because calls.get(1) must be "changed 42", a second
        // success call before it would fail the test, so the duplicate must not be delivered.
        manager.addOnLoginSuccessListener(success);
        manager.addOnAccountChangeListener(changed);
        manager.addOnLogoutListener(logout);

        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        // Listeners are reached through the main looper, so it is idled before calls is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success 42", calls.get(0));
        assertEquals("changed 42", calls.get(1));
        assertTrue(manager.isLogin());
        assertEquals("t42", manager.getToken());
        // The User's token "t42" is returned as is, and its id 42 comes back as the string "42".
        assertEquals("42", manager.getUserIdAsString());

        calls.clear();
        manager.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout", calls.get(0));
        assertFalse(manager.isLogin());
        assertNull(manager.getToken());
        // After logout the manager reports a null token and -1 as the user id.
        assertEquals(-1, manager.getUserId());

        manager.removeOnLoginSuccessListener(success);
        manager.removeOnAccountChangeListener(changed);
        manager.removeOnLogoutListener(logout);
        calls.clear();
        UserCenter.getInstance(app).loginSuccess(user);
        shadowOf(Looper.getMainLooper()).idle();
        // With all three listeners removed, a fresh passport login must add nothing. The logout
        // that follows leaves passport signed out for later tests.
        assertTrue(calls.isEmpty());
        UserCenter.getInstance(app).logout(0);
    }

    @Test
    public void aListenerThatLeavesOnUpdateLetsTheNextOneHearIt() {
        Application app = RuntimeEnvironment.getApplication();
        RetailAccountManager manager = RetailAccountManager.getInstance();
        manager.init(app);
        // heard[0] counts onUpdate calls to the first listener and heard[1] calls to the last one.
        // The middle listener removes itself during the same dispatch.
        final int[] heard = new int[2];
        SimpleOnAccountChangedListener first = new SimpleOnAccountChangedListener() {
            @Override
            public void onUpdate(RetailAccount account) {
                heard[0]++;
            }
        };
        SimpleOnAccountChangedListener leaving = new SimpleOnAccountChangedListener() {
            @Override
            public void onUpdate(RetailAccount account) {
                manager.removeOnAccountChangeListener(this);
            }
        };
        SimpleOnAccountChangedListener last = new SimpleOnAccountChangedListener() {
            @Override
            public void onUpdate(RetailAccount account) {
                heard[1]++;
            }
        };
        manager.addOnAccountChangeListener(first);
        manager.addOnAccountChangeListener(leaving);
        manager.addOnAccountChangeListener(last);
        User user = new User();
        user.id = 7;
        UserCenter.getInstance(app).updateUserInfo(user);
        shadowOf(Looper.getMainLooper()).idle();
        manager.removeOnAccountChangeListener(first);
        manager.removeOnAccountChangeListener(last);
        UserCenter.getInstance(app).logout(0);
        assertTrue(heard[0] > 0);
        // Equal counts mean every update that reached the first listener also reached the last, so
        // the removal mid-dispatch skipped nobody. The check heard[0] > 0 rules out the trivial 0
        // == 0.
        assertEquals(heard[0], heard[1]);
    }

    @Test
    public void initHandsAccountParamsToPassportAndRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginRegistry plugins = PluginRegistry.getInstance();
        // Each plugin is saved before init overwrites it, so finally can put it back.
        RequestPluginBase oldPlugin = plugins.getPlugin();
        FingerPrintProvider oldFingerPrint = plugins.getFingerPrintProvider();
        PluginRegistry.OauthPlugin oldOauth = plugins.getOauthPlugin();
        ImageLoader oldImages = plugins.getImageLoader();
        NetEnvPlugin oldNetEnv = PluginManager.getInstance().getNetEnvProvider();
        try {
            initAndCheck(app, plugins);
        } finally {
            // Passport's plugins are process-wide: later tests get back the ones they had.
            plugins.setConfigPlugin(oldPlugin);
            plugins.setFingerPrintProvider(oldFingerPrint);
            // The city id provider is reset to null rather than to a saved value.
            plugins.setCityIdProvider(null);
            plugins.setOauthPlugin(oldOauth);
            plugins.setImageLoader(oldImages);
            PluginManager.getInstance().registerNetEnvPlugin(oldNetEnv);
        }
    }

    private static void initAndCheck(Application app, PluginRegistry plugins) throws Exception {
        // The AccountParam returns fixed, recognisable values so each can be traced downstream,
        // such as fingerprint "fp-1" and SMS prefix 12.
        RetailAccountManager.getInstance().init(app, new AccountParam() {
            public String getAccountCustomServiceAppKey() { return "key"; }
            public String getAccountCustomServiceAppName() { return "name"; }
            public String getFingerPrint() { return "fp-1"; }
            public String getJoinKey() { return "join"; }
            public MtLocation getLocation() { return null; }
            public int smsPrefixId() { return 12; }
            public long getCityId() { return 10L; }
        });
        assertTrue(plugins.getPlugin() instanceof RetailRestAdapterHook);
        assertEquals("fp-1", plugins.getFingerPrintProvider().getFingerPrint());
        // Init also stores the param in AppInitHelper's config, where the prefix 12 is read back.
        assertEquals(12, AppInitHelper.getInitConfig().getAccountParam().smsPrefixId());

        // The passport requests get the SMS template and prefix, unless they name their own.
        assertEquals("http://localhost/v1/login?risk_smsTemplateId=6&risk_smsPrefixId=12",
                sentUrl("http://localhost/v1/login"));
        // When the URL already names template 3, that value stays and no second template is added;
        // only risk_smsPrefixId=12 is appended after it.
        assertEquals("http://localhost/v1/login?risk_smsTemplateId=3&risk_smsPrefixId=12",
                sentUrl("http://localhost/v1/login?risk_smsTemplateId=3"));
    }

    /**
     * Runs one request through the interceptor with a hand-made chain. Its proceed records the URL
     * it is handed and returns null, so nothing goes to the network and the result is the
     * rewritten URL.
     */
    private static String sentUrl(String url) throws Exception {
        final Request request = new Request.Builder().url(url).build();
        final String[] sent = new String[1];
        CommonInfoInterceptor.getInstance().intercept(new Interceptor2.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse proceed(Request r) {
                sent[0] = r.url();
                return null;
            }
        });
        // Stays null if the interceptor never calls proceed.
        return sent[0];
    }
}
