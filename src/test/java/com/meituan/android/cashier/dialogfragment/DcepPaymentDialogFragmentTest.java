/*
 * Opens the wallet sheet from a FragmentActivity and records the bundle it sends back through the
 * fragment result API under RESULT_KEY. click() finds a row of the sheet by its text and clicks
 * it. One test picks the second wallet and confirms, expecting its bankCard and the payment type
 * in the result. The other confirms with a card-less wallet and expects no result, an open sheet
 * and a toast.
 */
package com.meituan.android.cashier.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.meituan.android.cashier.model.bean.DCEPPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The DCEP wallet sheet, opened by its host page: "pay now" hands the picked wallet's card to the
 * host; a wallet without a card, or none at all, is refused with a toast and the sheet stays.
 */
@RunWith(RobolectricTestRunner.class)
public class DcepPaymentDialogFragmentTest {

    /**
     * JUnit makes a new instance per test, so this starts null and stays null until the host's
     * result listener fires. A test reads null as no result sent.
     */
    private Bundle result;

    private DcepPaymentDialogFragment.DcepPaymentDialog open(ArrayList<DCEPPayment> payments) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().setFragmentResultListener(DcepPaymentDialogFragment.RESULT_KEY, host,
                (key, bundle) -> result = bundle);
        DcepPaymentDialogFragment sheet = DcepPaymentDialogFragment.newInstance(payments, "dcep");
        sheet.show(host.getSupportFragmentManager(), "dcep");
        // Idling runs the pending show transaction, so getDialog returns the created dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (DcepPaymentDialogFragment.DcepPaymentDialog) sheet.getDialog();
    }

    private static void click(DcepPaymentDialogFragment.DcepPaymentDialog dialog, String text) {
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        // Takes the sheet to be the content view's first child and every child to be a TextView;
        // any other child would fail the cast.
        ViewGroup sheet = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            TextView row = (TextView) sheet.getChildAt(i);
            if (text.equals(row.getText().toString())) {
                row.performClick();
                return;
            }
        }
        // A missing row fails the test with its text, rather than letting the test go on without
        // the click.
        throw new AssertionError("no row " + text);
    }

    private static DCEPPayment wallet(String json) {
        return new Gson().fromJson(json, DCEPPayment.class);
    }

    @Test
    public void payNowHandsThePickedWalletToTheHost() {
        ArrayList<DCEPPayment> payments = new ArrayList<>();
        payments.add(wallet("{\"name\":\"Bank A\",\"cardInfo\":{\"bankCard\":\"a1\"}}"));
        payments.add(wallet("{\"name\":\"Bank B\",\"cardInfo\":{\"bankCard\":\"b2\"}}"));
        DcepPaymentDialogFragment.DcepPaymentDialog dialog = open(payments);

        click(dialog, "Bank B");
        // The second click is the confirm row, found by its escaped label.
        click(dialog, "\u7acb\u5373\u4ed8\u6b3e");
        // Idling lets work posted by the click, such as the dismissal, finish before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("b2", ((DCEPPayment) result.getSerializable("payment")).getCardInfo().getBankCard());
        assertEquals("dcep", result.getString(DcepPaymentDialogFragment.ARG_PAYMENT_TYPE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWalletWithoutCardIsRefused() {
        ArrayList<DCEPPayment> payments = new ArrayList<>();
        // The wallet's JSON has no cardInfo, so Gson leaves that field null.
        payments.add(wallet("{\"name\":\"Bank A\"}"));
        DcepPaymentDialogFragment.DcepPaymentDialog dialog = open(payments);

        click(dialog, "\u7acb\u5373\u4ed8\u6b3e");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull(result);
        assertTrue(dialog.isShowing());
        assertEquals("\u652f\u4ed8\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", ShadowToast.getTextOfLatestToast());
    }
}
