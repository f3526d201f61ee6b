package com.meituan.retail.c.android.mrn.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The RN POI module (RETPOIService): a chosen shipping address gets its store from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RETPoiServiceModuleTest {
    /**
     * Static so that one backend serves every test in the class; startBackend starts it and
     * stopBackend stops it.
     */
    private static RetailBackend backend;
    private Application app;
    private RETPoiServiceModule module;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = RetailBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        // Any boolean method on this proxy answers false and any other returns null, so the module
        // sees an account manager that holds nothing.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        new NetworkInitTask().init(app);
        // Cleared after network init so that no Retrofit from an earlier test is reused.
        Networks.defaultRetrofit = null;
        reset();
        module = new RETPoiServiceModule(new ReactApplicationContext(app));
    }

    @After
    public void tearDown() {
        reset();
        AppInitManager.getInstance().setAccountManager(null);
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
    }

    /**
     * Puts back the default store and clears both addresses; it runs before and after each test,
     * so store choices do not carry between tests.
     */
    private static void reset() {
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        LocationStore.getInstance().setAddress(null);
        LocationStore.getInstance().setShippingAddress(null);
    }

    /**
     * Builds the map an RN page passes: a saved address id, its text and its coordinates.
     */
    private static ReadableMap address(long id, String name, double latitude, double longitude) {
        return JavaOnlyMap.of("addressId", id, "address", name, "latitude", latitude, "longitude", longitude);
    }

    /**
     * Idles the main looper and sleeps 25 ms, up to 200 times (about 5 s), and stops early once
     * done is true. It returns either way, so a timeout shows up in the assertions that follow.
     */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Reads the locating state the module keeps in shared storage; the tests wait for it to read
     * 2.
     */
    private String locatingState() {
        return StorageUtil.getSharedValue(app, "com.meituan.maicai.poi.update.state");
    }

    @Test
    public void aChosenAddressInAStoresRangeBecomesTheStoreAndTheHomeAddress() throws Exception {
        module.updatePOIWithAddress(address(77, "People's Square 1", 31.2320, 121.4750));
        await(() -> "2".equals(locatingState()));

        PoiEntity store = PoiManager2.getInstance().getStoreEntity();
        assertEquals(1001, store.getPoiId());
        // The store carries the from tag for an address chosen on the page, and the chosen id 77
        // as its suggested shipping address.
        assertEquals("FROM_CHOOSE_SHOPPING_ADDRESS_PAGE_BY_SHIPPING_ADDRESS", store.getFrom());
        assertEquals(77, store.getPoiLocation().suggestedShippingAddress.id);
        assertEquals(77, LocationStore.getInstance().getShippingAddress().id);
        Address home = LocationStore.getInstance().getAddress();
        assertEquals("People's Square 1", home.shippingAddressTip);
        // The home address takes the chosen text as its tip, with status 0.
        assertEquals(0, home.status);

        // The RN page reads the store back.
        Object[] answer = new Object[1];
        module.getSelectedPOI(new PromiseImpl(args -> answer[0] = args[0], null));
        assertEquals(1001, ((ReadableMap) answer[0]).getInt("poiId"));
    }

    @Test
    public void anAddressNoStoreServesKeepsTheAddressesAndAnUnsavedOneClearsTheShippingAddress() throws Exception {
        module.updatePOIWithAddress(address(78, "Far away", 39.9042, 116.4074));
        await(() -> "2".equals(locatingState()));
        assertTrue(!PoiManager2.getInstance().getStoreEntity().isPoiValid());
        assertNull(LocationStore.getInstance().getAddress());
        assertNull(LocationStore.getInstance().getShippingAddress());

        // An address without a saved id (0) still moves the store, but leaves no shipping address;
        // the page then reads a copy of the home address.
        StorageUtil.putSharedValue(app, "com.meituan.maicai.poi.update.state", "0", 0);
        // The locating state was set back to 0 just before this call, so the wait below sees this
        // update finish rather than the earlier one.
        module.updatePOIWithAddress(address(0, "People's Square 2", 31.2320, 121.4750));
        await(() -> "2".equals(locatingState()));
        assertNull(LocationStore.getInstance().getShippingAddress());
        Object[] answer = new Object[1];
        module.getSelectedAddress(new PromiseImpl(args -> answer[0] = args[0], null));
        ReadableMap selected = (ReadableMap) answer[0];
        assertEquals("People's Square 2", selected.getString("address"));
        assertEquals(0, selected.getInt("id"));
    }

    @Test
    public void aJumpLinksChosenAddressAppliesTheLinksStore() {
        // Nested values as the bridge's toHashMap hands them on: plain maps and lists.
        Map<String, Object> store = new HashMap<>();
        // Numbers arrive from the bridge as doubles, so both the store id and the address id are
        // given as doubles.
        store.put("poiId", 1002.0);
        store.put("address", "Link Road 2");
        Map<String, Object> linkData = new HashMap<>();
        linkData.put("poiList", Collections.singletonList(store));
        Map<String, Object> chosen = new HashMap<>();
        chosen.put("addressId", 79.0);
        chosen.put("address", "Link Road 2, flat 5");

        // The link data's poiList supplies the store and shippingAddress supplies the chosen
        // address; the checks run after the main looper has idled.
        module.updatePOIWithJumpLinkAddress(JavaOnlyMap.of("shippingAddress", chosen, "jumpLinkData", linkData));
        shadowOf(Looper.getMainLooper()).idle();

        PoiEntity entity = PoiManager2.getInstance().getStoreEntity();
        assertEquals(1002, entity.getPoiId());
        // The from tag differs from the address-page path, and the store id 1002 comes from the
        // link rather than from the backend.
        assertEquals("FROM_CHOOSE_SHOPPING_ADDRESS_BY_HOME_DIALOG", entity.getFrom());
        assertEquals(79, LocationStore.getInstance().getShippingAddress().id);
        assertEquals("Link Road 2, flat 5", LocationStore.getInstance().getAddress().shippingAddressTip);
    }

    @Test
    public void aStoreAnRnPageSetsFromTheModulesThreadRefreshesTheStoresListenersOnTheMainThread() throws Exception {
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        // Records, for each refresh, whether it ran on the main looper.
        Poi.Refreshable listener = () -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        // Added straight to the manager's listener list and removed in finally, so later tests
        // never see it.
        PoiManager2.getInstance().poiListeners.add(listener);
        try {
            // Nested values as the bridge's toHashMap hands them on: plain maps and lists.
            Map<String, Object> store = new HashMap<>();
            store.put("poiId", 1002.0);
            store.put("address", "Link Road 2");
            ReadableMap poi = JavaOnlyMap.of("poiViews", Collections.singletonList(store));
            // React Native calls a module's methods on its own modules thread, not the main thread.
            Thread modulesThread = new Thread(() -> module.updatePOIResponse(poi, new PromiseImpl(args -> { }, args -> { })));
            modulesThread.start();
            // join makes sure the call has returned before the looper idles, so anything it posted
            // is already queued there.
            modulesThread.join();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            PoiManager2.getInstance().poiListeners.remove(listener);
        }

        assertEquals(1002, PoiManager2.getInstance().getStoreEntity().getPoiId());
        // Exactly one refresh ran, and it ran on the main thread even though the store was set
        // from another thread.
        assertEquals(Collections.singletonList(Boolean.TRUE), onMainThread);
    }
}
