/*
 * Builds bank-factor rows with BankInfoItemUtils.showBankFactors inside a LinearLayout that holds
 * containers under the ids the utility looks for, then drives each row through its view. Factors
 * are parsed from JSON with Gson into sections, each a list of BankFactor, and every row is found
 * by its factor key used as its view tag. The tests read back input formatting, error tips, focus,
 * the option and suggestion picks, the map from genParams, the read-only list, the card-bin
 * request start and the help dialog.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.hellodialog.ActionButtonDialog;
import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.utils.BankInfoItemUtils;
import com.meituan.android.pay.utils.BankInfoTextWatcher;
import com.meituan.android.pay.widget.EditTextWithClearAndHelpButton;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bank-info rows that BankInfoItemUtils builds from the bank's factors, on the pay page: each
 * kind of row shapes its input, a chosen option or phone suggestion fills it, genParams gathers the
 * valid values under the factors' keys, a short card number shows its tip when its edit ends, the
 * card-number row asks the card-bin link, read-only factors go to their own list, and a row's help
 * opens the dialog its factor describes.
 */
@RunWith(RobolectricTestRunner.class)
public class BankInfoItemTest {

    /**
     * JUnit creates a new instance for each test method, so these fields give each test a fresh
     * PayActivity, root and keyboard controller.
     */
    private final PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);
    /**
     * The keyboard controller gets its own unattached LinearLayout, separate from root.
     */
    private final PayKeyboardController keyboard = new PayKeyboardController(activity, new LinearLayout(activity));

    @Before
    public void setUp() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
    }

    /**
     * Adds a vertical child to root under the given id, so that showBankFactors or
     * showReadOnlyFactors can find its target by that id. The container is returned so a test can
     * count its children.
     */
    private LinearLayout addContainer(int id) {
        LinearLayout container = new LinearLayout(activity);
        container.setId(id);
        container.setOrientation(LinearLayout.VERTICAL);
        root.addView(container);
        return container;
    }

    /**
     * The anonymous TypeToken subclass keeps the nested generic type, which Gson needs to build
     * List<List<BankFactor>> rather than lists of plain maps.
     */
    private static List<List<BankFactor>> factors(String json) {
        return new Gson().fromJson(json, new TypeToken<List<List<BankFactor>>>() { }.getType());
    }

    /**
     * findViewWithTag searches root's whole tree, so a row is found by its factor key whichever
     * container holds it; null means no row was built for that key.
     */
    private BankInfoItem row(String key) {
        return root.findViewWithTag(key);
    }

    @Test
    public void rowsShapeTheirInputAndGiveTheValuesUnderTheirKeys() {
        root.setOrientation(LinearLayout.VERTICAL);
        addContainer(R.id.bankinfo_container);
        LinearLayout readOnly = addContainer(R.id.read_only_bankinfo_container);
        // root becomes the content view, so the rows are attached to a window and can take focus.
        activity.setContentView(root);
        // Two sections: card number, expiry and a read-only name; then an options factor and a
        // mobile factor with one suggestion whose shown text differs from its value.
        List<List<BankFactor>> sections = factors("[[{\"factorKey\":\"bankcard_no\",\"display\":{\"factorName\":\"Card\"}},"
                + "{\"factorKey\":\"bankcard_expire\"},{\"factorKey\":\"name\",\"defaultValue\":\"Li Lei\",\"readOnly\":true}],"
                + "[{\"factorKey\":\"id_type\",\"factorType\":\"options\",\"options\":[\"ID card\",\"Passport\"]},"
                + "{\"factorKey\":\"mobile\",\"factorFootTip\":\"The bank's phone\",\"factorValueSugs\":[{\"sugText\":\"138****5678\",\"sugValue\":\"m-7f3\"}]}]]");
        // The request callback, the sixth argument, is null here, unlike in the card-bin test.
        BankInfoItemUtils.showBankFactors(root, activity, sections, false, null, null, keyboard, true, 0, null, null);

        BankInfoItem card = row("bankcard_no");
        assertTrue(card instanceof BankCardInfoItem);
        assertEquals("Card", ((TextView) card.findViewById(R.id.bankinfo_name)).getText().toString());
        // The read-only name factor gets no tagged row in the editable containers.
        assertNull(row("name"));
        card.editText.requestFocus();
        card.editText.setText("6222");
        assertEquals("6222", card.editText.getText().toString());
        // A card number shorter than twelve digits is not valid: leaving the row shows the tip.
        row("bankcard_expire").editText.requestFocus();
        // Moving focus to the expiry row ends the card edit; the four-digit number then shows the
        // length tip, compared against its string resource.
        assertEquals(activity.getString(R.string.mpay__bank_item_error_tip_bank_card_length), card.editText.getError().toString());
        // An invalid value is left out of genParams rather than sent empty.
        assertFalse(BankInfoItemUtils.genParams(root).containsKey("bankcard_no"));
        card.editText.setText("6222021234567890");
        // A 16-digit number is grouped in fours for display, so 6222021234567890 shows as 6222
        // 0212 3456 7890, while genParams below returns the digits without spaces.
        assertEquals("6222 0212 3456 7890", card.editText.getText().toString());
        row("bankcard_expire").editText.setText("1229");
        // Four expiry digits show as MM/YY, so 1229 becomes 12/29, while the parameter keeps 1229.
        assertEquals("12/29", row("bankcard_expire").editText.getText().toString());

        row("id_type").performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The dialog's content view wraps one ViewGroup of option lines; child 1 is the second
        // option, Passport, and tapping it closes the dialog.
        ViewGroup lines = (ViewGroup) options.findViewById(android.R.id.content);
        ((ViewGroup) lines.getChildAt(0)).getChildAt(1).performClick();
        assertFalse(options.isShowing());
        assertEquals("Passport", row("id_type").editText.getText().toString());

        BankInfoItem mobile = row("mobile");
        ((ViewGroup) mobile.findViewById(R.id.bankinfo_suggestions)).getChildAt(0).performClick();
        // The row shows the suggestion's sugText, but genParams returns its sugValue, and the
        // field stops being focusable once the pick is made.
        assertEquals("138****5678", mobile.editText.getText().toString());
        assertFalse(mobile.editText.isFocusable());

        HashMap<String, String> params = BankInfoItemUtils.genParams(root);
        assertEquals("6222021234567890", params.get("bankcard_no"));
        assertEquals("1229", params.get("bankcard_expire"));
        assertEquals("Passport", params.get("id_type"));
        assertEquals("m-7f3", params.get("mobile"));
        // Exactly four entries, one for each editable row; the read-only name is not among them.
        assertEquals(4, params.size());

        // generateReadOnlyList takes the same sections, and the read-only container gets exactly
        // one row, showing the name factor's default value.
        BankInfoItemUtils.showReadOnlyFactors(root, BankInfoItemUtils.generateReadOnlyList(sections), activity);
        assertEquals(1, readOnly.getChildCount());
        assertEquals("Li Lei", ((TextView) readOnly.getChildAt(0).findViewById(R.id.readonly_value)).getText().toString());
    }

    @Test
    public void theCardNumberIsCheckedAtTheCardBinLinkOnceLongEnough() {
        addContainer(R.id.bankinfo_container);
        // The submit button sits in root under R.id.submit_button; the test checks that the card
        // row switches it on and off.
        Button submit = new Button(activity);
        submit.setId(R.id.submit_button);
        root.addView(submit);
        List<Integer> started = new ArrayList<>();
        // Only onRequestStart records anything: the list collects the code of each request that
        // starts.
        RequestCallback callback = new RequestCallback() {
            public void onRequestStart(int requestCode) {
                started.add(requestCode);
            }

            public void onRequestSucc(int requestCode, Object data) {
            }

            public void onRequestException(int requestCode, Exception e) {
            }

            public void onRequestFinal(int requestCode) {
            }
        };
        // The factor carries a cardbinUrl, and only the start of that request is checked, never
        // its answer.
        BankInfoItemUtils.showBankFactors(root, activity, factors("[[{\"factorKey\":\"bankcard_no\","
                + "\"cardbinUrl\":\"http://localhost:9/cardbin\"}]]"), false, null, callback, keyboard, true, 0, null, null);

        EditTextWithClearAndHelpButton card = row("bankcard_no").editText;
        // Nine digits: no card-bin request starts yet and submit stays disabled.
        card.setText("622202123");
        assertTrue(started.isEmpty());
        assertFalse(submit.isEnabled());
        // At ten digits exactly one request starts, with code CARD_BIN_REQUEST, and submit becomes
        // enabled.
        card.setText("6222021234");
        assertEquals(List.of(BankInfoTextWatcher.CARD_BIN_REQUEST), started);
        assertTrue(submit.isEnabled());
    }

    @Test
    public void aRowsHelpOpensTheDialogItsFactorDescribes() {
        addContainer(R.id.bankinfo_container);
        // The help object's factorExtend.displayDialog gives the title and content of the dialog
        // the row should open.
        BankInfoItemUtils.showBankFactors(root, activity, factors("[[{\"factorKey\":\"cvv\",\"help\":{\"factorExtend\":"
                + "{\"displayDialog\":{\"title\":\"Where is the code\",\"content\":\"On the back of the card\"}}}}]]"),
                false, null, null, keyboard, true, 0, null, null);
        EditTextWithClearAndHelpButton cvv = row("cvv").editText;
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x = width - 1, the field's right edge, with down time and event time
        // both set to now, stands for a tap there.
        cvv.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cvv.getWidth() - 1, 1, 0));
        // Idling the main looper runs whatever the touch posted before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActionButtonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
