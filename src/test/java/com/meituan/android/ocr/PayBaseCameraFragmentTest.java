package com.meituan.android.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.identifycardrecognizer.widgets.CameraPreview;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The card photo camera, hosted as a capture screen hosts it: with no camera its dialog closes
 * the host cancelled; with one the preview shows, and a photo that comes back empty offers to
 * start the camera again.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBaseCameraFragmentTest {

    @Test
    public void noCameraClosesTheHostThroughItsDialog() {
        FragmentActivity host = host();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.identifycard_recognizer_camera_unavailable),
                ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.alert_btn1).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
    }

    @Test
    public void anEmptyPhotoOffersToStartTheCameraAgain() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // as the launch does: the privacy layer's permission guard gets the app
        DefaultPermissionGuard.getInstance().init(RuntimeEnvironment.getApplication());
        FragmentActivity host = host();
        PayBaseCameraFragment fragment = (PayBaseCameraFragment) host.getSupportFragmentManager().findFragmentByTag("camera");
        assertTrue(fragment.previewContainer.getChildAt(0) instanceof CameraPreview);

        TextView shutter = (TextView) ((android.view.ViewGroup) fragment.getView()).getChildAt(1);
        shutter.performClick();
        assertEquals(null, fragment.camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.identifycard_recognizer_photo_failed),
                ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.alert_btn1).performClick();
        assertNotNull(fragment.camera);
        assertTrue(!host.isFinishing());
    }

    @After
    public void reset() {
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
    }

    private static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PayBaseCameraFragment(), "camera").commitNow();
        return host;
    }
}
