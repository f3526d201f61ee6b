/*
 * Opens WithdrawIdentityAuthActivity with verify_type 25 and a password dialog config, then calls
 * its request callbacks directly to walk the withdrawal check. Request code 23 answers the
 * password step and 22 the SMS step, and 24 is the code of the result page started for result. The
 * fragment in wallet__identity_authentication_content is swapped as the steps change. The second
 * test feeds the over-limit error, whose extra JSON describes the dialog to show.
 */
package com.meituan.android.payaccount.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.verify.VerifySmsFragment;
import com.meituan.android.payaccount.R;
import com.meituan.android.payaccount.balance.bean.WithdrawConfirmResult;
import com.meituan.android.payaccount.balance.bean.WithdrawVerifyPswDialogConfig;
import com.meituan.android.paybase.retrofit.PayException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The withdrawal's second check, opened by its manifest entry with a password config: a wrong
 * password (level 5, code 118012) shows the server's tip on the keyboard page; a confirm that
 * still needs an SMS code puts the SMS step in its place; a checked code opens the result page,
 * and closing that returns to the balance page. A withdrawal over the allowed amount (1100020)
 * shows the server's dialog, whose right button opens its link and ends the check.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawIdentityAuthActivityTest {

    @Test
    public void passwordThenSmsThenResultThenBalance() {
        WithdrawVerifyPswDialogConfig config = new Gson().fromJson(
                "{\"tradeNo\":\"T1\",\"withdrawAmount\":\"10.00\",\"pageTitle\":\"Enter pay password\"}",
                WithdrawVerifyPswDialogConfig.class);
        // verify_type 25 together with extra_psw_dialog_config opens the password step, filled
        // from the config's tradeNo, withdrawAmount and pageTitle.
        Intent intent = new Intent().putExtra("verify_type", 25).putExtra("extra_psw_dialog_config", config);
        WithdrawIdentityAuthActivity activity = Robolectric.buildActivity(WithdrawIdentityAuthActivity.class, intent).setup().get();
        WithdrawVerifyPswFragment psw = (WithdrawVerifyPswFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.wallet__identity_authentication_content);
        assertEquals("Enter pay password", ((TextView) psw.getView().findViewById(R.id.title)).getText().toString());

        // Level 5 with code 118012 keeps the keyboard page in place and shows the server's message
        // in its error tip.
        activity.onRequestException(23, new PayException(118012, "Wrong password, 2 tries left", 5, "", ""));
        TextView tip = psw.getView().findViewById(R.id.error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Wrong password, 2 tries left", tip.getText().toString());

        // A success for 23 whose answer carries verifySmsPageConfig replaces the password fragment
        // with VerifySmsFragment; idling the looper lets that fragment transaction finish before
        // the lookup.
        activity.onRequestSucc(23, new Gson().fromJson(
                "{\"verifySmsPageConfig\":{\"pageTip\":\"Code sent to 138****0000\"}}", WithdrawConfirmResult.class));
        shadowOf(Looper.getMainLooper()).idle();
        VerifySmsFragment sms = (VerifySmsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.wallet__identity_authentication_content);
        // The activity title changes to Verify by SMS, while the tip text comes from the server's
        // pageTip.
        assertEquals("Verify by SMS", activity.getTitle().toString());
        assertEquals("Code sent to 138****0000", ((TextView) sms.getView().findViewById(R.id.verify_sms_tip)).getText().toString());

        // A success for 22 with a resultUrl starts the result page for result, with request code
        // 24 and the url under the url extra.
        activity.onRequestSucc(22, new Gson().fromJson("{\"resultUrl\":\"https://pay.example/withdraw/result\"}", WithdrawConfirmResult.class));
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(24, result.requestCode);
        assertEquals("https://pay.example/withdraw/result", result.intent.getStringExtra("url"));

        // Returning result code 0 with no data from the result page opens BalanceActivity with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        shadowOf(activity).receiveResult(result.intent, 0, null);
        Intent balance = shadowOf(activity).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertTrue((balance.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void overTheAllowedAmountShowsTheServersDialog() {
        // A config holding only a tradeNo is enough to open the activity for this error path.
        WithdrawVerifyPswDialogConfig config = new Gson().fromJson("{\"tradeNo\":\"T2\"}", WithdrawVerifyPswDialogConfig.class);
        Intent intent = new Intent().putExtra("verify_type", 25).putExtra("extra_psw_dialog_config", config);
        WithdrawIdentityAuthActivity activity = Robolectric.buildActivity(WithdrawIdentityAuthActivity.class, intent).setup().get();
        // The buttons array has a null middle entry: Later goes to alert_btn2, and Raise limit
        // with its link goes to alert_btn1. The highlightedMsg text is appended to the message,
        // giving You can withdraw 50.00 today. Rules.
        String extra = "{\"title\":\"Over the limit\",\"message\":\"You can withdraw 50.00 today. \","
                + "\"buttons\":[{\"name\":\"Later\"},null,{\"name\":\"Raise limit\",\"link\":\"https://pay.example/limit\"}],"
                + "\"highlightedMsg\":{\"text\":\"Rules\",\"link\":\"https://pay.example/rules\"}}";
        // The message is empty and the level is 3; the dialog's text comes from the extra string
        // alone.
        activity.onRequestException(23, new PayException(1100020, "", 3, "", extra));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Over the limit", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("You can withdraw 50.00 today. Rules", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.alert_btn2)).getText().toString());
        // The right button opens its link as the url extra of the next started activity and
        // finishes the check.
        dialog.findViewById(R.id.alert_btn1).performClick();
        assertEquals("https://pay.example/limit", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
