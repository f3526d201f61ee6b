/*
 * Checks that the store-map screen opens through its router URI with a store passed in the extras,
 * and titles itself with that store's name. Without extras it finishes in onCreate. Setup points
 * the retail environment at the test application, and teardown drops the last-activity reference
 * that AppContext keeps between tests. No stub backend is used here.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15604082798822131768028;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.poi.model.DispatchAreaVertex;
import com.meituan.retail.c.android.poi.model.PoiOnMapParam;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A store on the map: its route opens the map screen with the store, which titles itself with the store's name. */
@RunWith(RobolectricTestRunner.class)
public class PoiAddressMapActivityTest {
    @Before
    public void setUp() {
        // The app context the retail screens read their resources through.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // AppContext is a singleton, so a screen it still remembers would outlive this test and
        // reach the next one.
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    /**
     * A store at 31.19, 121.43 whose delivery region is one ring holding a single vertex with
     * default fields.
     */
    private static PoiOnMapParam store() {
        PoiOnMapParam param = new PoiOnMapParam();
        param.poiName = "Xuhui store";
        param.latitude = 31.19;
        param.longitude = 121.43;
        DispatchAreaVertex vertex = new DispatchAreaVertex();
        param.deliveryRegion = Collections.singletonList(Collections.singletonList(vertex));
        return param;
    }

    @Test
    public void theRouteOpensTheMapWithTheStoreNamedInItsTitle() {
        // The route table must be registered before routing, or the URI resolves to nothing.
        new RouterMap15604082798822131768028().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // The store is passed under "extra_poi_on_map_param"; routing carries the bundle into the
        // started intent.
        extras.putSerializable("extra_poi_on_map_param", store());
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/PoiAddressMap")).extras(extras).build());

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PoiAddressMapActivity.class.getName(), opened.getComponent().getClassName());
        // The map is built from the routed intent, so it reads the same extras.
        PoiAddressMapActivity map = Robolectric.buildActivity(PoiAddressMapActivity.class, opened).setup().get();
        TextView title = map.findViewById(R.id.tv_title_toolbar);
        assertEquals("Xuhui store", title.getText().toString());
    }

    @Test
    public void withoutAStoreTheMapClosesAtOnce() {
        // As Android does for a screen that finishes in onCreate, it goes straight on to onDestroy.
        ActivityController<PoiAddressMapActivity> controller = Robolectric.buildActivity(PoiAddressMapActivity.class).create();
        // Only create is run; a screen that finishes there must not go on to start or resume.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
