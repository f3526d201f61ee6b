package com.meituan.retail.c.android.trade.order.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15603315905062142065331;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.trade.ui.TranslucentActivity;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The route /coupon/bag (CouponPackageAction) opens the coupon package in a TranslucentActivity,
 * whose fragment loads the package from the backend: its coupons show in a dialog, and closing it
 * ends the page with RESULT_OK; a package that can't be loaded ends the page with RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponPackageActionTest extends BackendScreenTest {

    /** Routes the uri from a page through the 2019-06 table and opens the page that it starts. */
    private Activity open(String uri) {
        new RouterMap15603315905062142065331().register();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(from).uri(Uri.parse(uri)).build());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TranslucentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TranslucentActivity.class, started).setup().get();
    }

    @Test
    public void thePackagesCouponsShowAndClosingThemEndsThePageWithOk() throws Exception {
        Activity page = open("imeituan://www.meituan.com/coupon/bag?bag_id=7001");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(String.valueOf(list.getAdapter().getItem(1)).startsWith("10  Over 99"));

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aPackageThatCantBeLoadedEndsThePageCancelled() throws Exception {
        Activity page = open("imeituan://www.meituan.com/coupon/bag?bag_id=404");
        await(page::isFinishing);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
