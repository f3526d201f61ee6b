/*
 * Opens WalletConfirmPswActivity for one scene number at a time, with that scene's extras, types
 * digits into its PasswordPageFragment through onKeyInput and feeds the request callbacks by hand.
 * Scene 4 unbinds a card (request 10), 1 modifies the password (19), 2 opens the no-password pay
 * settings (11) and 3 toggles fingerprint pay (345). Each test reads the next started activity
 * with its extras and flags, the result code and intent, and whether the page is finishing. The
 * tests that type a password wait for the real request's failure toast before feeding answers.
 */
package com.meituan.android.payaccount.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.payaccount.R;
import com.meituan.android.payaccount.bankcardmanager.bankcardlist.BankCardListActivity;
import com.meituan.android.payaccount.password.bean.UnbindBankCardResponse;
import com.meituan.android.payaccount.password.bean.WalletNoPswPayIdentifyResponse;
import com.meituan.android.payaccount.paymanager.activity.SetNoPassPayActivity;
import com.meituan.android.payaccount.paymanager.bean.WalletOperateFingerprintPayResponse;
import com.meituan.android.paybase.password.verifypassword.PasswordPageFragment;
import com.meituan.android.paybase.password.verifypassword.PasswordPageText;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.paycommon.lib.fingerprint.VerifyFingerprintActivity;
import com.meituan.android.paycommon.lib.paypassword.setpassword.PresetPasswordResponse;
import com.meituan.android.paycommon.lib.paypassword.setpassword.SetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet's password confirmation page, opened by its manifest entry for a scene: the typed
 * password goes out in the scene's request (here to a closed port, so the page says to try again
 * later); a wrong password shows on the keyboard; the server's answer opens the scene's next page
 * (the card list after an unbind, the set-password page with the typed password, the no-password
 * pay settings with the page's scene) or ends the page with fingerprint pay's outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletConfirmPswActivityTest {

    @Before
    public void setUp() {
        // MTPayConfig is set up with a TestPayProvider before each page opens.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
    }

    @Test
    public void unbindCardSendsThePasswordThenOpensTheCardList() throws Exception {
        PasswordPageText text = new Gson().fromJson("{\"pageTip\":\"Enter the password to unbind\"}", PasswordPageText.class);
        // Scene 4 takes a bankcard_id and a PasswordPageText under page_tip, whose pageTip becomes
        // the fragment's title.
        WalletConfirmPswActivity activity = open(new Intent().putExtra("scene", 4).putExtra("bankcard_id", 7).putExtra("page_tip", text));
        PasswordPageFragment page = (PasswordPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("Enter the password to unbind", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());

        // Six digits are typed, and awaitTryLater then waits for the request they send to fail.
        type(page, "123456");
        awaitTryLater(activity);

        // Level 5 with code 118012 keeps the page open and shows the message in its error tip.
        activity.onRequestException(10, new PayException(118012, "Wrong password, 2 tries left", 5, "", ""));
        TextView tip = page.getView().findViewById(R.id.error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Wrong password, 2 tries left", tip.getText().toString());

        // An answer with a url opens it for result with request code 20; the message toast and the
        // card list wait for that page's result.
        activity.onRequestSucc(10, new Gson().fromJson("{\"message\":\"Card unbound\",\"url\":\"https://pay.example/unbind\"}",
                UnbindBankCardResponse.class));
        ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, web.requestCode);
        assertEquals("https://pay.example/unbind", web.intent.getStringExtra("url"));
        shadowOf(activity).receiveResult(web.intent, Activity.RESULT_OK, null);
        assertEquals("Card unbound", ShadowToast.getTextOfLatestToast());
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankCardListActivity.class.getName(), list.getComponent().getClassName());
        // The card list is started with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void modifyPasswordHandsTheTypedPasswordToTheSetPasswordPage() throws InterruptedException {
        WalletConfirmPswActivity activity = open(new Intent().putExtra("scene", 1));
        type((PasswordPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content), "246810");
        awaitTryLater(activity);
        // An empty PresetPasswordResponse is enough: the set-password page gets the typed digits
        // under modifypassword with type 2, and this page finishes.
        activity.onRequestSucc(19, new PresetPasswordResponse());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("246810", next.getStringExtra("modifypassword"));
        assertEquals(2, next.getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPasswordPayHandsTheAnswerAndSceneToItsSettingsPage() {
        // sceneForTransmission is reported in the page properties under scene and is also handed
        // on to the settings page.
        WalletConfirmPswActivity activity = open(new Intent().putExtra("scene", 2).putExtra("sceneForTransmission", "wallet_home"));
        assertEquals("wallet_home", activity.getPageProperties().get("scene"));
        WalletNoPswPayIdentifyResponse answer = new WalletNoPswPayIdentifyResponse();
        // No password is typed here: the answer for request 11 alone opens SetNoPassPayActivity,
        // with the answer as the data extra.
        activity.onRequestSucc(11, answer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetNoPassPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wallet_home", next.getStringExtra("sceneForTransmission"));
        assertTrue(next.getSerializableExtra("data") instanceof WalletNoPswPayIdentifyResponse);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintPayEndsThePageWithItsOutcome() {
        // With finger_type 1 a successful answer ends the page straight away, with result code 1
        // and the server's message.
        WalletConfirmPswActivity activity = open(new Intent().putExtra("scene", 3).putExtra("finger_type", 1));
        activity.onRequestSucc(345, new Gson().fromJson("{\"success\":true,\"message\":\"Fingerprint pay is on\"}",
                WalletOperateFingerprintPayResponse.class));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("Fingerprint pay is on", shadowOf(activity).getResultIntent().getStringExtra("fingerprint_pay_result"));
        // The open state is stored as true in CIPStorageCenter under jinrong_sdk_data_set with the
        // key fingerprint_pay_open_status_42.
        assertTrue(CIPStorageCenter.instance(activity, "jinrong_sdk_data_set").getBoolean("fingerprint_pay_open_status_42", false));
        assertTrue(activity.isFinishing());

        // A soter fingerprint signs the server's challenge on the fingerprint page; an answer
        // other than a signed result ends the page as failed.
        WalletConfirmPswActivity soter = open(new Intent().putExtra("scene", 3).putExtra("finger_type", 2));
        // With finger_type 2 an answer holding a challenge starts VerifyFingerprintActivity for
        // result, with request code 3.
        soter.onRequestSucc(345, new Gson().fromJson("{\"challenge\":\"c1\"}", WalletOperateFingerprintPayResponse.class));
        ShadowActivity.IntentForResult verify = shadowOf(soter).getNextStartedActivityForResult();
        assertEquals(3, verify.requestCode);
        assertEquals(VerifyFingerprintActivity.class.getName(), verify.intent.getComponent().getClassName());
        // RESULT_OK with an empty intent carries no signed result, so the page ends with result
        // code 2 and the open-fail string.
        shadowOf(soter).receiveResult(verify.intent, Activity.RESULT_OK, new Intent());
        assertEquals(2, shadowOf(soter).getResultCode());
        assertEquals(soter.getString(R.string.paycommon__open_fingerprint_fail),
                shadowOf(soter).getResultIntent().getStringExtra("fingerprint_pay_result"));
        assertTrue(soter.isFinishing());
    }

    /**
     * Builds the activity and runs it through setup, so it is created, started and resumed before
     * any callback is fed.
     */
    private static WalletConfirmPswActivity open(Intent intent) {
        return Robolectric.buildActivity(WalletConfirmPswActivity.class, intent).setup().get();
    }

    /** The sent password's request fails at the closed port: the page says to try again later. */
    private static void awaitTryLater(Activity activity) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
        // round so the toast posted by the failed request can appear; the final assertion fails
        // the test if it never does.
        String later = activity.getString(R.string.paybase__error_msg_load_later);
        for (int i = 0; i < 100 && !later.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(later, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Feeds the digits to onKeyInput one character at a time, in order, as single key presses.
     */
    private static void type(PasswordPageFragment page, String digits) {
        for (char c : digits.toCharArray()) {
            page.onKeyInput(String.valueOf(c));
        }
    }
}
