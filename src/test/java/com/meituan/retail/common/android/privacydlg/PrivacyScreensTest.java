/*
 * Drives the privacy gate's screens under Robolectric. Before and after each test,
 * PrivacyDlgHelper's static state is reset to dialog not shown, agree state -1 and not agreed. The
 * dialog test checks that disagreeing opens a second dialog and stores nothing, while agreeing
 * closes the dialog and stores consent. The parent-screen test sets the agreed state, launches
 * with an intent carrying the original intent and target class, and expects home to open with that
 * intent bundled, then the screen to finish. The transit test expects an own-scheme link to go to
 * RouterActivity without a URI read grant, and a foreign link to go to home with no data.
 */
package com.meituan.retail.common.android.privacydlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.android.router.RouterActivity;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy gate's screens: the dialog, the parent screen PrivacyInstrumentation swaps in, and
 * the transit screen that goes on to the real target.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {
    /**
     * The app-scheme deep link is used both as the outer intent's data and as the data of the
     * carried original intent.
     */
    private static final Uri LINK = Uri.parse("shopapp://www.shop.example/feedback?tab=category");
    private Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Both static helpers get the application context at the start of every test, before any
        // screen is built.
        MSCEnvHelper.setContext(app);
        PageRenderUtils.setAppContext(app);
        // These statics outlive a single test, so resetting them keeps each test independent of
        // run order.
        PrivacyDlgHelper.dialogShown = false;
        PrivacyDlgHelper.agreeState = -1;
        PrivacyDlgHelper.agreed = false;
    }

    @After
    public void reset() {
        // The same reset runs after each test, so state set here does not reach later test
        // classes.
        freshProcess();
    }

    @Test
    public void agreeingOnTheDialogIsStoredAndDisagreeingAsksAgain() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Idling the main looper lets the fragment transaction commit, so the dialog fragment can
        // then be found by its tag.
        PrivacyDlgHelper.showPolicyDialog(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment policy = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("launch_privacy_dialog");
        Dialog dialog = policy.getDialog();

        // Disagreeing shows another dialog, found as the latest one with an agree button, and the
        // agreed state still reads false.
        dialog.findViewById(R.id.permission_disagree_btn).performClick();
        Dialog retain = ShadowDialog.getLatestDialog();
        assertNotNull(retain.findViewById(R.id.agree));
        assertFalse(PrivacyDlgHelper.checkAgreedState(app));

        dialog.findViewById(R.id.permission_agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The in-memory agree state is cleared again, so checkAgreedState has to report the
        // agreement the click stored.
        PrivacyDlgHelper.agreeState = -1;
        assertTrue(PrivacyDlgHelper.checkAgreedState(app));
    }

    @Test
    public void onceAgreedTheParentScreenOpensHomeCarryingTheDeepLink() {
        // A value of 1 marks the user as already agreed, so the parent screen goes on to home
        // instead of asking.
        PrivacyDlgHelper.agreeState = 1;
        // The extras carry the intent that was really launched and the class it targeted, which is
        // what the parent screen reads.
        Intent swapped = new Intent(Intent.ACTION_VIEW, LINK)
                .putExtra("_originRealIntent", new Intent(Intent.ACTION_VIEW, LINK))
                .putExtra("_targetActivityClass", RouterActivity.class.getName());

        // Only create() runs; the screen must start home and finish from onCreate.
        PrivacyDlgParentActivity screen = Robolectric.buildActivity(PrivacyDlgParentActivity.class, swapped).create().get();

        // The start is read from the application's shadow, which is where this activity's start is
        // recorded.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityLauncher.getActivityClass().getName(), home.getComponent().getClassName());
        Bundle transfer = home.getBundleExtra("transfer_iretail");
        // Home receives the original intent inside the transfer bundle, with the deep link as its
        // data.
        assertEquals(LINK, ((Intent) transfer.getParcelable("KEY_TRANSFER_IRETAIL_INTENT")).getData());
        assertEquals(2, home.getIntExtra("open_main_activity_mode", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void transitForwardsOnlyTheAppsOwnTargetsWithoutUriGrants() {
        // The read grant is put on the carried intent; the forwarded intent must come out with
        // that bit cleared.
        Intent own = new Intent(Intent.ACTION_VIEW, LINK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Robolectric.buildActivity(TransitActivity.class,
                new Intent().putExtra("_originRealIntent", own)).create();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A plain https link to another host is not one of the app's targets, so transit falls
        // back to home and attaches no data.
        Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/"));
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class,
                new Intent().putExtra("_originRealIntent", foreign)).create().get();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityLauncher.getActivityClass().getName(), next.getComponent().getClassName());
        assertNull(next.getData());
        assertTrue(transit.isFinishing());
    }
}
