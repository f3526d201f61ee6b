/*
 * Runs the face pay manager page under Robolectric, started from its deep link with a scene
 * parameter after the pay layer is configured with a test provider. The first test waits for the
 * retry StatusView shown while no server answers. It then hands a status straight to
 * onRequestSuccess and follows the action button to the next page. The second test drives the
 * page's progress methods directly and reads the dialogs Robolectric records. find is a
 * depth-first search by view type that the first test uses to find the StatusView.
 */
package com.sankuai.facepay.open.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.meituan.android.paybase.widgets.status.StatusView;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.sankuai.facepay.open.R;
import com.sankuai.facepay.open.bean.FacePayStatus;
import com.sankuai.facepay.view.FacePayProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The face pay page, opened by its manifest entry: it asks the pay server for the status on every
 * resume; with no server answering it shows the retry state; a status shows the action and the
 * shops entry, and the action opens the switch page with that status. Its progress dialog shows
 * one at a time, in the kind asked.
 */
@RunWith(RobolectricTestRunner.class)
public class FacePayManagerActivityTest {

    @Test
    public void showsTheStatusOrTheRetryState() throws Exception {
        // The pay layer is configured before the page is built, with the test provider in place of
        // a real one.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        // scene=home is the value later expected in the next page's scene extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanpayment://facepay/manager?scene=home"));
        FacePayManagerActivity activity = Robolectric.buildActivity(FacePayManagerActivity.class, intent).setup().get();
        StatusView status = null;
        // Each round idles first and sleeps only on a miss. That allows up to 100 rounds of 50 ms,
        // about 5 seconds, for the failed request to bring up the retry view.
        for (int i = 0; i < 100 && status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            status = find(activity.getWindow().getDecorView(), StatusView.class);
            if (status == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(status);

        // onOff 0 with one shop: the page should offer turning face pay on and show the shops
        // entry.
        FacePayStatus answer = new Gson().fromJson("{\"onOff\":0,\"shopList\":[\"Shop A\"]}", FacePayStatus.class);
        // The status is delivered directly in place of a server reply.
        activity.onRequestSuccess(10131, answer);
        // Showing a status removes the retry view from the window.
        assertEquals(null, find(activity.getWindow().getDecorView(), StatusView.class));
        Button action = activity.findViewById(R.id.facepay_manager_action_btn);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(activity.getString(R.string.facepay_open_right_now), action.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facepay_strategy_check_shop).getVisibility());

        action.performClick();
        // The click starts the switch page. Its intent carries the deep link's scene and the same
        // status, passed as a Serializable.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacePayOpenResultManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("scene"));
        assertEquals(0, ((FacePayStatus) next.getSerializableExtra("face_pay_status")).getOnOff());
    }

    @Test
    public void showsOneProgressDialogAtATimeInTheKindAsked() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanpayment://facepay/manager?scene=home"));
        FacePayManagerActivity activity = Robolectric.buildActivity(FacePayManagerActivity.class, intent).setup().get();
        // Hides any progress the page showed while starting up, so the next dialog is the first
        // one recorded here.
        activity.hideProgress();
        activity.showChryProgress();
        Dialog chry = ShadowDialog.getLatestDialog();
        assertTrue(chry instanceof FacePayProgressDialog && chry.isShowing());
        assertEquals(View.VISIBLE, chry.findViewById(R.id.progress_chry_loading).getVisibility());
        // Asking for the other kind while one dialog is showing adds no second dialog: the latest
        // is still the chry one.
        activity.showHelloPayProgress();
        assertSame(chry, ShadowDialog.getLatestDialog());

        // After hiding, a new request builds a new dialog, this time in the logo kind with the
        // chry view gone.
        activity.hideProgress();
        assertFalse(chry.isShowing());
        activity.showHelloPayProgress();
        Dialog helloPay = ShadowDialog.getLatestDialog();
        assertNotSame(chry, helloPay);
        assertEquals(View.VISIBLE, helloPay.findViewById(R.id.progress_logo_loading).getVisibility());
        assertEquals(View.GONE, helloPay.findViewById(R.id.progress_chry_loading).getVisibility());
    }

    /**
     * Searches depth-first, children in index order, and returns the first view of the given type,
     * the starting view included, or null if none.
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
