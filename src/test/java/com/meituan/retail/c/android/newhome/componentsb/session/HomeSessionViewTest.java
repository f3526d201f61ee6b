/*
 * Installs a router root whose global listener records every routed URI, then binds MiddleBanner
 * data parsed from JSON to the session view. It checks the module and strip visibility, the slot
 * titles, the background colour and which slot taps route a link. Rebinding with white style on,
 * with no children and with no banners covers the other layouts. A second test rebinds with fewer
 * children to check that a stale slot is hidden.
 */
package com.meituan.retail.c.android.newhome.componentsb.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.retail.c.android.newhome.model.apimodel.MiddleBanner;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page B's session banner (its host, HomeFragmentB, is still out, so the test binds it as the
 * page's data manager would): the first banner with its children in the slots under it, a tap on
 * a slot opens that child's link; no children hide the strip, no banner hides the module.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSessionViewTest extends BackendScreenTest {
    /**
     * Taps are checked through this listener's uris list, in the order they were routed.
     */
    private Routed routed;
    /**
     * The router root found before the test is put back afterwards, so other tests route as
     * before.
     */
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;

    @Before
    public void setUp() {
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
        // White style is turned on in the middle of a test, so it is turned off here to keep it
        // out of later tests.
        PoiManager.getInstance().setWhiteStyle(false);
    }

    /**
     * Reads the title text of the slot at the given index in the strip.
     */
    private static String title(ViewGroup strip, int slot) {
        return ((TextView) strip.getChildAt(slot).findViewById(R.id.tv_session_item_title)).getText().toString();
    }

    @Test
    public void bindShowsTheBannerAndItsSessions() {
        // There are two banners, but only the first (id 7) fills the strip. Its two children go to
        // slots 0 and 1, and only the first child has a targetUrl.
        MiddleBanner data = new Gson().fromJson("{\"bannerList\":[{\"id\":7,\"pic\":\"http://img.example/main.png\","
                + "\"childrenResource\":[{\"title\":\"Morning\",\"subTitle\":\"7-9\",\"targetUrl\":\"shopapp://www.shop.example/session?id=1\"},"
                + "{\"title\":\"Noon\",\"subTitle\":\"11-13\"}]},{\"id\":8}]}", MiddleBanner.class);
        HomeSessionView module = new HomeSessionView(app);
        module.bindData(data);
        ViewGroup strip = module.findViewById(R.id.ll_session_container);
        assertEquals(View.VISIBLE, module.getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip has four slots even though there are two children, and the unfilled slots show
        // empty titles.
        assertEquals(4, strip.getChildCount());
        assertEquals("Morning", title(strip, 0));
        assertEquals("Noon", title(strip, 1));
        assertEquals("", title(strip, 2));
        // With white style off, the background is the light grey 0xFFF5F5F5.
        assertEquals(0xFFF5F5F5, ((ColorDrawable) module.getBackground()).getColor());

        strip.getChildAt(0).performClick();
        strip.getChildAt(1).performClick();
        // Both slots were tapped, but only the first has a link, so exactly one URI is routed.
        assertEquals(1, routed.uris.size());
        assertEquals(Uri.parse("shopapp://www.shop.example/session?id=1"), routed.uris.get(0));

        // With white style on, the next bind gives a white background and a top padding above
        // zero. A banner with no children hides the strip.
        PoiManager.getInstance().setWhiteStyle(true);
        module.bindData(new Gson().fromJson("{\"bannerList\":[{\"id\":9}]}", MiddleBanner.class));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) module.getBackground()).getColor());
        assertTrue(module.getPaddingTop() > 0);
        assertEquals(View.GONE, strip.getVisibility());

        // An empty MiddleBanner, with no bannerList, hides the whole module.
        module.bindData(new MiddleBanner());
        assertEquals(View.GONE, module.getVisibility());
    }

    @Test
    public void aSlotLeftEmptyByALaterBindIsNoLongerShown() {
        HomeSessionView module = new HomeSessionView(app);
        module.bindData(new Gson().fromJson("{\"bannerList\":[{\"id\":7,\"childrenResource\":[{\"title\":\"Morning\"},"
                + "{\"title\":\"Noon\"}]}]}", MiddleBanner.class));
        module.bindData(new Gson().fromJson("{\"bannerList\":[{\"id\":8,\"childrenResource\":[{\"title\":\"Evening\"}]}]}",
                MiddleBanner.class));
        ViewGroup strip = module.findViewById(R.id.ll_session_container);
        assertEquals(View.VISIBLE, strip.getChildAt(0).getVisibility());
        // The second bind has one child where the first had two, so slot 1 must become INVISIBLE
        // instead of keeping "Noon". INVISIBLE still keeps its space in the strip.
        assertEquals(View.INVISIBLE, strip.getChildAt(1).getVisibility());
    }
}
