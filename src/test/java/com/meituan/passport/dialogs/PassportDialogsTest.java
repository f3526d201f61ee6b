/*
 * Opens two passport dialogs the way their callers would: OAuthMoreDialog inside a host page that
 * implements its listener, and UserLockDialogFragment through PassportDialogHelper's login-error
 * entry. The more-ways test taps a row, then cancels a second dialog, and checks that each closes
 * only after its slide-out, by idling one second of looper time. The lock test subscribes to the
 * dialog's unlock observable and checks that both the positive button and a cancel end it with
 * UserUnlockAbortedException.
 */
package com.meituan.passport.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meituan.passport.PassportDialogHelper;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Passport dialogs that nothing in the tree shows: opened here as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class PassportDialogsTest {

    /** A page that lists more sign-in ways, as OAuthMoreDialog's parent must be. */
    public static class MoreWaysPage extends Fragment implements OAuthMoreDialog.OAuthMoreListener {
        /**
         * Records the tag of each tapped row, in order, for the assertion on picked.
         */
        final List<Object> picked = new ArrayList<>();

        @Override
        public View.OnClickListener getClickListener() {
            // The assertion on picked shows that rows carry their way's key as the view tag, and
            // this listener records that tag.
            return view -> picked.add(view.getTag());
        }

        @Override
        public List<KeyValue> getItems() {
            // There are two ways, qq then weixin, each with its label passed through
            // ParamEncoder.encode. The dialog's last row is expected to show the second label as
            // WeChat.
            return Arrays.asList(new KeyValue("qq", ParamEncoder.encode("QQ")), new KeyValue("weixin", ParamEncoder.encode("WeChat")));
        }
    }

    /**
     * Each call builds its own themed AppCompatActivity, so the two lock-dialog cases do not share
     * a fragment manager.
     */
    private static AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /**
     * OAuthMoreDialog lists its parent page's ways; a tap hands the way to the page and slides
     * the dialog out. Its CancelAwareDialog turns a back press into the same slide-out.
     */
    @Test
    public void theMoreWaysDialogHandsATapToItsPageAndBackSlidesItOut() {
        AppCompatActivity activity = activity();
        MoreWaysPage page = new MoreWaysPage();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        OAuthMoreDialog dialog = new OAuthMoreDialog();
        // The dialog is shown in the page's child fragment manager, which makes the page that
        // lists the ways its parent.
        dialog.show(page.getChildFragmentManager(), "more");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup rows = dialog.getView().findViewById(R.id.passport_more_other);
        // There are three children for two ways, and the second way, weixin, sits at index 2.
        assertEquals(3, rows.getChildCount());
        assertEquals("WeChat", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(2).performClick();
        assertEquals(Arrays.asList("weixin"), page.picked);
        // The tap starts the slide-out, and the dialog stays attached while animating. Idling one
        // second of looper time lets the slide-out finish and remove the dialog.
        assertTrue(dialog.animating);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(page.getChildFragmentManager().findFragmentByTag("more"));

        OAuthMoreDialog again = new OAuthMoreDialog();
        again.show(page.getChildFragmentManager(), "more");
        shadowOf(Looper.getMainLooper()).idle();
        // Its dialog is a CancelAwareDialog, so a cancel starts the same slide-out, and the
        // fragment stays attached until that ends.
        assertTrue(again.getDialog() instanceof BottomDialogFragment.CancelAwareDialog);
        again.getDialog().cancel();
        assertTrue(again.animating);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("more"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(page.getChildFragmentManager().findFragmentByTag("more"));
    }

    /**
     * UserLockDialogFragment through PassportDialogHelper: a locked account (403) with no user
     * name to unlock ends the flow with the server's message; a back press aborts it too.
     */
    @Test
    public void theLockedAccountDialogEndsWithTheServersMessage() {
        List<Throwable> ends = new ArrayList<>();
        AppCompatActivity activity = activity();
        // A 403 with a message, and no user name, shows UserLockDialogFragment under the tag
        // login_error.
        PassportDialogHelper.getInstance().showLoginErrorDialog(activity, 403, "account locked");
        shadowOf(Looper.getMainLooper()).idle();
        UserLockDialogFragment dialog = (UserLockDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_error");
        // Only the error consumer records anything, and no value is expected.
        dialog.getUnlockObservable().subscribe(value -> { }, ends::add);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button, with no user name to unlock, ends the observable once with the
        // abort exception, which carries the server's message.
        assertEquals(1, ends.size());
        assertTrue(ends.get(0) instanceof UserLockDialogFragment.UserUnlockAbortedException);
        assertEquals("account locked", ends.get(0).getMessage());

        AppCompatActivity other = activity();
        // A 404 on a second activity also shows UserLockDialogFragment under login_error. Here
        // only a cancel is tried.
        PassportDialogHelper.getInstance().showLoginErrorDialog(other, 404, "notice");
        shadowOf(Looper.getMainLooper()).idle();
        UserLockDialogFragment notice = (UserLockDialogFragment) other.getSupportFragmentManager().findFragmentByTag("login_error");
        notice.getUnlockObservable().subscribe(value -> { }, ends::add);
        // Cancelling, as a back press does, ends the observable with the same abort exception,
        // which is its second entry in ends.
        notice.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ends.size());
        assertTrue(ends.get(1) instanceof UserLockDialogFragment.UserUnlockAbortedException);
    }
}
