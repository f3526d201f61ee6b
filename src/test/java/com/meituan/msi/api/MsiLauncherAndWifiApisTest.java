/*
 * Calls the launcher shortcut, Wi-Fi, document and preload APIs through the MSI bridge. The
 * container is its own event dispatcher, so events the APIs send the page can be read back by
 * name. Shortcut tests write an icon file, poll the main looper until the asynchronous add
 * answers, then check ShortcutManager's lists. Wi-Fi tests stage scan results and a
 * connected-network broadcast with Robolectric shadows, then read onGetWifiList and
 * onWifiConnected from the captured events. Document tests check that only a file under the
 * container's root directory opens, and that it opens through a content URI of the MSI file
 * provider.
 */
package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.shortcut.MessageDialog;
import com.meituan.msi.api.shortcut.QueryShortcutResponse;
import com.meituan.msi.api.wifi.WifiInfoEvent;
import com.meituan.msi.api.wifi.WifiListEvent;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Launcher shortcut, Wi-Fi, document and preload APIs of the service-loader table, called through
 * the MSI bridge as a container does.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiLauncherAndWifiApisTest {
    private Activity activity;

    /** A container that keeps the files MSI writes and the events it sends the page. */
    static final class FileContainer extends TestContainer implements EventDispatcher {
        /**
         * Keyed by event name; a later event with the same name replaces the earlier one, so a
         * test sees only the last.
         */
        final Map<String, Object> events = new HashMap<>();

        FileContainer(Activity activity) {
            super(activity);
        }

        @Override
        public PathProvider getFileProvider() {
            return new DefaultPathProvider();
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            return this;
        }

        @Override
        public void dispatchEvent(String event, Object data) {
            events.put(event, data);
        }

        /**
         * The scope is dropped, so scoped and unscoped events land in the same map.
         */
        @Override
        public void dispatchEvent(String scope, String event, Object data) {
            events.put(event, data);
        }

        /**
         * Broadcast and JSON events are not recorded by this container.
         */
        @Override
        public void dispatchEvent(BroadcastEvent event) {
        }

        @Override
        public void dispatchJsonEvent(String event, String json) {
        }
    }

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Each call gets a new container, so its result, error and events are its own. A test that
     * needs state across calls keeps one FileContainer instead.
     */
    private TestContainer call(String name, JsonObject args) {
        return new FileContainer(activity).call("default", name, args);
    }

    /**
     * Writes an 8 by 8 PNG to the cache directory and passes it as a file URI, so the API has a
     * real icon to decode.
     */
    private static JsonObject shortcut() throws Exception {
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "orders.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject args = new JsonObject();
        args.addProperty("icon", Uri.fromFile(icon).toString());
        args.addProperty("id", "orders");
        args.addProperty("label", "My orders");
        args.addProperty("target", "retail://orders");
        args.addProperty("shortcutType", 1);
        return args;
    }

    @Test
    public void aShortcutIsAddedFoundAndDeletedOnTheLauncher() throws Exception {
        // The icon loads first (at launcher size); the shortcut is added when it has.
        TestContainer added = call("addShortcut", shortcut());
        // Runs at most 200 rounds of idling the main looper and sleeping 10 ms, about two seconds.
        // It stops as soon as result or errorMsg is set.
        for (int i = 0; i < 200 && added.result == null && added.errorMsg == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(added.errorMsg);
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // The id argument becomes the id of the dynamic shortcut.
        assertEquals("orders", manager.getDynamicShortcuts().get(0).getId());

        assertTrue(((QueryShortcutResponse) call("queryShortcut", shortcut()).result).exist);
        // Adding the same id again is refused while the shortcut exists.
        assertEquals("The shortcut already exists", call("addShortcut", shortcut()).errorMsg);

        call("deleteShortcut", shortcut());
        // Delete removes it from the dynamic list, so the following query answers false.
        assertTrue(manager.getDynamicShortcuts().isEmpty());
        assertFalse(((QueryShortcutResponse) call("queryShortcut", shortcut()).result).exist);
    }

    @Test
    public void aPinnedShortcutAsksTheLauncherAndShowsTheHint() throws Exception {
        JsonObject args = new JsonObject();
        // key becomes the id of the pinned shortcut, and picUrl reuses the icon file that
        // shortcut() writes.
        args.addProperty("key", "cart");
        args.addProperty("name", "Cart");
        args.addProperty("picUrl", shortcut().get("icon").getAsString());
        args.addProperty("protocol", "retail://cart");
        args.addProperty("action", "scope.scheme");
        TestContainer pinned = call("addPinShortcut", args);
        // The same bounded poll as in the dynamic case waits for the icon load and the pin
        // request.
        for (int i = 0; i < 200 && pinned.result == null && pinned.errorMsg == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(pinned.errorMsg);
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        assertEquals("cart", manager.getPinnedShortcuts().get(0).getId());

        // Without the page's own dialog, the hint tells where to allow it if it did not appear.
        MessageDialog hint = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("已尝试添加到桌面", hint.titleView.getText().toString());
        // The hint shows a single button, and clicking the right one dismisses it.
        assertEquals(View.GONE, hint.leftButton.getVisibility());
        hint.rightButton.performClick();
        assertFalse(hint.isShowing());
    }

    @Test
    public void aShortcutWithoutItsLabelIsRefused() throws Exception {
        JsonObject args = shortcut();
        args.remove("label");
        TestContainer container = call("addShortcut", args);
        // The missing label is caught at once, without polling for the icon, and no shortcut is
        // created.
        assertNotNull(container.errorMsg);
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        assertTrue(manager.getDynamicShortcuts().isEmpty());
    }

    @Test
    public void theWifiListNeedsStartWifiAndThenHasTheScannedNetworks() {
        // A fresh container that never called startWifi is refused.
        assertEquals("not invoke startWifi", call("getWifiList", new JsonObject()).errorMsg);

        // The privacy layer hands scan results only to an app that may locate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult store = new ScanResult();
        store.SSID = "store-guest";
        store.BSSID = "00:11:22:33:44:55";
        store.capabilities = "[WPA2-PSK-CCMP][ESS]";
        store.level = -50;
        // The single staged network has a WPA2 capability, which the answer reports as secure.
        shadowOf(wifi).setScanResults(Collections.singletonList(store));

        // startWifi and getWifiList go to the same container, because the list comes back as an
        // onGetWifiList event on its dispatcher.
        FileContainer started = new FileContainer(activity);
        started.call("default", "startWifi", new JsonObject());
        assertNull(started.errorMsg);
        started.call("default", "getWifiList", new JsonObject());
        assertNull(started.errorMsg);
        WifiListEvent list = (WifiListEvent) started.events.get("onGetWifiList");
        assertEquals("store-guest", list.wifiList.get(0).SSID);
        assertTrue(list.wifiList.get(0).secure);
        call("stopWifi", new JsonObject());
    }

    /** The Wi-Fi module's receiver tells the page of the network the device joined, and stops with it. */
    @Test
    public void aJoinedWifiNetworkReachesThePageWhileWifiIsStarted() {
        FileContainer started = new FileContainer(activity);
        started.call("default", "startWifi", new JsonObject());
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("store-guest");
        shadowOf(joined).setBSSID("00:11:22:33:44:55");
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent broadcast = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network).putExtra(WifiManager.EXTRA_WIFI_INFO, joined);
        // The broadcast is delivered when the main looper idles. The receiver turns it into an
        // onWifiConnected event carrying the SSID and BSSID.
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        ShadowLooper.idleMainLooper();
        WifiInfoEvent event = (WifiInfoEvent) started.events.get("onWifiConnected");
        assertEquals("store-guest", event.wifi.SSID);
        assertEquals("00:11:22:33:44:55", event.wifi.BSSID);

        started.call("default", "stopWifi", new JsonObject());
        // Cleared so that an event left from before stopWifi cannot pass the null check below.
        started.events.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        ShadowLooper.idleMainLooper();
        // After stopWifi the same broadcast produces no event.
        assertNull(started.events.get("onWifiConnected"));
    }

    @Test
    public void aDocumentOutsideTheContainersFilesIsNotOpened() throws Exception {
        // The app's own files directory lies outside the container's root, so the file exists but
        // is refused.
        File outside = new File(RuntimeEnvironment.getApplication().getFilesDir(), "private.pdf");
        try (FileOutputStream out = new FileOutputStream(outside)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        JsonObject args = new JsonObject();
        args.addProperty("filePath", outside.getAbsolutePath());
        TestContainer container = call("openDocument", args);
        assertNull(container.result);
        assertTrue(container.errorMsg.startsWith("fail permission denied"));

        // A path that does not exist fails with a different message, ending in "file path is
        // error".
        args.addProperty("filePath", new File(outside.getParentFile(), "missing.pdf").getAbsolutePath());
        assertTrue(call("openDocument", args).errorMsg.endsWith("file path is error"));
    }

    @Test
    public void aDocumentInTheContainersFilesOpensInAViewerThroughTheMsiFileProvider() throws Exception {
        // Written under DefaultPathProvider's root directory, the area the container may open.
        File inside = new File(new DefaultPathProvider().getRootDir(), "order.pdf");
        inside.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(inside)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        android.content.pm.ResolveInfo viewer = new android.content.pm.ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.ViewerActivity";
        // The viewer resolves only the exact content URI and MIME type registered here. The call
        // therefore succeeds only if openDocument builds that URI from the file's path and types
        // it application/pdf.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(
                        "content://com.meituan.retail.v.android.msi.file.provider/passport_files/msi/order.pdf"),
                        "application/pdf"), viewer);
        JsonObject args = new JsonObject();
        args.addProperty("filePath", inside.getAbsolutePath());
        TestContainer container = call("openDocument", args);
        assertNull(container.errorMsg);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meituan.retail.v.android.msi.file.provider", started.getData().getAuthority());
        assertEquals("application/pdf", started.getType());
    }

    @Test
    public void preloadFailsWhenTheNamedContainerHasNoProvider() {
        JsonObject args = new JsonObject();
        args.addProperty("preloadContainer", "unknown");
        TestContainer container = call("preloadBiz", args);
        // When no preload provider is registered for the named container, its name appears in the
        // message.
        assertEquals("unknown preload provider not impl", container.errorMsg);
    }
}
