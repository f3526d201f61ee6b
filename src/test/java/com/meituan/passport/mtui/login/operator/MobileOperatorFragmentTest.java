/*
 * Builds MobileOperatorFragment in a bare activity after saving a last-used number in LoginRecord,
 * then inspects the nested OtherLoginFragment found under the "flag_fragment_oauth" tag. The first
 * test checks the number, the list of other sign-in ways and its rows. It also checks that tapping
 * login shows the ProgressDialogFragment only after the terms checkbox is ticked. The second test
 * taps the WANGZHENG item, first with no cyber-identity settings and then with settings written
 * into PassportConfig. It records each fragment attached to the activity to see whether the
 * loading dialog appeared.
 */
package com.meituan.passport.mtui.login.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OtherLoginFragment;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older carrier sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class MobileOperatorFragmentTest {

    /** The tag passport's loading dialog is shown under (DialogHelper). */
    private static final String LOADING = "passport_loading";

    /**
     * It shows the number last signed in with and, below it, the other sign-in ways (passport's
     * OtherLoginFragment, offering SMS/password); signing in waits for the terms to be ticked,
     * then starts with the loading dialog.
     */
    @Test
    public void showsTheLastNumberAndStartsTheCarrierSignIn() {
        // The number is saved before the fragment is created, so the page can read it when its
        // view is built.
        LoginRecord.getInstance(ApplicationProvider.getApplicationContext()).saveMobile("86", "13800001234");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MobileOperatorFragment fragment = new MobileOperatorFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13800001234", ((TextView) fragment.getView().findViewById(R.id.phone_number)).getText().toString());
        OtherLoginFragment otherWays = (OtherLoginFragment) fragment.getChildFragmentManager().findFragmentByTag("flag_fragment_oauth");
        assertEquals("verification_code/password", otherWays.oauthItems.get(0).type);
        // Each item gets one row, so the container's child count matches the list size.
        assertEquals(otherWays.oauthItems.size(), otherWays.otherContainer.getChildCount());
        fragment.getView().findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the terms unticked the tap starts nothing, so no loading dialog is found.
        assertNull(fragment.getChildFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));

        ((CompoundButton) fragment.getView().findViewById(R.id.passport_mobile_operator_checkbox)).setChecked(true);
        fragment.getView().findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
    }

    /**
     * A tap on the network-identity way of the other sign-in ways (OtherLoginFragment's "wangzheng"
     * arm: its checker asks the ServiceLoader table, then `i.r`) finds its provider in the table:
     * with the host's settings it starts the sign-in under the loading dialog, and the sign-in
     * server's refusal ends it; without them nothing starts.
     */
    @Test
    public void theNetworkIdentityWayStartsItsSignInFromTheServiceTable() throws Exception {
        LoginRecord.getInstance(ApplicationProvider.getApplicationContext()).saveMobile("86", "13800001234");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MobileOperatorFragment fragment = new MobileOperatorFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        OtherLoginFragment otherWays = (OtherLoginFragment) fragment.getChildFragmentManager().findFragmentByTag("flag_fragment_oauth");
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Attach callbacks on the activity's manager record each fragment's tag; with recursive
        // false, only fragments of this manager are counted.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(androidx.fragment.app.FragmentManager manager,
                            androidx.fragment.app.Fragment shownFragment, android.content.Context context) {
                        shown.add(shownFragment.getTag());
                    }
                }, false);

        otherWays.itemClickListener.onItemClick(OAuthItem.WANGZHENG);
        shadowOf(Looper.getMainLooper()).idle();
        // With no settings, the tap attaches no fragment.
        assertEquals(0, shown.size());

        // cyberIdentityOrgId is static, so set(null, ...) writes it for the whole process; the
        // finally block resets it.
        java.lang.reflect.Field orgId = PassportConfig.class.getDeclaredField("cyberIdentityOrgId");
        orgId.setAccessible(true);
        PassportConfig.builder().setCyberIdentityAppId("app-1").setCyberIdentityAppName("shop");
        orgId.set(null, "org-1");
        try {
            otherWays.itemClickListener.onItemClick(OAuthItem.WANGZHENG);
            // The loop polls for up to 50 rounds of 100 ms looper time plus a 20 ms sleep. It
            // stops once something has attached and the loading dialog is gone again, the
            // show-then-close sequence of a refused sign-in.
            for (int i = 0; i < 50 && (shown.isEmpty() || activity.getSupportFragmentManager().findFragmentByTag(LOADING) != null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // Exactly one attachment is expected, the loading dialog, and nothing else.
            assertEquals(java.util.Collections.singletonList(LOADING), shown);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(LOADING));
        } finally {
            // Resets the settings to null so later tests see no cyber-identity settings.
            PassportConfig.builder().setCyberIdentityAppId(null).setCyberIdentityAppName(null);
            orgId.set(null, null);
        }
    }
}
