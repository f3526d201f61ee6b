/*
 * Starts IdCardCaptureActivity under Robolectric with three camera setups: no camera info, camera
 * info without the CAMERA grant, and camera info with the grant. Each test drives the resulting
 * alert dialog by clicking its first button. The fragment is found through the activity's fragment
 * manager, and its camera and previewContainer fields are read directly. The permission guard's
 * hasSysPermissions and ShadowCamera's camera list are static, so setUp and reset bracket every
 * test to keep one test's camera or grant from carrying into the next.
 */
package com.meituan.android.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.identifycardrecognizer.IdCardCaptureActivity;
import com.meituan.android.identifycardrecognizer.widgets.CameraPreview;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The card photo camera in its host, the ID card capture screen (manifest): with no camera the
 * screen says so and closes cancelled; with the camera refused by the privacy layer the camera's
 * dialog closes it; with the camera the preview shows, and a photo that comes back empty offers to
 * start the camera again.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBaseCameraFragmentTest {

    @Before
    public void setUp() {
        // as the launch does: the privacy layer's permission guard gets the app
        DefaultPermissionGuard.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        // The collection sits on a static holder, so without clearing it would still hold entries
        // in the next test.
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void withoutAUsableCameraTheScreenClosesCancelled() {
        IdCardCaptureActivity noCamera = Robolectric.buildActivity(IdCardCaptureActivity.class).setup().get();
        // With no camera info, the fragment itself is expected to be absent, not just its camera.
        assertNull(camera(noCamera));
        // Clicking the dialog's alert_btn1 is what finishes the screen with RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn1).performClick();
        assertTrue(noCamera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCamera).getResultCode());

        // One camera info but no CAMERA grant: the fragment exists, yet its camera field stays
        // null.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        IdCardCaptureActivity refused = Robolectric.buildActivity(IdCardCaptureActivity.class).setup().get();
        assertNull(camera(refused).camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(refused.getString(R.string.identifycard_recognizer_camera_unavailable),
                ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.alert_btn1).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void anEmptyPhotoOffersToStartTheCameraAgain() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Unlike the refused case above, the application now holds the CAMERA permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IdCardCaptureActivity host = Robolectric.buildActivity(IdCardCaptureActivity.class).setup().get();
        PayBaseCameraFragment fragment = camera(host);
        assertTrue(fragment.previewContainer.getChildAt(0) instanceof CameraPreview);

        ((ViewGroup) fragment.getView()).getChildAt(1).performClick();
        // The camera is released before the retry is offered.
        assertNull(fragment.camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.identifycard_recognizer_photo_failed),
                ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        // The first button restarts the camera, so the field is set again and the screen stays
        // open.
        dialog.findViewById(R.id.alert_btn1).performClick();
        assertNotNull(fragment.camera);
        assertFalse(host.isFinishing());
    }

    /**
     * Looks the fragment up under android.R.id.content and returns null when the host added none
     * there.
     */
    private static PayBaseCameraFragment camera(IdCardCaptureActivity host) {
        return (PayBaseCameraFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
