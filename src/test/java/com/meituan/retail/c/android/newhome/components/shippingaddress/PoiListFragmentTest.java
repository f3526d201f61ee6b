package com.meituan.retail.c.android.newhome.components.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store list page asks the stores endpoint through a service whose calls come back as request
 * handles: the answer shows the list; a failed load shows the retry panel, and retry loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiListFragmentTest extends BackendScreenTest {

    private static PoiListFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoiListFragment page = new PoiListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static boolean shown(PoiListFragment page, int id) {
        for (View view = page.statusLayout.findViewById(id); view != page.statusLayout; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static boolean listShown(PoiListFragment page) {
        return page.statusLayout.findViewById(NewHomeResources.id.ptr_goods_list) != null
                && shown(page, NewHomeResources.id.ptr_goods_list)
                && page.statusLayout.findViewById(NewHomeResources.id.btn_net_request_retry) == null;
    }

    @Test
    public void theStoresAnswerShowsTheList() throws Exception {
        PoiListFragment page = open();
        await(() -> listShown(page) && page.statusLayout.getChildAt(1).getVisibility() == View.GONE);

        assertTrue(listShown(page));
        PullToRefreshRecyclerView list = page.statusLayout.findViewById(NewHomeResources.id.ptr_goods_list);
        assertEquals(0, ((RecyclerView) list.getRefreshableView()).getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        int port = Uri.parse(backend.baseUrl()).getPort();
        // The app's Retrofit is built while the backend's address is known; then the backend goes.
        PoiManager.getInstance().getRetrofit();
        backend.stop();
        PoiListFragment page = open();
        await(() -> page.statusLayout.findViewById(NewHomeResources.id.btn_net_request_retry) != null);
        assertTrue(shown(page, NewHomeResources.id.btn_net_request_retry));

        backend.listen(port);
        page.statusLayout.findViewById(NewHomeResources.id.btn_net_request_retry).performClick();
        await(() -> !shown(page, NewHomeResources.id.btn_net_request_retry) && shown(page, NewHomeResources.id.ptr_goods_list));
        assertTrue(shown(page, NewHomeResources.id.ptr_goods_list));
        assertTrue(!shown(page, NewHomeResources.id.btn_net_request_retry));
    }
}
