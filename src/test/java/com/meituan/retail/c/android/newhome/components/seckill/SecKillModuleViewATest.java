/*
 * Builds the seckill module directly with store 1001 in PoiCache, calls loadData, and waits until
 * the count-down timer shows with its seconds digits filled. It checks the title, the goods count
 * and which count-down panel shows. It then moves the main looper's clock: the seconds must change
 * while the timer runs and must stay the same after stopLoad.
 */
package com.meituan.retail.c.android.newhome.components.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Page A's seckill module: loadData shows the store's seckill section from the backend and its
 * count-down digits move with the clock until stopLoad.
 */
@RunWith(RobolectricTestRunner.class)
public class SecKillModuleViewATest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // Set before loadData runs, which loads this store's seckill section.
        PoiCache.setPoiId(1001);
    }

    @After
    public void tearDown() {
        // Back to -1 so the store id doesn't outlast this test.
        PoiCache.setPoiId(-1);
    }

    private static String text(View parent, int id) {
        // Assumes the view with this id is a TextView; any other view type fails the cast.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void loadDataShowsTheSectionAndTicks() throws Exception {
        SecKillModuleView module = new SecKillModuleView(RuntimeEnvironment.getApplication());
        module.loadData();
        View timer = module.findViewById(NewHomeResources.id.view_sec_kill_count_down_timer);
        await(() -> timer.getVisibility() == View.VISIBLE && !text(timer, NewHomeResources.id.tv_sec_time).isEmpty());
        assertEquals("Flash sale", text(module, NewHomeResources.id.tv_module_title));
        // The goods list is the container's second child; the cast and the index depend on that
        // layout.
        RecyclerView list = (RecyclerView) ((ViewGroup) module.findViewById(NewHomeResources.id.swmv_sec_kill_goods_list)).getChildAt(1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, module.findViewById(NewHomeResources.id.panel_count_down_timer).getVisibility());
        assertEquals(View.GONE, module.findViewById(NewHomeResources.id.tv_count_down_in_future_time).getVisibility());
        assertEquals("00", text(timer, NewHomeResources.id.tv_hour_time));

        String seconds = text(timer, NewHomeResources.id.tv_sec_time);
        // Moving the paused main looper one second ahead runs the timer's tick, so the seconds
        // digits change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotEquals(seconds, text(timer, NewHomeResources.id.tv_sec_time));

        module.stopLoad();
        seconds = text(timer, NewHomeResources.id.tv_sec_time);
        // Three seconds after stopLoad the digits are still the same, so no tick ran in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(seconds, text(timer, NewHomeResources.id.tv_sec_time));
    }
}
