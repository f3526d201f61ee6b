/*
 * Routes taps through a recording router root and binds SpecialAreaInfo built from one JSON
 * template with a varying goods list. Three goods switch on the goods module with the small
 * receive button, the coupon list and clickable goods slots. A rebind of the same view with one
 * good switches back to the big receive button. The checks read the texts by id and count the
 * routed URIs.
 */
package com.meituan.retail.c.android.newhome.componentsb.specialarea;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaInfo;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page B's special area (its host, HomeFragmentB, is still out, so the test binds it as the page's
 * showSpecialArea does): three goods or more give the coupon total over the goods module, whose
 * goods and "more" open the coupon button's link; fewer give the plain coupon row with the big
 * receive button.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialAreaModuleViewTest extends BackendScreenTest {
    private Routed routed;
    /**
     * The router root found before the test, restored afterwards so other tests route as before.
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
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static SpecialAreaInfo info(String goods) {
        return new Gson().fromJson("{\"title\":\"Coupons for you\",\"totalCoupon\":\"30.00\","
                + "\"button\":{\"text\":\"Get them\",\"type\":2,\"targetUrl\":\"shopapp://www.shop.example/coupon\"},"
                + "\"couponList\":[{\"reducePrice\":\"20\",\"limitLabel\":\"over 99\"},{\"reducePrice\":\"10\",\"limitLabel\":\"over 59\"}],"
                + "\"skuAreaTitle\":\"Use them on\",\"skuAreaButton\":{\"text\":\"More\"},\"skuItems\":[" + goods + "]}", SpecialAreaInfo.class);
    }

    @Test
    public void theGoodsModuleShowsWithThreeGoods() {
        // The area is given a parent frame, as it would have on the page.
        FrameLayout page = new FrameLayout(app);
        SpecialAreaModuleView area = new SpecialAreaModuleView(app);
        page.addView(area);
        String apple = "{\"picUrl\":\"http://img.example/a.png\",\"sellPrice\":{\"text\":\"9.9\"},\"dashPrice\":{\"text\":\"12\"},\"moduleTag\":{\"text\":\"Save 2.1\"}}";
        // Three copies of one good reach the three-goods threshold for the goods module.
        area.bindData(info(apple + "," + apple + "," + apple));

        View goods = area.findViewById(R.id.ll_coupon_goods_module_container);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals(View.GONE, area.findViewById(R.id.fl_receive_coupon_container).getVisibility());
        // The "30.00" total shows as "30" in the module title, and the area's title moves to
        // tv_coupon_title.
        assertEquals("30", text(area, R.id.tv_coupon_module_title));
        assertEquals("Get them", text(area, R.id.btn_receive_coupon_small));
        assertEquals("Coupons for you", text(area, R.id.tv_coupon_title));
        assertEquals("Use them on", text(area, R.id.tv_coupon_goods_module_title));
        assertEquals(2, ((RecyclerView) area.findViewById(R.id.rv_coupon_list)).getAdapter().getItemCount());
        // l_coupon_goods_item_1 is the second goods slot, and its price text has a trailing space
        // after 9.9.
        View second = area.findViewById(R.id.l_coupon_goods_item_1);
        assertEquals("9.9 ", text(second, R.id.tv_coupon_item_price));
        assertEquals("Save 2.1", text(second, R.id.tv_coupon_item_tag));

        second.performClick();
        area.findViewById(R.id.tv_coupon_goods_module_more).performClick();
        // Both taps route something, and the second routed URI is the coupon button's link, even
        // though "More" carries no link in its own data.
        assertEquals(2, routed.uris.size());
        assertEquals(Uri.parse("shopapp://www.shop.example/coupon"), routed.uris.get(1));

        // One good is below three, so the same view switches to the plain coupon row. The goods
        // module hides, the big button shows, and tv_coupon_title now shows the raw total "30.00".
        area.bindData(info(apple));
        assertEquals(View.GONE, goods.getVisibility());
        assertEquals(View.VISIBLE, area.findViewById(R.id.btn_receive_coupon).getVisibility());
        assertEquals("Get them", text(area, R.id.btn_receive_coupon));
        assertEquals("30.00", text(area, R.id.tv_coupon_title));
    }
}
