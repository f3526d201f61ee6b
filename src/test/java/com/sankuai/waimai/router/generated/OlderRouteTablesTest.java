package com.sankuai.waimai.router.generated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An older generated table, written against UriAnnotationHandler, fills the route table when the
 * table is handed the route table as the current loader hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderRouteTablesTest {

    private boolean takes(RouteTable table, String link) {
        return table.shouldHandle(new RoutingRequest(RuntimeEnvironment.getApplication(), Uri.parse(link)));
    }

    @Test
    public void olderTableRegistersItsRoutes() {
        RouteTable table = new RouteTable("shopapp", "www.shop.example");
        IUriAnnotationInit older = new UriRouter_RouterUri_a7f3882139117e518fcbff2ef6d0307d();

        older.init(table);

        assertTrue(takes(table, "shopapp://www.shop.example/main/home"));
        assertTrue(takes(table, "shopapp://www.shop.example/wallet"));
        assertFalse(takes(table, "shopapp://www.shop.example/no/such/page"));
    }
}
