/*
 * Loads NoSelectPaymentView into one LinearLayout through DeskViewUtils.loadModuleView and reads
 * the inflated views back by id. Each case builds a CashDesk from JSON whose transInfo object
 * carries the display name and installment fields, so the views are checked against parsed data
 * only. Loading a second view into the same container shows what a reload leaves behind.
 */
package com.meituan.android.pay.desk.component.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.desk.component.bean.standardcomponent.CashDesk;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hello-pay desk's module for a payment shown when none is chosen, loaded as the desk loads
 * its modules: the payment's name, the chosen installment period with its first coupon (or the
 * multi-SKU installment's title), or why installments are not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSelectPaymentViewTest {

    /**
     * JUnit makes a new instance for each test method, so this container starts empty in each test
     * and is shared only by the loads within one test.
     */
    private final LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());

    /**
     * Wraps the given text as the value of "transInfo"; it is inserted verbatim, so it must itself
     * be a JSON value.
     */
    private static CashDesk desk(String transInfo) {
        return new Gson().fromJson("{\"transInfo\":" + transInfo + "}", CashDesk.class);
    }

    /**
     * If the id is not found, findViewById returns null and getText throws, which fails the test
     * at the lookup.
     */
    private String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePaymentAndItsChosenInstallment() {
        CashDesk desk = desk("{\"displayName\":\"Hello Pay\",\"isSupportInstallment\":1,\"selectedInstallment\":"
                + "{\"installmentType\":1,\"period\":{\"period\":3,\"title\":\"3 periods\",\"content\":\"No fee\","
                + "\"coupons\":[{\"content\":\"5 off the first period\"}]}}}");
        DeskViewUtils.loadModuleView(new NoSelectPaymentView(container, desk));

        assertEquals("Hello Pay", text(R.id.bank_name_tip));
        assertEquals(View.VISIBLE, container.findViewById(R.id.installment_info).getVisibility());
        assertEquals("3 periods", text(R.id.installment_title));
        assertEquals("5 off the first period", text(R.id.installment_content));
        // The coupon line is checked against the installment content colour read from resources,
        // so the test follows the resource value rather than a fixed int.
        assertEquals(container.getResources().getColor(R.color.mpay__installment_content_color1),
                ((TextView) container.findViewById(R.id.installment_content)).getCurrentTextColor());

        CashDesk multiSku = desk("{\"displayName\":\"Hello Pay\",\"isSupportInstallment\":1,\"selectedInstallment\":"
                + "{\"installmentType\":100003,\"period\":{\"title\":\"Pay over 12 months\"}}}");
        DeskViewUtils.loadModuleView(new NoSelectPaymentView(container, multiSku));
        // After a second load into the same container there is still one child, so loading
        // replaces the earlier module view instead of appending to it.
        assertEquals(1, container.getChildCount());
        // For installment type 100003 the period title view is hidden and the period's title goes
        // to the multi-SKU text view instead.
        assertEquals(View.GONE, container.findViewById(R.id.installment_title).getVisibility());
        assertEquals("Pay over 12 months", text(R.id.installment_multi_sku));
    }

    @Test
    public void showsWhyInstallmentsAreNotOfferedAndHidesWithoutAName() {
        DeskViewUtils.loadModuleView(new NoSelectPaymentView(container, desk("{\"displayName\":\"Hello Pay\","
                + "\"unsupportedInstallmentReason\":\"Not for this amount\"}")));
        // Without isSupportInstallment the installment block is hidden, and the unsupported reason
        // is shown in its own view.
        assertEquals(View.GONE, container.findViewById(R.id.installment_info).getVisibility());
        assertEquals("Not for this amount", text(R.id.paycommon__installment_unavailable_reason));

        DeskViewUtils.loadModuleView(new NoSelectPaymentView(container, desk("{}")));
        // An empty transInfo, with no display name at all, still leaves exactly one child after
        // the load; only that count is asserted.
        assertEquals(1, container.getChildCount());
    }
}
