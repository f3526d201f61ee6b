/*
 * Exercises the scanner activity by passing a RetailResult and a frame byte array to its method a,
 * with no camera involved. Opened with for_result true, it hands a non-empty code back to the
 * caller. Opened with false, it looks the code up at the stub backend from BackendScreenTest. The
 * lookup either routes to a goods card or toasts the failure and starts a report service. Lookups
 * finish asynchronously, so tests wait with await before asserting.
 */
package com.meituan.retail.c.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.zxing.client.android.RetailResult;
import com.meituan.retail.c.android.trade.ui.blg.entrance.BlgGoodsDialogActivity;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The scanner screen: asked for a result, a decoded code goes back as "result_url", an empty one
 * keeps the screen open, back cancels, and the light button follows the torch; opened alone, a
 * code is looked up at the store and its goods card opens, after switching to the store selling it.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailCaptureActivityTest extends BackendScreenTest {

    /**
     * for_result picks the mode: true returns the code to the caller, false looks it up at the
     * store.
     */
    private static RetailCaptureActivity open(boolean forResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetailCaptureActivity.class).putExtra("for_result", forResult);
        return Robolectric.buildActivity(RetailCaptureActivity.class, intent).setup().get();
    }

    @Test
    public void aCodeOpensItsGoodsCardAtTheStoreSellingIt() throws Exception {
        // UriRouter keeps its root in static state; the previous root is saved here and restored
        // in finally so this test's listener does not reach other tests.
        com.sankuai.waimai.router.common.RouterRoot previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        // The scheme and host given here are what the expected uri below starts with.
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        Routed routed = new Routed();
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
        try {
            RetailCaptureActivity activity = open(false);
            // The lookup runs off the calling thread, so the test waits until the listener has
            // received a uri.
            activity.a(new RetailResult("6907654321098", 10L, 0L, 0L), new byte[]{1});
            await(() -> !routed.uris.isEmpty());
            // The lookup finds the code at a store other than the current one; the scanner
            // switches, toasts the new store's name and routes with that store's poi_id 1002.
            assertEquals("Switched to Hillside Grocer", ShadowToast.getTextOfLatestToast());
            assertEquals("shopapp://www.shop.example/scan_goods_card?poi_id=1002&selected_sku_id=50004&from=scan",
                    routed.uris.get(0).toString());

            // The goods card's result 5 closes the scanner.
            activity.onActivityResult(BlgGoodsDialogActivity.REQUEST_CODE, 5, null);
            // Finishing on this result shows the scanner hands control back once the goods card is
            // done.
            assertTrue(activity.isFinishing());
        } finally {
            com.sankuai.waimai.router.UriRouter.init(previousRoot);
        }
    }

    @Test
    public void anUnknownCodeIsToldAndItsFrameReported() throws Exception {
        RetailCaptureActivity activity = open(false);
        activity.a(new RetailResult("0000000000000", 10L, 0L, 0L), new byte[]{1, 2});
        // peekNextStartedService only looks, so getNextStartedService below still returns the same
        // intent.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(com.meituan.retail.commerce.android.report.ImageReportIntentService.class.getName(),
                report.getComponent().getClassName());
        assertEquals("0000000000000", report.getStringExtra("EXTRA_SCAN_RESULT"));
        // The lookup's failure message is shown.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 404"));
        // A failed lookup leaves the scanner open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDecodedCodeGoesBackToTheCaller() {
        RetailCaptureActivity activity = open(true);
        // An empty text is not returned: the activity stays open and sets no result.
        activity.a(new RetailResult("", 10L, 0L, 0L), new byte[0]);
        assertFalse(activity.isFinishing());

        // The light button toggles the torch and becomes selected to match.
        activity.findViewById(R.id.iv_light).performClick();
        assertTrue(activity.findViewById(R.id.iv_light).isSelected());

        // A non-empty code in result mode ends the screen with RESULT_OK and the text under
        // result_url.
        activity.a(new RetailResult("6901234567892", 10L, 0L, 0L), new byte[]{1});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6901234567892", shadowOf(activity).getResultIntent().getStringExtra("result_url"));
    }

    @Test
    public void backCancels() {
        RetailCaptureActivity activity = open(true);
        // onKeyUp returns true for back, showing the key was used, and the screen finishes with
        // RESULT_CANCELED.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
