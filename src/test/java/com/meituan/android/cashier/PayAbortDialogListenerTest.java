/*
 * Uses PayAbortDialogListener in two places. In the first test it is the secondary button of a
 * CommonPayDialog over a plain activity, with a NativeStandardCashierAdapter whose cashier view
 * records toasts; clicking that button closes the dialog and records one empty toast. In the
 * second test it goes to BankInfoItemUtils.showBankFactors together with a PayDialogHelper
 * attached to a PayActivity. There, an SMS-code factor parsed by Gson becomes a plain BankInfoItem
 * row tagged with its factor key.
 */
package com.meituan.android.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.fragment.PayDialogHelper;
import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.utils.BankInfoItemUtils;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItem;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shrunk holder PayAbortDialogListener: as the abort button of the standard cashier's dialog it
 * closes the dialog and asks the cashier page for its toast; as the bank-info callback of the bank
 * check page it makes the row of an SMS-code factor.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAbortDialogListenerTest {

    @Test
    public void theAbortButtonClosesTheDialogAndTellsTheCashierPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> toasts = new ArrayList<>();
        NativeStandardCashierAdapter adapter = new NativeStandardCashierAdapter();
        // Only showToast records anything; the promotion and loading callbacks are empty.
        adapter.cashierView = new CashierView() {
            public void applyPromotion(Promotion promotion) {
            }

            public void showToast(String content) {
                toasts.add(content);
            }

            public void hideLoading() {
            }
        };
        BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(activity);
        builder.setMessage("Stop paying?");
        builder.setSecondaryButton("Stop", new PayAbortDialogListener(adapter));
        // Cast to BasePayDialog so the test can find the button and check whether the dialog is
        // showing.
        BasePayDialog dialog = (BasePayDialog) builder.build();
        dialog.show();

        // Clicking alert_btn2 runs the listener that was set as the secondary button.
        dialog.findViewById(R.id.alert_btn2).performClick();
        assertFalse(dialog.isShowing());
        // Exactly one toast, and it is the empty string.
        assertEquals(Collections.singletonList(""), toasts);
    }

    @Test
    public void onTheBankCheckPageTheSmsFactorGetsAPlainRowOnThePageKeyboard() {
        // The pay SDK is configured with a test provider before PayActivity is built.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        PayDialogHelper helper = new PayDialogHelper();
        // commitNow adds the helper synchronously, before showBankFactors is given its
        // keyboardManager.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, helper).commitNow();
        LinearLayout root = new LinearLayout(activity);
        LinearLayout container = new LinearLayout(activity);
        // root gets a child with the bankinfo_container id before any rows are shown.
        container.setId(R.id.bankinfo_container);
        root.addView(container);
        // One group holding one factor, with key sms_code and type sms.
        List<List<BankFactor>> factors = new Gson().fromJson("[[{\"factorKey\":\"sms_code\",\"factorType\":\"sms\"}]]",
                new TypeToken<List<List<BankFactor>>>() { }.getType());

        BankInfoItemUtils.showBankFactors(root, activity, factors, false, null, null, helper.keyboardManager, true, 0,
                new PayAbortDialogListener(helper), null);
        // The row is found by its factor key used as a view tag. assertSame on the class requires
        // exactly BankInfoItem and not a subclass, and the row must use the activity as its
        // context.
        BankInfoItem row = root.findViewWithTag("sms_code");
        assertSame(BankInfoItem.class, row.getClass());
        assertSame(activity, row.getContext());
    }
}
