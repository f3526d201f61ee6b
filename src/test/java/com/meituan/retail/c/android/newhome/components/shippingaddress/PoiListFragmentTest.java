/*
 * Drives the store list fragment against the stub backend and checks which of the status layout's
 * views shows after each kind of answer. The first test uses the backend's own answer. The second
 * test replaces the backend, on the same port, with a server that answers code 0 and no data. The
 * third test stops the backend so the load fails, then restarts it and taps retry. The helpers
 * judge visibility by walking up the view tree to the status layout.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The store list page asks the stores endpoint through a service whose calls come back as request
 * handles: the answer shows the list, or the empty view when it names no store or has no data; a
 * failed load shows the retry panel, and retry loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiListFragmentTest extends BackendScreenTest {

    /**
     * commitNow attaches the fragment synchronously, so its views and statusLayout exist when this
     * returns.
     */
    private static PoiListFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoiListFragment page = new PoiListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * A view counts as shown only if it and every ancestor up to, but not including, statusLayout
     * are VISIBLE. The id has to exist under statusLayout, since the walk starts from the view
     * that findViewById returns.
     */
    private static boolean shown(PoiListFragment page, int id) {
        for (View view = page.statusLayout.findViewById(id); view != page.statusLayout; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the direct TextView child reading "Nothing here yet". The empty state counts only if
     * that child is visible and the pull-to-refresh list is not shown. With no such child, it is
     * false.
     */
    private static boolean emptyShown(PoiListFragment page) {
        for (int i = 0; i < page.statusLayout.getChildCount(); i++) {
            View child = page.statusLayout.getChildAt(i);
            if (child instanceof TextView && "Nothing here yet".contentEquals(((TextView) child).getText())) {
                return child.getVisibility() == View.VISIBLE && !shown(page, NewHomeResources.id.ptr_goods_list);
            }
        }
        return false;
    }

    @Test
    public void theStoresAnswerWithNoStoreShowsTheEmptyView() throws Exception {
        PoiListFragment page = open();
        // Waits until the empty text shows and the status layout's second child is gone, since the
        // answer arrives asynchronously.
        await(() -> emptyShown(page) && page.statusLayout.getChildAt(1).getVisibility() == View.GONE);

        assertTrue(emptyShown(page));
        PullToRefreshRecyclerView list = page.statusLayout.findViewById(NewHomeResources.id.ptr_goods_list);
        // With no store in the answer the list's adapter stays empty.
        assertEquals(0, ((RecyclerView) list.getRefreshableView()).getAdapter().getItemCount());
    }

    @Test
    public void anAnswerWithNoBodyShowsTheEmptyView() throws Exception {
        int port = Uri.parse(backend.baseUrl()).getPort();
        // Builds the app's Retrofit now, while the backend's address is known, before the backend
        // stops.
        PoiManager.getInstance().getRetrofit();
        backend.stop();
        // In the backend's place, a server that answers success with no data.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // A success body with no data field; the exact length is sent as Content-Length.
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PoiListFragment page = open();
            await(() -> emptyShown(page) && page.statusLayout.getChildAt(1).getVisibility() == View.GONE);
            assertTrue(emptyShown(page));
        } finally {
            server.stop(0);
            backend.listen(port);
        }
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        int port = Uri.parse(backend.baseUrl()).getPort();
        // The app's Retrofit is built while the backend's address is known; then the backend goes.
        PoiManager.getInstance().getRetrofit();
        backend.stop();
        PoiListFragment page = open();
        // The retry button may not exist until the failure has been handled, so this waits for it
        // before checking that it shows.
        await(() -> page.statusLayout.findViewById(NewHomeResources.id.btn_net_request_retry) != null);
        assertTrue(shown(page, NewHomeResources.id.btn_net_request_retry));

        // The backend is back before the tap, so the reload succeeds; its answer names no store,
        // which leads to the empty view.
        backend.listen(port);
        page.statusLayout.findViewById(NewHomeResources.id.btn_net_request_retry).performClick();
        await(() -> !shown(page, NewHomeResources.id.btn_net_request_retry) && emptyShown(page));
        assertTrue(emptyShown(page));
        assertTrue(!shown(page, NewHomeResources.id.btn_net_request_retry));
    }
}
