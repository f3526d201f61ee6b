package com.meituan.retail.c.android.newhome.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.widget.CommonFooterView;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page B's brand promotion: fetched for the store, kept in the shared store, shown by the list's
 * footer; a failed fetch keeps the old record marked not newer.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandCacheManagerTest extends BackendScreenTest {

    @Test
    public void fetchCachesShowsAndKeepsTheRecordOnError() throws Exception {
        BrandCacheManager manager = BrandCacheManager.getInstance();
        CommonFooterView footer = new CommonFooterView(app);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.view_normal_footer).getVisibility());

        manager.fetchBrandPromotion(1001);
        await(() -> manager.getCacheData() != null && manager.getCacheData().poiId == 1001);
        BrandCacheManager.BrandCacheData data = manager.getCacheData();
        assertTrue(data.newer);
        assertEquals("http://127.0.0.1/brand/riverside.png", data.brandPicUrl);

        footer = new CommonFooterView(app);
        assertEquals(View.GONE, footer.findViewById(R.id.view_normal_footer).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.view_brand_footer).getVisibility());
        assertEquals("Fresh every morning", ((TextView) footer.findViewById(R.id.tv_first_promotion_text)).getText().toString());
        assertEquals("Free returns", ((TextView) footer.findViewById(R.id.tv_third_promotion_text)).getText().toString());

        // the record was saved: a manager with nothing in memory reads it back
        BrandCacheManager fresh = new BrandCacheManager();
        BrandCacheManager.loadCache(fresh);
        assertNotNull(fresh.getCacheData());
        assertEquals(1001, fresh.getCacheData().poiId);

        // an unknown store fails: the record stays, no longer newer
        manager.fetchBrandPromotion(999);
        await(() -> !manager.getCacheData().newer);
        assertFalse(manager.getCacheData().newer);
        assertEquals(1001, manager.getCacheData().poiId);
    }
}
