/*
 * Builds a FragmentActivity with a host Fragment, gives SelectPaymentView a DeskData whose desk
 * comes from JSON, and loads the row into a container set as the activity's content. It then taps
 * the bank row and drives Robolectric's main looper by hand to follow the delayed opening of the
 * payment list as a child fragment of the host.
 */
package com.meituan.android.pay.desk.component.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.meituan.android.pay.common.selectdialog.view.PaymentListDialog;
import com.meituan.android.pay.desk.component.bean.standardcomponent.CashDesk;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/**
 * The desk's selected card row, loaded as the desk loads its modules: the card's name and name
 * extension; a tap tells the desk it leaves and, 100 ms later, opens the page's payment list over
 * the desk with a back button, on the card the list opens on.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPaymentViewTest {

    @Test
    public void showsTheCardAndOpensThePaymentList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment desk = new Fragment();
        // commitNow attaches the fragment at once, so its child fragment manager can host the list
        // dialog later in the test.
        activity.getSupportFragmentManager().beginTransaction().add(desk, "desk").commitNow();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        // Two bankpay entries: the first carries status 4, the second the name extension, and the
        // second is made the selected payment below.
        CashDesk cashDesk = new Gson().fromJson("{\"mtPaymentListPage\":{\"mtPaymentList\":["
                + "{\"name\":\"Bank A\",\"payType\":\"bankpay\",\"status\":4},"
                + "{\"name\":\"Bank B\",\"payType\":\"bankpay\",\"cardInfo\":{\"nameExt\":\"(1234)\"}}]}}", CashDesk.class);
        DeskData deskData = new DeskData();
        deskData.setDesk(cashDesk);
        // The selection is the very object held in the desk's list, the card the list dialog is
        // expected to open on.
        deskData.setSelectPayment(cashDesk.getMtPaymentListPage().getMtPaymentList().get(1));
        SelectPaymentView row = new SelectPaymentView(desk, container, deskData);
        int[] backs = new int[1];
        // A one-slot array lets the lambda count calls, since a captured local must be effectively
        // final.
        row.setPackListener(() -> backs[0]++);
        DeskViewUtils.loadModuleView(row);
        assertEquals("Bank B", ((TextView) container.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("(1234)", ((TextView) container.findViewById(R.id.bank_name_ext)).getText().toString());

        container.findViewById(R.id.bank_container).performClick();
        // The tap reports leaving at once, but no list dialog exists yet because its opening is
        // posted with a delay.
        assertEquals(1, backs[0]);
        assertNull(desk.getChildFragmentManager().findFragmentByTag("PaymentListDialog"));
        // Advances the paused main looper's clock by the 100 ms delay; the idle call after it runs
        // whatever that made due.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        PaymentListDialog list = (PaymentListDialog) desk.getChildFragmentManager().findFragmentByTag("PaymentListDialog");
        TextView back = list.getDialog().findViewById(R.id.select_bank_close);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(activity.getString(R.string.mpay__select_bank_back), back.getText().toString());
        // The list's arguments carry the selected payment as a Serializable under
        // "selected_payment", read back here as the card named Bank B.
        assertEquals("Bank B", ((com.meituan.android.pay.common.payment.data.IBankcardData)
                list.getArguments().getSerializable("selected_payment")).getName());
        assertTrue(list.getDialog().isShowing());
    }
}
