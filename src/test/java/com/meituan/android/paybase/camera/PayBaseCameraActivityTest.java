/*
 * Drives PayBaseCameraActivity under Robolectric in three scenarios. Each scenario builds its
 * activity from scratch and reads results through the activity shadows rather than a real caller.
 * The first two tests open the page with an ACTION_VIEW intent on the same link, and differ only
 * in whether the camera permission is granted before setup. The third test drives
 * DisplayCardNumActivity directly with an explicit intent.
 */
package com.meituan.android.paybase.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.android.ocr.DisplayCardNumActivity;
import com.meituan.android.paybase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The bank card scan page, opened by its manifest entry: a refused camera permission leads
 * through the settings offer to the closing dialog; with the camera it shows the preview and its
 * timer keeps asking the camera to focus; the number the result page confirms goes back to the
 * caller, and the result page tells whether the user corrected it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBaseCameraActivityTest {

    /**
     * Shared data for both ACTION_VIEW intents. buildActivity names the class itself, so the
     * link's scheme and host are only carried, not resolved, and the link supplies just its query
     * parameters.
     */
    private static final Uri LINK = Uri.parse("meituanpayment://paybase/camera?pay_token=t&trans_id=1&userid=42");

    @Test
    public void refusedPermissionEndsThePage() {
        Activity activity = Robolectric.buildActivity(PayBaseCameraActivity.class, new Intent(Intent.ACTION_VIEW, LINK)).setup().get();
        // No permission is granted in this test, so setup makes the page request the camera
        // permission. The request code it used is 11, and the answer below is replayed under that
        // same code.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the refusal is delivered by calling
        // the callback directly.
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The first dialog after the refusal is the settings offer. Clicking its second button
        // moves on to the dialog that is checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn2).performClick();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.paybase__camera_without_permission),
                ((TextView) denied.findViewById(R.id.alert_content)).getText().toString());
        // The first button of the no-permission dialog is the one that ends the page.
        denied.findViewById(R.id.alert_btn1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scansWithTheCameraAndReturnsTheConfirmedNumber() throws Exception {
        // Granting the permission before setup skips the request path of the first test, so the
        // page goes straight to opening the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Robolectric reports no cameras unless one is registered, so index 0 gives the page a
        // camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<PayBaseCameraActivity> controller =
                Robolectric.buildActivity(PayBaseCameraActivity.class, new Intent(Intent.ACTION_VIEW, LINK)).setup();
        PayBaseCameraActivity activity = controller.get();
        // Once the camera is open, the preview view sits as the first child of the surface
        // container.
        assertTrue(((ViewGroup) activity.findViewById(R.id.surface)).getChildAt(0) instanceof CameraPreview);
        // The opened Camera is read from the activity's private field, so its shadow can be
        // checked later for focus and release.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // The focus request comes from the page's timer, not from the test thread. The test
        // therefore polls up to 40 times at 50 ms each, about 2 seconds, before asserting.
        for (int i = 0; i < 40 && !shadowOf(camera).hasRequestedAutoFocus(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // The result page's answer is fed straight into onActivityResult with request code 1111.
        // Its fixedNum extra is what the page hands back to its caller as cardNum.
        activity.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("fixedNum", "6222 0200"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6222 0200", shadowOf(activity).getResultIntent().getStringExtra("cardNum"));
        // Pausing after finish must still release the camera, and the shadow records that release.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void resultPageTellsWhetherTheNumberWasCorrected() {
        // The same number is used for both runs, so each result reflects only whether the text was
        // edited.
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), DisplayCardNumActivity.class).putExtra("cardNum", "6222 0200");
        Activity kept = Robolectric.buildActivity(DisplayCardNumActivity.class, shown).setup().get();
        // The result page's views are reached by position under the content root: child 1 is the
        // editable number and child 2 is the confirm control.
        ViewGroup root = (ViewGroup) ((ViewGroup) kept.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        // A default of true makes this fail if the extra is missing, so passing proves that fixed
        // was written as false.
        assertFalse(shadowOf(kept).getResultIntent().getBooleanExtra("fixed", true));

        // A fresh activity is built so that the second run does not see the first run's finished
        // state.
        Activity corrected = Robolectric.buildActivity(DisplayCardNumActivity.class, shown).setup().get();
        root = (ViewGroup) ((ViewGroup) corrected.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("6222 0201");
        root.getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(corrected).getResultCode());
        assertEquals("6222 0201", shadowOf(corrected).getResultIntent().getStringExtra("fixedNum"));
        // A default of false likewise means this passes only if fixed was set to true.
        assertTrue(shadowOf(corrected).getResultIntent().getBooleanExtra("fixed", false));
    }
}
