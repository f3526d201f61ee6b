/*
 * Runs the camera for a card photo screen: onCreateView lays a shutter button over an empty
 * preview container, onResume opens the back camera through startIdnetifyCardTakePhoto, and
 * onPause releases it. The camera field is therefore set only between a successful open and the
 * next release. The shutter takes a picture only while that field is set. The picture callback
 * releases the camera, writes the JPEG to a cache file and hands the file's path to the host. A
 * failed open or write ends in a one-button dialog built by showDialog.
 */
package com.meituan.android.ocr;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meituan.android.common.fingerprint.BatteryStatusSupplier;
import com.meituan.android.common.sniffer.SnifferDelegate;
import com.meituan.android.identifycardrecognizer.OcrCaptureActivity;
import com.meituan.android.identifycardrecognizer.fragment.BaseCaptureFragment;
import com.meituan.android.identifycardrecognizer.fragment.CameraFragmentCallback;
import com.meituan.android.identifycardrecognizer.widgets.AutoFocusClickListener;
import com.meituan.android.identifycardrecognizer.widgets.CameraPreview;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.privacy.proxy.CameraProxy;
import com.meituan.retail.v.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The card photo page's camera: it shows the back camera's preview (through the privacy layer's
 * camera proxy) while the page is in front, and its shutter takes the photo, whose JPEG goes back
 * to the host screen as OcrCaptureActivity.EXTRA_IMAGE_PATH (a paybase.idcard capture page gets it in
 * onPhotoCaptured). With no camera, its dialog's button
 * closes the host (BaseCaptureFragment); a failed photo offers to start the camera again.
 */
public class PayBaseCameraFragment extends BaseCaptureFragment
        implements CameraPreview.CameraPreviewListener, CameraFragmentCallback {

    /**
     * Set only by startIdnetifyCardTakePhoto and cleared only by releaseCamera; while it is
     * non-null the camera is open and previewing, and both the start guard and handleClick test
     * it.
     */
    public CameraProxy camera;
    public CameraPreview preview;
    /**
     * Emptied before each new preview is added, so reopening the camera on a later resume does not
     * stack preview views.
     */
    public FrameLayout previewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        previewContainer = new FrameLayout(inflater.getContext());
        root.addView(previewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button shutter = new Button(inflater.getContext());
        shutter.setText(R.string.identifycard_recognizer_take_photo);
        shutter.setOnClickListener(AutoFocusClickListener.create(this));
        // Added after the container, so the FrameLayout draws the shutter above the preview,
        // pinned to the bottom centre.
        root.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries to open the camera each time the page comes to the front; the start method returns
        // early while a camera is still held.
        startIdnetifyCardTakePhoto(this);
    }

    @Override
    public void onPause() {
        // The camera is released before super.onPause, so it is held only while the page is
        // resumed.
        releaseCamera();
        super.onPause();
    }

    /** Opens the back camera and shows its preview, unless it is open already. */
    public static void startIdnetifyCardTakePhoto(PayBaseCameraFragment fragment) {
        Activity activity = fragment.getActivity();
        // Skips opening when a camera is already held or the host is gone or finishing, so
        // repeated resumes open it once.
        if (fragment.camera != null || activity == null || activity.isFinishing()) {
            return;
        }
        CameraProxy proxy = new CameraProxy("pay_ocr_camera");
        try {
            proxy.openDefaultCamera();
        } catch (RuntimeException e) {
            // An open that throws is handled like having no camera: the proxy is left without one,
            // so the null check below shows the unavailable dialog and the fragment keeps no
            // camera.
            proxy.camera = null;
        }
        if (proxy.getCamera() == null) {
            fragment.showDialog(R.string.identifycard_recognizer_camera_unavailable,
                    BatteryStatusSupplier.wrapOcrJob(fragment));
            return;
        }
        fragment.camera = proxy;
        // The preview is sized from the camera's current preview size and has this fragment as its
        // listener.
        fragment.preview = new CameraPreview(activity, proxy, proxy.getParameters().getPreviewSize(), fragment);
        fragment.previewContainer.removeAllViews();
        fragment.previewContainer.addView(fragment.preview);
        proxy.setDisplayOrientation(90);
        proxy.startPreview();
    }

    /** The shutter: takes the photo of the open camera. */
    public static void handleClick(PayBaseCameraFragment fragment) {
        if (fragment.camera != null) {
            // With no open camera, for example after onPause or after a picture was taken, a press
            // does nothing.
            fragment.camera.takePictureLegacy(fragment::onPictureTaken);
        }
    }

    private void onPictureTaken(byte[] jpeg, Camera taken) {
        // The camera is released first, whatever the outcome, so trying again must go through
        // startIdnetifyCardTakePhoto, which the cleared field allows.
        releaseCamera();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Named pay_ocr_ plus the current time in milliseconds, so successive photos in the app's
        // cache dir get distinct names.
        File file = new File(activity.getCacheDir(), "pay_ocr_" + System.currentTimeMillis() + ".jpg");
        // A null or empty JPEG skips the write and falls through to the failure dialog.
        if (jpeg != null && jpeg.length > 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
                // That capture page takes the path directly and stays open; any other host gets
                // the path as its activity result and finishes.
                if (activity instanceof com.meituan.android.paybase.idcard.OcrCaptureActivity) {
                    ((com.meituan.android.paybase.idcard.OcrCaptureActivity) activity).onPhotoCaptured(file.getAbsolutePath());
                    return;
                }
                activity.setResult(Activity.RESULT_OK,
                        new Intent().putExtra(OcrCaptureActivity.EXTRA_IMAGE_PATH, file.getAbsolutePath()));
                activity.finish();
                return;
            } catch (IOException e) {
                // A failed write removes the partial file, then falls through to the failure
                // dialog.
                file.delete();
            }
        }
        showDialog(R.string.identifycard_recognizer_photo_failed, SnifferDelegate.wrapDialog(this));
    }

    private void showDialog(int message, BasePayDialog.OnButtonClickListener listener) {
        new BasePayDialog.Builder(getActivity())
                .setMessage(getString(message))
                .setPrimaryButton(getString(message == R.string.identifycard_recognizer_photo_failed
                        ? R.string.identifycard_recognizer_retry : R.string.identifycard_recognizer_ok), listener)
                .build().show();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before the preview stops and the camera is released,
            // so no frame is delivered to a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field makes a second call a no-op (onPictureTaken, then onPause) and
            // lets the next start open the camera again.
            camera = null;
        }
    }

    /** The page shows no focus or light tip: the preview's reports need no answer. */
    @Override
    public void onAutoFocusResult(boolean isFocus) {
    }

    @Override
    public void onPreviewHsl(float[] hsl) {
    }
}
