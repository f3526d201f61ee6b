/*
 * Tests the order coupon picker, built from an intent that carries an OrderPreview with the given
 * coupons and 2 as the selected coupon id. Tests lay out the list and read rows by position.
 * Clicking a usable row or the decline button sets the result and finishes the page. With no
 * coupons, the empty view shows together with the description.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.UserCouponItem;
import com.meituan.retail.c.android.trade.bean.UserSelectCouponList;
import com.meituan.retail.c.android.trade.bean.order.OrderCoupon;
import com.meituan.retail.c.android.trade.bean.order.OrderPreview;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The coupon picker of an order (opened through its manifest entry, as the order preview opens
 * it): the backend's description row, the usable coupons, a header over the unusable ones; a row
 * picked or coupons declined go back as the result; an order without coupons shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCouponActivityTest extends BackendScreenTest {

    /**
     * Builds a coupon whose title is "coupon " plus its id; valid decides whether it is listed as
     * usable or under the unusable header.
     */
    private static OrderCoupon coupon(long id, boolean valid) {
        OrderCoupon coupon = new OrderCoupon();
        coupon.couponId = id;
        coupon.valid = valid;
        coupon.title = "coupon " + id;
        return coupon;
    }

    /**
     * Coupon id 2 is always passed as selected, so a coupon with id 2 shows the check mark.
     */
    private static SelectCouponActivity open(OrderCoupon... coupons) {
        OrderPreview preview = new OrderPreview();
        preview.coupons = new UserSelectCouponList();
        preview.coupons.couponUserList = new ArrayList<>(Arrays.asList(coupons));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCouponActivity.class);
        intent.putExtra("key_coupon", preview);
        intent.putExtra("key_select_coupon_id", 2L);
        return Robolectric.buildActivity(SelectCouponActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity page) {
        return (RecyclerView) page.findViewById(R.id.rv_coupon_list);
    }

    @Test
    public void theRowsComeInOrderAndAPickedCouponGoesBack() throws Exception {
        SelectCouponActivity page = open(coupon(1, true), coupon(2, true), coupon(3, false));
        // The adapter is set only after the backend description has arrived.
        await(() -> list(page).getAdapter() != null);
        RecyclerView rows = list(page);
        // Layout creates the row views, so rows can be read by position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);

        // description, two usable, the header over one unusable, that one, the footer
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("How coupons work", ((TextView) rows.getChildAt(0)).getText().toString());
        // Row 2 is coupon 2, the selected one, so its text starts with a check mark.
        assertTrue(((TextView) rows.getChildAt(2)).getText().toString().startsWith("\u2713 coupon 2"));
        // The header counts the unusable coupons, here one.
        assertEquals("1 coupons cannot be used for this order", ((TextView) rows.getChildAt(3)).getText().toString());

        // Clicking the header neither picks anything nor closes the page.
        rows.getChildAt(3).performClick();
        assertFalse(page.isFinishing());
        // Row 1 is coupon 1; picking it finishes the page with RESULT_OK and coupon 1 as the
        // result.
        rows.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1L, ((UserCouponItem) shadow.getResultIntent().getSerializableExtra("key_select_coupon")).couponId);
    }

    @Test
    public void decliningGoesBackWithoutACoupon() {
        SelectCouponActivity page = open(coupon(1, true));
        page.findViewById(R.id.bt_un_use).performClick();

        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The default is true, so false here shows the page wrote false on purpose.
        assertFalse(result.getBooleanExtra("is_select_coupon", true));
        assertFalse(result.hasExtra("key_select_coupon"));
    }

    @Test
    public void anOrderWithoutCouponsShowsTheEmptyPageWithTheDescription() throws Exception {
        // No coupons at all.
        SelectCouponActivity page = open();
        await(() -> page.findViewById(R.id.tv_coupon_list_desc) != null
                && ((TextView) page.findViewById(R.id.tv_coupon_list_desc)).length() > 0);

        // The empty state hides customView, while the description text is still filled in.
        assertEquals(View.GONE, page.customView.getVisibility());
        assertEquals("How coupons work", ((TextView) page.findViewById(R.id.tv_coupon_list_desc)).getText().toString());
    }
}
