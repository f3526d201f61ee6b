/*
 * Checks how a food-market goods tile builds its tag row from tag JSON that Gson parses into a
 * SkuItem. One test binds a tile twice. It checks which tags survive, the text tag's colour and
 * the image tag's size, and that the second bind reuses the first text-tag view. The other test
 * measures a bare TagLinearLayout narrower than all its tags, so that exactly one tag is dropped
 * by priority. Each test first hands the application context to MSCEnvHelper, before any view is
 * built.
 */
package com.meituan.retail.c.android.newhome.components.home.foodmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.google.gson.Gson;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.widget.TagLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A food-market goods tile: its tag row (text and image tags, pooled, dropped by priority). */
@RunWith(RobolectricTestRunner.class)
public class FoodMarketGoodsTagsTest {
    /**
     * The %d fills the priority and the %s the tag's text, so each test can vary both while the
     * rest of a text tag stays fixed.
     */
    private static final String TEXT_TAG = "{\"tagType\":0,\"type\":2,\"priority\":%d,\"styleText\":{\"text\":\"%s\"}}";
    /**
     * An image tag 60 wide and 20 high; the tile keeps this 60:20 ratio when it scales the image
     * to its row height.
     */
    private static final String IMAGE_TAG = "{\"tagType\":1,\"priority\":5,\"image\":{\"url\":\"http://127.0.0.1/t.png\",\"width\":60,\"height\":20}}";

    private Application app;

    @Before
    public void startedApp() {
        // Kept in a field so that views and resources in each test use the same application the
        // context helper was given.
        app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
    }

    /**
     * Joins the given tag objects with commas inside the v2Tags array, so with no arguments the
     * goods has an empty tag list.
     */
    private static FoodMarketItem.SkuItem sku(String... tags) {
        return new Gson().fromJson("{\"skuId\":42,\"v2Tags\":[" + String.join(",", tags) + "]}", FoodMarketItem.SkuItem.class);
    }

    @Test
    public void tagsBindAndComeBackFromThePool() {
        HomePageFoodMarketGoodsItemView item = new HomePageFoodMarketGoodsItemView(app);
        TagLinearLayout tags = item.findViewById(R.id.tl_all_tags);
        // a text tag without text and an image without size are skipped
        item.bindData(sku(String.format(TEXT_TAG, 1, "sale"), IMAGE_TAG, "{\"tagType\":0}",
                "{\"tagType\":1,\"image\":{\"url\":\"u\",\"width\":0,\"height\":3}}"), Collections.emptyMap(), 7L, "s");
        // Four tags go in and two come out: the text tag and the sized image tag, in their input
        // order.
        assertEquals(2, tags.getChildCount());
        TagLinearLayout.TextTag text = (TagLinearLayout.TextTag) tags.getChildAt(0);
        assertEquals("sale", text.getText().toString());
        assertEquals(app.getColor(R.color.controls_promotion_tag_text_bg_color),
                ((GradientDrawable) text.getBackground()).getColor().getDefaultColor());
        // The image's height is 15 dp; at a density of 1.0 that is 15 px, and its width is then 60
        // * 15 / 20 = 45 px.
        int h = tags.getChildAt(1).getLayoutParams().height;
        assertEquals(Math.round(15 * app.getResources().getDisplayMetrics().density), h);
        assertEquals(60 * h / 20, tags.getChildAt(1).getLayoutParams().width);

        // a new bind replaces the tags, reusing the pooled view
        item.bindData(sku(String.format(TEXT_TAG, 1, "new")), Collections.emptyMap(), 7L, "s");
        assertEquals(1, tags.getChildCount());
        // Same object as before, so the row took the text tag back from its pool rather than
        // inflating a new one.
        assertSame(text, tags.getChildAt(0));
        assertEquals("new", text.getText().toString());

    }

    @Test
    public void aShortRowDropsTheLowestPriorityTag() {
        TagLinearLayout tags = new TagLinearLayout(app);
        // Priorities in row order are 3, 1 and 2, so the middle tag has the lowest priority.
        tags.addTagsWithStyles(sku(String.format(TEXT_TAG, 3, "aaaa"), String.format(TEXT_TAG, 1, "bbbb"),
                String.format(TEXT_TAG, 2, "cccc")).v2Tags, Collections.emptyMap());
        int[] widths = new int[3];
        int all = 0;
        for (int i = 0; i < 3; i++) {
            View child = tags.getChildAt(i);
            // Unconstrained, so each tag reports its natural width and the row width can be set
            // against their sum.
            child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            widths[i] = child.getMeasuredWidth();
            all += widths[i];
        }
        // The gap between tags is taken to be 4 dp; the expected lefts and widths below depend on
        // it.
        int space = Math.round(4 * app.getResources().getDisplayMetrics().density);
        // One pixel short of three tags plus their two gaps, so one tag must go; dropping any one
        // of them leaves enough room.
        int width = all + 2 * space - 1;
        tags.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, tags.getMeasuredWidth(), tags.getMeasuredHeight());
        // the middle tag (priority 1) goes; the third moves up beside the first
        assertEquals(0, tags.getChildAt(1).getWidth());
        assertEquals(widths[0] + space, tags.getChildAt(2).getLeft());
        assertEquals(widths[0] + space + widths[2], tags.getMeasuredWidth());
    }
}
