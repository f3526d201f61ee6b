/*
 * Drives PoiManager with hand-built PoiEntity objects and checks what it reports back. setUp gives
 * AppConfig and AppInitManager what the store code reads and resets the store held by PoiManager2
 * to the default entity. tearDown restores the store and the account manager, because these are
 * process-wide singletons shared by every test. The main looper is idled after a change so that
 * callbacks posted to it run before the assertions.
 */
package com.meituan.retail.c.android.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The retail pages read the chosen store through PoiManager, as the store manager keeps it. */
@RunWith(RobolectricTestRunner.class)
public class PoiManagerTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        // A dynamic proxy stands in for every IAccountManager method: boolean methods must get a
        // non-null Boolean, because a null returned for a primitive return type fails when
        // unboxed; all other methods get null.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // Each test starts from the default store, so hasPoi reads false and getPoiName null until
        // a test picks a store.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * Wraps one PoiInfo as the only entry of a PoiLocation's list under a PoiEntity; the
     * assertions show that PoiManager reads the id, name, type and stock ids from that entry.
     */
    private static PoiEntity store(long poiId, String name, int poiType, String stockPois) {
        PoiInfo info = new PoiInfo();
        info.poiId = poiId;
        info.poiName = name;
        info.poiType = poiType;
        info.stockPois = stockPois;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = new ArrayList<>();
        location.poiInfoList.add(info);
        PoiEntity entity = new PoiEntity("FROM_TEST");
        entity.poiLocation = location;
        return entity;
    }

    @Test
    public void aChosenStoreIsReadBackAndItsListenersHearIt() {
        PoiManager poi = PoiManager.getInstance();
        assertFalse(poi.hasPoi());
        assertNull(poi.getPoiName());

        List<PoiEntity> heard = new ArrayList<>();
        Poi.StoreChangeListener listener = heard::add;
        poi.addOnStoreChangedListener(listener);
        PoiEntity chosen = store(1001, "Xuhui store", 3, "1001,1002");
        poi.updatePoi(chosen);
        // The listener only hears the change once the main looper runs, so the idle must come
        // before the removal; the removal keeps the listener from staying on the shared manager
        // for later tests.
        shadowOf(Looper.getMainLooper()).idle();
        poi.removeOnStoreChangedListener(listener);

        assertSame(chosen, PoiManager.getCurrent());
        assertTrue(poi.hasPoi() && poi.hasSelectedPoi() && poi.isPoiAvailable());
        assertEquals(1001, poi.getCurrentPoiId());
        // The same id is also given as text: 1001 reads back as "1001".
        assertEquals("1001", poi.getPoiIdString());
        assertEquals("Xuhui store", poi.getPoiName());
        // poiType 3 matches hasPoiType(3), and any other value such as 1 does not.
        assertTrue(poi.hasPoiType(3));
        assertFalse(poi.hasPoiType(1));
        assertEquals(1, heard.size());
        assertSame(chosen, heard.get(0));
    }

    @Test
    public void aStoreSellsOthersStockOnlyWhenItNamesThem() {
        PoiManager poi = PoiManager.getInstance();
        poi.updatePoi(store(1001, "Xuhui store", 3, "1001,1002"));
        assertTrue(poi.hasStockPois());
        assertEquals("1001,1002", poi.getStockPoiIds());

        // A stockPois of "-1" counts as naming no other stores, so hasStockPois turns false once
        // this store replaces the first.
        poi.updatePoi(store(1003, "Minhang store", 3, "-1"));
        assertFalse(poi.hasStockPois());
    }
}
