/*
 * Starts the seckill module for a store id taken from PoiCache and waits until the backend reply
 * changes the module's visibility. It then checks the title, the goods list's first bound item,
 * the missing "more" button and the hour digits of the count-down. It stops the module, switches
 * the cached store and starts it again to see it hidden.
 */
package com.meituan.retail.c.android.newhome.componentsb.seckill;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page B's seckill module: started, it shows the store's seckill section from the backend (its
 * discounted goods, the biggest discount first) with the running session's count-down; a store
 * the backend doesn't know hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecKillModuleViewTest extends BackendScreenTest {

    @After
    public void tearDown() {
        // Puts the cached store id back to -1, so the ids set here do not reach later tests.
        PoiCache.setPoiId(-1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheStoresSectionAndCountsDown() throws Exception {
        // start reads the store from this cache, which is why changing it to 999 below changes the
        // outcome.
        PoiCache.setPoiId(1001);
        SecKillModuleView module = new SecKillModuleView(app);
        // The module starts hidden, so turning VISIBLE is a real sign that the reply has arrived.
        module.setVisibility(View.GONE);
        module.start();
        // The goods RecyclerView is the second child of the goods-list container.
        RecyclerView list = (RecyclerView) ((ViewGroup) module.findViewById(R.id.swmv_sec_kill_goods_list)).getChildAt(1);
        await(() -> module.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, module.getVisibility());
        assertEquals("Flash sale", text(module, R.id.tv_module_title));
        // Two goods are expected, and the first holder, at position 0, should be the biggest
        // discount.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("Apple 500g", text(first.itemView, R.id.tv_goods_name));
        assertEquals("8.99", text(first.itemView, R.id.tv_real_price));
        assertEquals("9.99", text(first.itemView, R.id.tv_original_price));
        // no link: no "more"
        assertEquals(View.GONE, module.findViewById(R.id.btn_view_more).getVisibility());
        // a session ends within the hour
        View timer = module.findViewById(R.id.view_sec_kill_count_down_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // A session that ends within the hour reads 00 on the hour flipper.
        assertEquals("00", text(timer.findViewById(R.id.tfv_hour_time), R.id.tv_current_time));
        // The module is stopped before it is started again for another store.
        module.stop();

        PoiCache.setPoiId(999);
        module.start();
        // The backend does not know store 999, so the module ends up hidden.
        await(() -> module.getVisibility() == View.GONE);
        assertEquals(View.GONE, module.getVisibility());
        module.stop();
    }
}
