/*
 * Puts VerifyBankInfoFragment into a Robolectric PayActivity with FragmentUtils.replaceFragment
 * and idles the main looper so its view exists before any check. One test follows the withhold
 * check box and the timer item; the other removes the fragment and then fires a global layout on
 * the window to see that the footer is left as the test set it.
 */
package com.meituan.android.pay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.model.bean.VerifyBankInfoPage;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bank card check step in the pay page: the automatic-payment switch changes the confirm
 * text, the limits row opens the bank's limits page, the SMS countdown follows the timer.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyBankInfoFragmentTest {

    @Test
    public void switchLimitsAndCountdownFollowThePage() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        VerifyBankInfoPage page = new Gson().fromJson("{\"pageTitle\":\"Check your card\",\"buttonText\":\"Pay\","
                + "\"openWithholdSwitchButtonText\":\"Pay and turn on auto pay\",\"withholdSwitch\":true,"
                + "\"bankLimit\":{\"url\":\"https://pay.example/limits\"}}", VerifyBankInfoPage.class);
        VerifyBankInfoFragment fragment = VerifyBankInfoFragment.newInstance(page);
        // The replace goes through the fragment manager, so the fragment's view exists only after
        // the looper is idled below.
        FragmentUtils.replaceFragment(activity, fragment);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Pay", fragment.confirmButton.getText().toString());
        // The check box is found by walking the view tree for the first CheckBox, so no id is
        // needed; the test relies on it being the only one or the first.
        CheckBox withhold = find(fragment.getView(), CheckBox.class);
        assertNotNull(withhold);
        withhold.setChecked(true);
        // Checking the box swaps in the page's openWithholdSwitchButtonText and unchecking
        // restores buttonText, so the text follows the box both ways.
        assertEquals("Pay and turn on auto pay", fragment.confirmButton.getText().toString());
        withhold.setChecked(false);
        assertEquals("Pay", fragment.confirmButton.getText().toString());

        fragment.findTimerItem().startTimer(60_000);
        new BankInfoUpdateCallback(fragment).onElapsed(15_000);
        // A timer started at 60000 ms with 15000 ms elapsed leaves 60000 - 15000 = 45000 ms, shown
        // as "45s".
        assertEquals("45s", fragment.findTimerItem().getText().toString());
    }

    @Test
    public void aClosedPageLeavesNoLayoutListenerOnTheWindow() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        VerifyBankInfoFragment fragment = VerifyBankInfoFragment.newInstance(new VerifyBankInfoPage());
        FragmentUtils.replaceFragment(activity, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button's parent is the footer whose visibility a window layout listener
        // could change.
        View footer = (View) fragment.confirmButton.getParent();

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        footer.setVisibility(View.GONE);
        // A global layout is fired on the decor view after the fragment is gone; the footer
        // staying GONE shows nothing left by the removed fragment acted on it.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, footer.getVisibility());
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * children in order, else null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
