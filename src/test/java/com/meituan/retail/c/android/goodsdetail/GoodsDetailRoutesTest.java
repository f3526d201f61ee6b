/*
 * Checks how the goods-detail routes turn links and extras into the intents they start. Before
 * each test, RouterMap15471105584921707190421 is registered and a bare host activity is built.
 * open routes a path under the app's scheme and host and returns the intent the host started, or
 * null when none was started. The tests cover the extras given to GoodsDetailActivity, links that
 * start nothing, and the picture-preview route and page. One test registers
 * RouterMap15603315329111198301834 and swaps in a recording router root to check that /detail is
 * handed to /goods_detail_local. That root is restored in finally.
 */
package com.meituan.retail.c.android.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15471105584921707190421;
import com.meituan.retail.android.router.RouterMap15603315329111198301834;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.goodsdetail.ui.comment.GoodsCommentPreviewPicActivity;
import com.sankuai.waimai.router.common.PageUriRequest;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The goods-detail route actions, each opened through its RouterMap table's route from a screen. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailRoutesTest {
    /**
     * The detail activity is compared only by class name against the started intent's component.
     */
    private static final String DETAIL = "com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailActivity";
    private Activity host;

    @Before
    public void setUp() {
        new RouterMap15471105584921707190421().register();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // AppContext keeps a last-activity reference; clearing it keeps one test's host from being
        // seen by the next test.
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    /**
     * extras may be null, as the /detail tests pass. The return is null when the route started
     * nothing, which the bad-link test relies on.
     */
    private Intent open(String path, Bundle extras) {
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example" + path))
                .extras(extras).build());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void detailLinkOpensTheDetailPageWithItsIdsAndAnchor() {
        // bar_code arrives as the string extra extra_offline. category_id=x is not a number, and
        // the intent then carries -1 for extra_category_id.
        Intent byBarcode = open("/detail?poi_id=5&selected_sku_id=7&bar_code=690&category_id=x", null);
        assertEquals(DETAIL, byBarcode.getComponent().getClassName());
        assertEquals(5L, byBarcode.getLongExtra("extra_poi_id", 0));
        assertEquals(7L, byBarcode.getLongExtra("extra_sku_id", 0));
        assertEquals("690", byBarcode.getStringExtra("extra_offline"));
        assertEquals(-1L, byBarcode.getLongExtra("extra_category_id", 0));
        // With no anchor in the link, the anchor extra is absent altogether rather than set to a
        // default.
        assertFalse(byBarcode.hasExtra("extra_anchor_position"));

        // anchor=2 becomes an int extra and stall_id=9 a long extra.
        Intent byAnchor = open("/detail?poi_id=5&selected_sku_id=7&anchor=2&stall_id=9", null);
        assertEquals(2, byAnchor.getIntExtra("extra_anchor_position", 0));
        assertEquals(9L, byAnchor.getLongExtra("extra_stall_id", 0));
    }

    @Test
    public void detailLinkWithoutIdsOrWithABadAnchorOpensNothing() {
        // A missing selected_sku_id, a non-numeric poi_id or a non-numeric anchor each leave the
        // host with no started activity.
        assertNull(open("/detail?poi_id=5", null));
        assertNull(open("/detail?poi_id=p&selected_sku_id=7", null));
        assertNull(open("/detail?poi_id=5&selected_sku_id=7&anchor=top", null));
    }

    @Test
    public void categoryAndInsideRoutesReadTheirExtras() {
        Bundle category = new Bundle();
        category.putLong("extra_poi_id", 3);
        category.putLong("extra_sku_id", 4);
        category.putString("extra_request_id", "req");
        // The category route reads its input under the same extra_ keys it puts on the intent.
        Intent fromCategory = open("/goods_detail_category", category);
        assertEquals(DETAIL, fromCategory.getComponent().getClassName());
        assertEquals(4L, fromCategory.getLongExtra("extra_sku_id", 0));
        assertEquals("req", fromCategory.getStringExtra("extra_request_id"));

        Bundle inside = new Bundle();
        // The inside route takes poiId, skuId and barcode and puts them on the intent under the
        // extra_ keys.
        inside.putLong("poiId", 3);
        inside.putLong("skuId", 8);
        inside.putString("barcode", "690");
        Intent scanned = open("/goods_detail_inside", inside);
        assertEquals(8L, scanned.getLongExtra("extra_sku_id", 0));
        assertEquals("690", scanned.getStringExtra("extra_offline"));
        inside.remove("barcode");
        // Without barcode, the same bundle yields no extra_offline.
        assertFalse(open("/goods_detail_inside", inside).hasExtra("extra_offline"));

        Intent goodItem = open("/goods_detail_good_item", category);
        // The good-item route adds extra_stall_id even though the category bundle carries no stall
        // id.
        assertTrue(goodItem.hasExtra("extra_stall_id"));
    }

    @Test
    public void previewPicRouteHandsThePicturesAndIndexToThePreviewScreen() {
        // The preview route lives in this second table, which only this test and the last one
        // register.
        new RouterMap15603315329111198301834().register();
        Bundle extras = new Bundle();
        extras.putStringArrayList("list", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        extras.putInt("index", 1);
        Intent preview = open("/inside/preview_pic", extras);
        assertEquals(GoodsCommentPreviewPicActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), preview.getStringArrayListExtra("goods_detail_comment_images_data"));
        assertEquals(1, preview.getIntExtra("goods_detail_comment_images_index", 0));

        GoodsCommentPreviewPicActivity page = Robolectric.buildActivity(GoodsCommentPreviewPicActivity.class, preview).setup().get();
        // The preview page's content root holds the pager at child 0 and the counter text at child
        // 1. The counter is 1-based, so index 1 of three pictures reads 2/3.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) pictures.getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) pictures.getChildAt(1)).getText().toString());
        // Measuring and laying out creates the pager's page views so they can be found and
        // clicked.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 480, 800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page whose content description is b.png, the picture at index 1, is
            // clicked; the page must then be finishing.
            if ("b.png".contentEquals(pager.getChildAt(i).getContentDescription())) {
                pager.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void theNewerTablesDetailLinkHandsItsIdsToTheLocalDetailRoute() {
        // Records every request the router reports, successful or failed, so the list's size
        // counts how many requests reached it.
        final List<RoutingRequest> sent = new ArrayList<>();
        // UriRouter holds a static root; the current one is saved so finally can put it back.
        com.sankuai.waimai.router.common.RouterRoot before = com.sankuai.waimai.router.UriRouter.getRoot();
        // The recording root uses the same scheme and host as the links open builds.
        com.sankuai.waimai.router.UriRouter.init(new com.sankuai.waimai.router.common.RouterRoot(RuntimeEnvironment.getApplication(),
                "shopapp", "www.shop.example").setGlobalListener(new RouteResultListener() {
            @Override
            public void onSuccess(@NonNull RoutingRequest request) {
                sent.add(request);
            }

            @Override
            public void onError(@NonNull RoutingRequest request, int resultCode) {
                sent.add(request);
            }
        }));
        try {
            new RouterMap15603315329111198301834().register();
            // With the second table registered, /detail hands the request on to
            // /goods_detail_local. The parsed ids, barcode and anchor ride in that request's
            // intent-extra field.
            open("/detail?poi_id=5&selected_sku_id=7&bar_code=690&anchor=2", null);
            assertEquals(1, sent.size());
            assertEquals("/goods_detail_local", sent.get(0).uri().getPath());
            Bundle extras = sent.get(0).getField(Bundle.class, PageUriRequest.FIELD_INTENT_EXTRA);
            assertEquals(5L, extras.getLong("extra_poi_id"));
            assertEquals(7L, extras.getLong("extra_sku_id"));
            assertEquals("690", extras.getString("extra_offline"));
            assertEquals(2, extras.getInt("extra_anchor_position"));

            // A link without selected_sku_id sends no further request, so the count stays at 1.
            open("/detail?poi_id=5", null);
            assertEquals(1, sent.size());
        } finally {
            // Restored in finally, so a failed assertion cannot leave the recording root in place
            // for other tests.
            com.sankuai.waimai.router.UriRouter.init(before);
        }
    }
}
