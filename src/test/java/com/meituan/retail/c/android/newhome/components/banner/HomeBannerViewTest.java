/*
 * Places the banner view above a tall filler view in a scrollable column and lays the column out
 * by hand at 400 by 400 pixels. It then binds three banners and idles the main looper for whole
 * auto-scroll intervals, reading the pager's page after each. Only the banner is registered as a
 * scroll child. The auto-turn is checked with the banner in view, scrolled out, and back in.
 * Binding an empty list at the end hides the whole view.
 */
package com.meituan.retail.c.android.newhome.components.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.model.OrderStatusContract;
import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;
import com.meituan.retail.c.android.newhome.widget.AutoScrollViewPager.AutoScrollViewPager;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Page A's banner: one page a banner, turning by itself while the banner is inside the scrolled
 * module column and standing still once scrolled out; no banners hide it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerViewTest {

    /**
     * Builds a banner entry with only its picture set; every other field keeps its default.
     */
    private static BannerVOList banner(String pic) {
        BannerVOList banner = new BannerVOList();
        banner.setPic(pic);
        return banner;
    }

    @Test
    public void bannersTurnWhileInViewAndStopWhenScrolledOut() {
        // Gives the environment helper the application context before any view is built.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollableLinearLayout column = new ScrollableLinearLayout(activity);
        HomeBannerView bannerView = new HomeBannerView(activity);
        column.addView(bannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        View below = new View(activity);
        column.addView(below, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        // Registers the banner with the column as a scroll child; the scroll checks further down
        // depend on this.
        column.addScrollChild(bannerView);
        activity.setContentView(column, new ViewGroup.LayoutParams(400, 400));
        // Measured and laid out by hand at exactly 400 by 400 so scroll offsets are predictable.
        // The content is 200 + 1000 = 1200 px tall.
        column.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 400, 400);

        OrderStatusContract data = new OrderStatusContract();
        data.bannerVOList = new ArrayList<>(Arrays.asList(banner("a"), banner("b"), banner("c")));
        bannerView.bind(data);
        AutoScrollViewPager pager = bannerView.findViewById(NewHomeResources.id.vp_home_banner);
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, bannerView.findViewById(NewHomeResources.id.pi_home_banner_indicator).getVisibility());
        assertEquals(0, pager.getCurrentItem());
        // Idling exactly one auto-scroll interval moves the pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScrollViewPager.INTERVAL));
        assertEquals(1, pager.getCurrentItem());

        // scrolled past the banner: it stands still
        column.scrollTo(0, 600);
        assertEquals(600, column.getScrollY());
        // Three intervals pass with the banner scrolled out, yet the pager stays on page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * AutoScrollViewPager.INTERVAL));
        assertEquals(1, pager.getCurrentItem());
        // back at the top it turns again, and the column stops at its content's end
        column.scrollToTop();
        // One interval after returning to the top moves the pager on to page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScrollViewPager.INTERVAL));
        assertEquals(2, pager.getCurrentItem());
        column.scrollTo(0, 5000);
        // The scroll is clamped to content height minus viewport height, 1200 - 400 = 800, not the
        // 5000 asked for.
        assertEquals(1200 - 400, column.getScrollY());

        // Binding a fresh empty list to the same view makes it hide itself.
        data.bannerVOList = new ArrayList<>();
        bannerView.bind(data);
        assertEquals(View.GONE, bannerView.getVisibility());
    }
}
