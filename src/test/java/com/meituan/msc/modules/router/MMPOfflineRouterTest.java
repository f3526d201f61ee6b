/*
 * Tests how MMPOfflineRouter rewrites view intents for apps listed in its static offlineAppNames
 * map. For a listed app on the /mmp path, intercept returns true and rewrites the intent in place.
 * The new data keeps the scheme, goes to /mmpoffline and carries the app id, its name and a
 * routeFromMMP flag, and the intent is pinned to this package. An unlisted id or a deeper path
 * returns false and leaves the data as it was.
 */
package com.meituan.msc.modules.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMPOfflineRouterTest {

    @After
    public void tearDown() {
        // The map is static, so its entries would otherwise leak into other tests.
        MMPOfflineRouter.offlineAppNames.clear();
    }

    @Test
    public void offlineMmpAppIsSentToTheLocalOfflinePage() {
        Context context = RuntimeEnvironment.getApplication();
        // Maps the app id to the name that the rewritten URI must carry as mmpAppName.
        MMPOfflineRouter.offlineAppNames.put("mmp123", "Shop");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://www.shop.example/mmp?appId=mmp123"));

        assertTrue(new MMPOfflineRouter(context).intercept(context, intent, true));

        Uri rewritten = intent.getData();
        assertEquals("app", rewritten.getScheme());
        assertEquals("/mmpoffline", rewritten.getPath());
        assertEquals("mmp123", rewritten.getQueryParameter("appId"));
        assertEquals("Shop", rewritten.getQueryParameter("mmpAppName"));
        assertEquals("true", rewritten.getQueryParameter("routeFromMMP"));
        // Setting the package limits which activities can resolve the rewritten intent to those of
        // this app.
        assertEquals(context.getPackageName(), intent.getPackage());
    }

    @Test
    public void onlineAppsAndOtherPathsAreLeftAlone() {
        Context context = RuntimeEnvironment.getApplication();
        MMPOfflineRouter.offlineAppNames.put("mmp123", "Shop");
        MMPOfflineRouter router = new MMPOfflineRouter(context);

        Uri online = Uri.parse("app://www.shop.example/mmp?appId=other");
        Intent onlineIntent = new Intent(Intent.ACTION_VIEW, online);
        assertFalse(router.intercept(context, onlineIntent, true));
        assertEquals(online, onlineIntent.getData());

        Uri subPath = Uri.parse("app://www.shop.example/mmp/x?appId=mmp123");
        Intent subPathIntent = new Intent(Intent.ACTION_VIEW, subPath);
        // Only the exact /mmp path counts: /mmp/x with a listed id is still not intercepted.
        assertFalse(router.intercept(context, subPathIntent, true));
        assertEquals(subPath, subPathIntent.getData());
    }
}
