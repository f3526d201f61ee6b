/*
 * Runs each second-redirect interceptor alone in an InterceptorChain against the backend screens
 * that BackendScreenTest provides, with the current store set through PoiManager. setUp swaps in a
 * fresh RouterRoot whose global listener is routed; its uris list shows which pages were opened.
 * tearDown restores the earlier root and the default store, because both are process-wide. The
 * callbacks write outcome, and run blocks on await until outcome is no longer waiting.
 */
package com.meituan.retail.c.android.router;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Both second-redirect interceptors: a link with redirect=1 asks the backend stand-in for the
 * store's new-user banner and opens the banner's page (without its redirect parameter) in place of
 * the link; a store with no banner for the user fails the link with nothing opened; any other
 * redirect value lets the link through.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondRedirectInterceptorsTest extends BackendScreenTest {
    private Routed routed;
    /**
     * The root in use before the test, put back in tearDown so other tests keep their router.
     */
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;
    /**
     * The await condition reads this while the chain's callbacks write it; volatile makes the new
     * value visible to the reader.
     */
    private volatile String outcome;

    @Before
    public void setUp() {
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        // Built with the same scheme and host that every link in these tests uses.
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    /**
     * Picks a store by id alone; the backend's answer depends on that id, as the 1002 and 1001
     * passes in the first test show.
     */
    private static void chooseStore(long poiId) {
        PoiInfo poi = new PoiInfo();
        poi.poiId = poiId;
        PoiManager.getInstance().updatePoi(poi, "FROM_TEST");
    }

    private String run(RouterInterceptor interceptor, String link) throws InterruptedException {
        outcome = "waiting";
        RouterRequest request = RouterRequest.builder().context(app).uri(Uri.parse(link)).build();
        new InterceptorChain(request, Collections.singletonList(interceptor), new InterceptorChain.Callback() {
            @Override
            public void onComplete(RouterRequest r) {
                outcome = "proceed";
            }

            @Override
            public void onFail(RouterRequest r, int code) {
                outcome = String.valueOf(code);
            }
        }).proceed();
        // Returns only after onComplete or onFail has run; an interceptor that calls neither
        // leaves the test waiting in await.
        await(() -> !"waiting".equals(outcome));
        return outcome;
    }

    @Test
    public void redirectOneOpensTheStoresNewUserBannerInsteadOfTheLink() throws InterruptedException {
        for (RouterInterceptor interceptor : new RouterInterceptor[]{new SecondRedirectInterceptor(),
                new com.meituan.retail.c.android.router.interceptor.SecondRedirectInterceptor()}) {
            routed.uris.clear();
            chooseStore(1002);
            // The link itself fails with -400 even though a page is opened in its place.
            assertEquals("-400", run(interceptor, "shopapp://www.shop.example/main?redirect=1"));
            assertEquals("[shopapp://www.shop.example/newuser?from=banner]", routed.uris.toString());

            // The user has ordered at 1001, so the backend has no banner there.
            routed.uris.clear();
            chooseStore(1001);
            assertEquals("-400", run(interceptor, "shopapp://www.shop.example/main?redirect=1"));
            assertEquals("[]", routed.uris.toString());

            // Only the exact value 1 triggers the banner lookup: 2 and the non-number yes both
            // proceed with no page opened.
            assertEquals("proceed", run(interceptor, "shopapp://www.shop.example/main?redirect=2"));
            assertEquals("proceed", run(interceptor, "shopapp://www.shop.example/main?redirect=yes"));
            assertEquals("[]", routed.uris.toString());
        }
    }

    @Test
    public void aRedirectValueTooLongForAnIntLetsTheLinkThrough() throws InterruptedException {
        for (RouterInterceptor interceptor : new RouterInterceptor[]{new SecondRedirectInterceptor(),
                new com.meituan.retail.c.android.router.interceptor.SecondRedirectInterceptor()}) {
            // 10000000000 is above Integer.MAX_VALUE (2147483647), so it cannot be read as an int;
            // the link proceeds like any other value that is not 1 and does not fail the chain.
            assertEquals("proceed", run(interceptor, "shopapp://www.shop.example/main?redirect=10000000000"));
        }
    }
}
