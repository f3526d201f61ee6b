/*
 * Checks the profile module's two paths: reading the account for JS, and starting a profile update
 * that resolves when its page returns. A proxy account manager answers getAccount with a fixed
 * account, and tearDown removes it from AppInitManager. The module sits on a
 * ReactApplicationContext resumed with a real Robolectric activity, so that activity is current
 * and the intents it starts can be inspected. Each page result is fed back by calling
 * onActivityResult on the context with the request code the started intent carried. Every update
 * gets a fresh promise that writes into the same answer slot.
 */
package com.meituan.retail.c.android.mrn.bridges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

/** The RN profile module (RETUserProfile): the account's name and avatar, and updates on the page's activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserProfileModuleTest {

    @After
    public void tearDown() {
        AppInitManager.getInstance().setAccountManager(null);
    }

    @Test
    public void theAccountGoesToJsAndANameUpdateEndsWithItsPagesResult() {
        RetailAccount account = new RetailAccount();
        account.username = "Ann";
        account.avatarUrl = "https://img.example/ann.png";
        // Only getAccount is answered; any other method on this proxy returns null.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        "getAccount".equals(method.getName()) ? account : null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplicationContext());
        // Resuming the host makes this activity current, so the module can start pages from it.
        context.onHostResume(activity);
        UserProfileModule module = new UserProfileModule(context);

        Object[] answer = new Object[1];
        module.getUserEXInfo(new PromiseImpl(args -> answer[0] = args[0], null));
        assertEquals("Ann", ((ReadableMap) answer[0]).getString("userName"));
        assertEquals("https://img.example/ann.png", ((ReadableMap) answer[0]).getString("avatarURL"));

        // Without a page that takes the intent, the update ends at once, not done.
        module.setUserProfile(UserProfileModule.NAME, new PromiseImpl(args -> answer[0] = args[0], null));
        // The promise resolves false at once because nothing in the package manager handles the
        // action yet.
        assertEquals(false, answer[0]);

        // The app's modify-username page opens for a result; its OK ends the update done.
        ComponentName page = new ComponentName(activity.getPackageName(), "ModifyUsernamePage");
        // Registers a page with the package manager and gives it a filter for the modify-username
        // action in the default category, so the module's intent now resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter nameFilter = new IntentFilter("com.meituan.android.intent.action.modify_username");
        nameFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, nameFilter);
        // Cleared so that the next assertion can show the promise has not answered yet.
        answer[0] = null;
        module.setUserProfile(UserProfileModule.NAME, new PromiseImpl(args -> answer[0] = args[0], null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.meituan.android.intent.action.modify_username", started.intent.getAction());
        // Nothing resolves while the page is open; the promise waits for the page's result.
        assertEquals(null, answer[0]);
        // Feeding back the module's own request code with RESULT_OK resolves the update true.
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(true, answer[0]);

        // An album pick the user backs out of ends not done.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, albumFilter());
        module.setUserProfile(UserProfileModule.AVATAR_FROM_ALBUM, new PromiseImpl(args -> answer[0] = args[0], null));
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        // A cancelled result with no data resolves false.
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(false, answer[0]);
    }

    /**
     * A filter for opening image documents in the openable and default categories. The MIME type
     * is a literal, so the checked exception is only wrapped and rethrown unchecked.
     */
    private static IntentFilter albumFilter() {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT, "image/*");
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            return filter;
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }
}
