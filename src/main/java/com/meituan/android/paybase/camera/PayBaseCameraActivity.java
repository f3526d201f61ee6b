/*
 * Scans a bank card with the rear camera and returns the recognised number to the caller. onCreate
 * reads the launch URI's query parameters and asks for CAMERA permission; onResume, or a granted
 * permission result, calls startScanning, which opens and sets up the camera, attaches
 * previewCallback and schedules autofocus every 1800 ms, and onPause releases all of it. Each
 * preview frame that passes the ExtractBankCard checks is cut to a 428x270 card image and read by
 * BankCardOcr; the first non-empty number opens DisplayCardNumActivity under request code 1111,
 * and the number it returns goes back to the caller as "cardNum" with RESULT_OK. The last aligned
 * card image is kept in cardBitmap and, if can_upload_img was "true", is sent as Base64 JPEG in
 * onStop. Methods begin with a PatchProxy.isSupport check and, when it returns true, hand the call
 * to accessDispatch instead of running their body.
 */
package com.meituan.android.paybase.camera;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meituan.android.indentifycard.BankCardOcr;
import com.meituan.android.indentifycard.ExtractBankCard;
import com.meituan.android.ocr.DisplayCardNumActivity;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.net.PayBaseSerivce;
import com.meituan.android.paybase.net.RequestServiceFactory;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.PageStatisticsUtils;
import com.meituan.android.paybase.utils.PermissionUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Warnings are suppressed because the code relies on the deprecated android.hardware.Camera API
 * and on Display.getWidth/getHeight.
 */
@SuppressWarnings("deprecation")
public class PayBaseCameraActivity extends BaseActivity {

    /**
     * Passed to PatchProxy.isSupport and accessDispatch at the top of the activity's methods;
     * constructors only dispatch and have no body of their own to skip.
     */
    public static ChangeQuickRedirect redirect;
    private Button flashButton;
    private Button backButton;
    /**
     * Null whenever no camera is held: openCamera opens only while it is null, and releaseCamera
     * sets it back. AutoFocusTask and toggleFlash check it before use because they can run when no
     * camera is open.
     */
    private Camera camera = null;
    private CameraPreview cameraPreview = null;
    /**
     * A new Timer is created by every startScanning call, and releaseCamera cancels it and sets it
     * to null, so at most one autofocus schedule is live.
     */
    private Timer scanTimer;
    private BankCardOcr bankCardOcr = null;
    private ExtractBankCard extractBankCard = null;
    /**
     * Computed once in onCreate from the visible window and handed to each new CameraPreview.
     */
    private int previewWidth;
    private long startTime;
    private ViewGroup rootView;
    private FrameLayout surfaceContainer;
    /**
     * True only when the can_upload_img query value is exactly "true"; any other value, or a
     * missing one, disables the upload in onStop.
     */
    private boolean canUploadImage = false;
    private String payToken;
    private String transId;
    private String userId;
    /**
     * Replaced by every aligned frame, whether or not a number was read, so onStop uploads the
     * most recent aligned card image, or nothing if no frame was ever aligned.
     */
    private Bitmap cardBitmap = null;
    /**
     * Captured before the permission request, so onCameraPermissionRefused can compare the
     * rationale state from before the request with the state after it.
     */
    private boolean permissionRationaleShown;

    /**
     * Guards against several preview frames each launching DisplayCardNumActivity, since frames
     * keep arriving until onPause releases the camera; startScanning clears it.
     */
    private boolean cardFound = false;
    /**
     * Counts aligned frames since the last startScanning and is logged as an event once a number
     * is found.
     */
    private int frameCount = 0;

    public PayBaseCameraActivity() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "e2077589f232231d7583a94122d4c790", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "e2077589f232231d7583a94122d4c790", new Class[0], void.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, redirect, false, "4ae2ef8e0470f2655ec134d0524d711e", 4611686018427387904L, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, redirect, false, "4ae2ef8e0470f2655ec134d0524d711e", new Class[]{Bundle.class}, void.class);
            return;
        }
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // later take their attributes from it.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.paybase__background_color);
        setContentView(R.layout.paybase__activity_camara_acitvity);
        getSupportActionBar().hide();
        StatisticsUtils.logEventWithLabel(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_start_scan), getString(R.string.paybase__mge_lab_start_acan));
        // The permission result comes back later through onRequestPermissionsResult; until it is
        // granted, openCamera does nothing, although startScanning still schedules the autofocus
        // timer.
        requestCameraPermission();

        flashButton = (Button) findViewById(R.id.btn_flicker);
        backButton = (Button) findViewById(R.id.btn_back);
        rootView = (ViewGroup) findViewById(R.id.root);
        surfaceContainer = (FrameLayout) findViewById(R.id.surface);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Example: a visible frame 1080 px wide with 30 px padding on both sides of the root view
        // gives previewWidth 1020.
        previewWidth = outRect.width() - rootView.getPaddingLeft() - rootView.getPaddingRight();

        startTime = System.currentTimeMillis();
        if (getIntent() != null) {
            // Each value comes from the launch URI's query string; payToken, transId and userId
            // are only used later in buildUploadParams.
            canUploadImage = "true".equals(getIntent().getData().getQueryParameter("can_upload_img"));
            payToken = getIntent().getData().getQueryParameter("pay_token");
            transId = getIntent().getData().getQueryParameter("trans_id");
            userId = getIntent().getData().getQueryParameter("userid");
        }
        // The click listener is attached only when the device reports a camera flash;
        // startScanning can still hide the button later if the opened camera reports no flash
        // mode.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setOnClickListener(this::toggleFlash);
        }
        backButton.setOnClickListener(this::handleBack);
        // Both helpers are created once and reused by previewCallback for every frame.
        bankCardOcr = new BankCardOcr();
        extractBankCard = new ExtractBankCard();
    }


    /**
     * Switches between torch and off based on the camera's current flash mode, so any mode other
     * than TORCH (for example AUTO) turns the torch on. The button background follows the new
     * mode, and an exception while reading or applying parameters is printed and leaves the mode
     * as it was.
     */
    private void toggleFlash(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "13d481b6939f50e307e5ac3f2aa48fa9", 4611686018427387904L, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "13d481b6939f50e307e5ac3f2aa48fa9", new Class[]{View.class}, void.class);
            return;
        }
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashButton.setBackgroundResource(R.drawable.paybase__flicker_normal);
                } else {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashButton.setBackgroundResource(R.drawable.paybase__flicker_pressed);
                }
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleBack(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "c7073c0c47a87c949d5e9839fe4cc165", 4611686018427387904L, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "c7073c0c47a87c949d5e9839fe4cc165", new Class[]{View.class}, void.class);
            return;
        }
        long time = System.currentTimeMillis() - startTime;
        // The stay time is logged in whole seconds by integer division, for example 12500 ms gives
        // 12.
        StatisticsUtils.logEventWithLabel(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_on_back_press), getString(R.string.paybase__mge_lab_stay_time, time / 1000));
        finish();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "81b036af1eb8a6b1c95d1c643b4ac53a", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "81b036af1eb8a6b1c95d1c643b4ac53a", new Class[0], void.class);
            return;
        }
        // Scanning restarts each time the activity comes back to the foreground, including after
        // DisplayCardNumActivity returns without RESULT_OK, because onPause released the camera.
        // The page report carries the IS_LIMIT flag from getLimitInfo.
        super.onResume();
        PageStatisticsUtils.reportPageInfo(AppUtil.generatePageInfoKey(this), getLimitInfo(), "pay");
        startScanning();
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "5d0d3746d6a77a0a0727217b4abebec9", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "5d0d3746d6a77a0a0727217b4abebec9", new Class[0], void.class);
            return;
        }
        super.onStart();
        // The shown-event here pairs with the close-event in onStop, both logged under the same
        // page name.
        StatisticsUtils.logBidEvent("b_jnbDw", "MTCCameraActivity", "POP", null);
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "c91504a7792673a8ca273ee1ca74ba53", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "c91504a7792673a8ca273ee1ca74ba53", new Class[0], void.class);
            return;
        }
        super.onStop();
        StatisticsUtils.logBidEvent("b_r3Uej", "MTCCameraActivity", "CLOSE", null);
        // The upload runs on every stop while canUploadImage is set, using whatever cardBitmap
        // holds at that moment; uploadCardPicture skips the request when no bitmap exists.
        if (canUploadImage) {
            uploadCardPicture();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "8641316ffe9dd52677662db6e0121d91", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "8641316ffe9dd52677662db6e0121d91", new Class[0], void.class);
            return;
        }
        // The camera is released before super.onPause so the device is not held while the activity
        // is in the background; onResume opens it again through startScanning.
        releaseCamera();
        super.onPause();
    }

    /**
     * Runs on the Timer's background thread. Each run cancels any autofocus in progress and starts
     * a new one, so the lens refocuses every 1800 ms while the card is moved. Exceptions are
     * logged instead of being thrown out of the timer thread.
     */
    class AutoFocusTask extends TimerTask {
        public static ChangeQuickRedirect redirect;

        public AutoFocusTask() {
            if (PatchProxy.isSupport(new Object[]{PayBaseCameraActivity.this}, this, redirect, false, "e6a0b741e48c245c4951ff153d87d4e3", 4611686018427387904L, new Class[]{PayBaseCameraActivity.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{PayBaseCameraActivity.this}, this, redirect, false, "e6a0b741e48c245c4951ff153d87d4e3", new Class[]{PayBaseCameraActivity.class}, void.class);
            }
        }

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, redirect, false, "957883df61a9a2c6321a87698ecfe9d5", 4611686018427387904L, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, redirect, false, "957883df61a9a2c6321a87698ecfe9d5", new Class[0], void.class);
                return;
            }
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    StatisticsUtils.logException(e);
                }
            }
        }
    }

    /**
     * Opens the camera first, so the flash check below can read its parameters. It then resets the
     * per-scan state and replaces any earlier timer, so repeated calls from onResume and
     * onRequestPermissionsResult do not stack autofocus tasks.
     */
    public void startScanning() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "d336537011bae400ddaf6b2fb6ec468a", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "d336537011bae400ddaf6b2fb6ec468a", new Class[0], void.class);
            return;
        }
        openCamera();
        frameCount = 0;
        cardFound = false;
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        scanTimer = new Timer();
        // A delay of 0 starts the first focus at once, then every 1800 ms.
        scanTimer.schedule(new AutoFocusTask(), 0, 1800);
        try {
            if (camera != null) {
                // A null or empty flash mode means the opened camera has no flash control, so the
                // button is hidden even when the package manager reported FEATURE_CAMERA_FLASH.
                if (TextUtils.isEmpty(camera.getParameters().getFlashMode())) {
                    flashButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            StatisticsUtils.logException(e);
        }
    }

    public void openCamera() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "9ddc912322fe18c6fa39384603b4548b", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "9ddc912322fe18c6fa39384603b4548b", new Class[0], void.class);
            return;
        }
        // Both conditions are required: without permission Camera.open would fail, and an already
        // open camera is kept, so a second call leaves the running preview alone.
        if (PermissionUtils.hasPermission(this, "android.permission.CAMERA") && camera == null) {
            StatisticsUtils.logEvent(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_open_camera));
            try {
                // Camera.open() opens the first back-facing camera and throws a RuntimeException
                // when it cannot connect, which the catch below turns into the denied dialog.
                camera = Camera.open();
                Camera.Parameters params = camera.getParameters();

                Camera.Size previewSize = findPreviewSize(params.getSupportedPreviewSizes(), getWindowManager().getDefaultDisplay());
                params.setPreviewSize(previewSize.width, previewSize.height);
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                params.setJpegQuality(100);
                // The picture size is matched to the preview's shape; for example a 1920x1080
                // preview gives a ratio of about 1.778.
                float ratio = (float) previewSize.width / previewSize.height;
                Camera.Size bsize = findPictureSize(params.getSupportedPictureSizes(), ratio);
                params.setPictureSize(bsize.width, bsize.height);
                camera.setParameters(params);
                // Rotating the preview by 90 degrees shows the landscape sensor image in portrait,
                // which is why findPreviewSize pairs the size's width with the display's height.
                camera.setDisplayOrientation(90);
                // Emptied first so that reopening after a pause leaves exactly one preview view in
                // the container.
                surfaceContainer.removeAllViews();
                cameraPreview = new CameraPreview(this, camera, previewWidth);
                surfaceContainer.addView(cameraPreview);
                // The frame callback is attached before startPreview so the first frames already
                // reach the recogniser.
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
            } catch (Exception e) {
                StatisticsUtils.logEvent(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_fail_open_camera));
                // Any RuntimeException from opening or configuring the camera ends in the dialog
                // whose OK button finishes the activity; checked exceptions are only printed.
                if (e instanceof RuntimeException) {
                    showPermissionDeniedDialog();
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops the autofocus timer first, then detaches the frame callback before stopping the
     * preview and releasing the device, so no callback touches a released camera. Safe to call
     * repeatedly because each step checks for null.
     */
    public void releaseCamera() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "7a1bfffa450b348d79fba1fc10f3b963", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "7a1bfffa450b348d79fba1fc10f3b963", new Class[0], void.class);
            return;
        }
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (flashButton.getVisibility() == View.VISIBLE) {
                // The release turns the torch off, so the button goes back to its normal image to
                // match; a hidden button is left untouched.
                flashButton.setBackgroundResource(R.drawable.paybase__flicker_normal);
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * Target of autoFocusCallback; outside the PatchProxy dispatch it has no statements, so focus
     * results do not affect scanning. Being static, it is dispatched with a null target and the
     * boolean boxed as a Byte of 1 or 0.
     */
    private static void performAutoFocus(boolean success, Camera camera) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), camera}, null, redirect, true, "d4a5506d9dedd06e8450f300c7336d45", 4611686018427387904L, new Class[]{boolean.class, Camera.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), camera}, null, redirect, true, "d4a5506d9dedd06e8450f300c7336d45", new Class[]{boolean.class, Camera.class}, void.class);
        }
    }

    /**
     * Picks the supported preview size whose width is closest to the display height and whose
     * height is closest to the display width, summing both gaps. Example on a 1080x1920 portrait
     * display: 1280x720 scores 640 + 360 = 1000, while 1920x1080 scores 0.
     */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes, Display display) {
        if (PatchProxy.isSupport(new Object[]{sizes, display}, this, redirect, false, "fb34e6144012f0b30fce53d2492e31a0", 4611686018427387904L, new Class[]{List.class, Display.class}, Camera.Size.class)) {
            return (Camera.Size) PatchProxy.accessDispatch(new Object[]{sizes, display}, this, redirect, false, "fb34e6144012f0b30fce53d2492e31a0", new Class[]{List.class, Display.class}, Camera.Size.class);
        }
        Camera.Size optimalSize = null;
        int shortestDistance = Integer.MAX_VALUE;
        if (!CollectionUtils.isEmpty(sizes)) {
            for (Camera.Size size : sizes) {
                int distance = Math.abs(size.width - display.getHeight()) + Math.abs(size.height - display.getWidth());
                if (distance == 0) {
                    // A distance of 0 is an exact match, so the search stops at once.
                    return size;
                }
                if (distance < shortestDistance) {
                    shortestDistance = distance;
                    optimalSize = size;
                }
            }
        }
        // Returns null when the list is null or empty; openCamera's catch then handles the failure
        // when it reads the size.
        return optimalSize;
    }

    /**
     * Picks the supported picture size whose width/height ratio is closest to the preview's.
     * Example with ratio 1.778: 4000x3000 (1.333) differs by 0.444, while 3840x2160 differs by
     * about 0, so the latter wins.
     */
    private Camera.Size findPictureSize(List<Camera.Size> sizes, float previewAspectRatio) {
        if (PatchProxy.isSupport(new Object[]{sizes, new Float(previewAspectRatio)}, this, redirect, false, "0520661acb5ab4c05247a3123d8e80c0", 4611686018427387904L, new Class[]{List.class, float.class}, Camera.Size.class)) {
            return (Camera.Size) PatchProxy.accessDispatch(new Object[]{sizes, new Float(previewAspectRatio)}, this, redirect, false, "0520661acb5ab4c05247a3123d8e80c0", new Class[]{List.class, float.class}, Camera.Size.class);
        }
        Camera.Size optimalSize = null;
        float tolerance = Float.MAX_VALUE;
        if (!CollectionUtils.isEmpty(sizes)) {
            for (Camera.Size size : sizes) {
                // The comparison is <=, so among sizes with equal difference the one later in the
                // list wins.
                if (Math.abs((float) size.width / size.height - previewAspectRatio) <= tolerance) {
                    optimalSize = size;
                    tolerance = Math.abs((float) size.width / size.height - previewAspectRatio);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, redirect, false, "ef5c276f8c6b000c0ab62650bf78a1b0", 4611686018427387904L, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, redirect, false, "ef5c276f8c6b000c0ab62650bf78a1b0", new Class[]{Bundle.class}, void.class);
            return;
        }
        // Nothing is added to the saved state; on recreation every field is rebuilt in onCreate.
        super.onSaveInstanceState(outState);
    }

    /**
     * Requests CAMERA only when it is missing, so with the permission already granted no request
     * is made and no result callback follows.
     */
    private void requestCameraPermission() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "29311d6f0fffb32f2100c3fd5d590b88", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "29311d6f0fffb32f2100c3fd5d590b88", new Class[0], void.class);
            return;
        }
        List<String> permissionNeeded = new ArrayList<>();
        if (!PermissionUtils.hasPermission(this, "android.permission.CAMERA")) {
            permissionNeeded.add("android.permission.CAMERA");
            // Recorded before the request so that a refusal can be classified later.
            permissionRationaleShown = PermissionUtils.shouldShowRationale(this, "android.permission.CAMERA");
        }
        if (!permissionNeeded.isEmpty()) {
            String[] permissions = permissionNeeded.toArray(new String[permissionNeeded.size()]);
            // Request code 11 is also used by the settings dialog in onCameraPermissionRefused, so
            // that returning from it re-runs this method through onActivityResult.
            PermissionUtils.requestPermissions(this, permissions, 11);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), permissions, grantResults}, this, redirect, false, "1d79392b81995ae054a3b1b52705da53", 4611686018427387904L, new Class[]{int.class, String[].class, int[].class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), permissions, grantResults}, this, redirect, false, "1d79392b81995ae054a3b1b52705da53", new Class[]{int.class, String[].class, int[].class}, void.class);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the permission by name rather than by position, and only CAMERA entries act. A
        // grant starts scanning directly, since the onResume attempt found no permission.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals("android.permission.CAMERA")) {
                if (!PermissionUtils.isGranted(grantResults[i])) {
                    onCameraPermissionRefused();
                } else {
                    startScanning();
                }
            }
        }
    }

    /**
     * Reached both when opening the camera fails and when permission is refused. Logs the failure
     * and shows a dialog whose only button finishes the activity, so scanning never continues past
     * this point.
     */
    private void showPermissionDeniedDialog() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "81233de0f6dbd1302f74ceba7fcb3c0d", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "81233de0f6dbd1302f74ceba7fcb3c0d", new Class[0], void.class);
            return;
        }
        StatisticsUtils.logEventWithLabel(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_fail_get_perimission), getString(R.string.paybase__mge_lab_fail_get_camera_perimission));
        new BasePayDialog.Builder(this).setMessage(getString(R.string.paybase__camera_without_permission)).setPrimaryButton(getString(R.string.paybase__ok), this::closeAfterDialog).build().show();
    }

    /**
     * The dialog argument is not used; pressing the button simply finishes the activity.
     */
    private void closeAfterDialog(Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, redirect, false, "e9a44700c73f8532b897b8a58fd51d25", 4611686018427387904L, new Class[]{Dialog.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, redirect, false, "e9a44700c73f8532b897b8a58fd51d25", new Class[]{Dialog.class}, void.class);
            return;
        }
        finish();
    }

    private void onCameraPermissionRefused() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "d7d39b83d814e87f6d9d9c6bc349a739", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "d7d39b83d814e87f6d9d9c6bc349a739", new Class[0], void.class);
            return;
        }
        // The settings dialog is chosen only when the rationale flag is false both now and before
        // the request; otherwise the activity ends through the denied dialog.
        if (PermissionUtils.shouldShowRationale(this, "android.permission.CAMERA") || permissionRationaleShown) {
            showPermissionDeniedDialog();
        } else {
            // Passes request code 11 and showPermissionHintDialog as the callback; a return from
            // the settings screen arrives in onActivityResult and re-checks the permission.
            PermissionUtils.showPermissionSettingDialog(this, getString(R.string.paybase__permission_camera_message), 11, this::showPermissionHintDialog);
        }
    }

    /**
     * Callback handed to the settings dialog; it leads to the same denied dialog and exit.
     */
    private void showPermissionHintDialog() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "39a2bb203f95c581378a8cb68f4b7bbb", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "39a2bb203f95c581378a8cb68f4b7bbb", new Class[0], void.class);
            return;
        }
        showPermissionDeniedDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, redirect, false, "e9ab072a10ef8297761e78099e35d9fc", 4611686018427387904L, new Class[]{int.class, int.class, Intent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, redirect, false, "e9ab072a10ef8297761e78099e35d9fc", new Class[]{int.class, int.class, Intent.class}, void.class);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 means a return from the permission settings screen, so the permission is checked
        // and requested again. Code 1111 with RESULT_OK carries the number confirmed in
        // DisplayCardNumActivity; any other result leaves the activity to rescan after onResume.
        if (requestCode == 11) {
            requestCameraPermission();
        } else if (requestCode == 1111 && resultCode == RESULT_OK) {
            // A true "fixed" extra is logged as a separate event from the plain success logged
            // when the number was first found.
            if (data.getBooleanExtra("fixed", false)) {
                StatisticsUtils.logEvent(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_got_fail_result));
            }
            String cardNum = data.getStringExtra("fixedNum");
            // The number is added to this activity's own launch intent, so the caller gets its
            // original extras back together with "cardNum", which is null when "fixedNum" was
            // absent.
            Intent intent = getIntent();
            intent.putExtra("cardNum", cardNum);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "6a05e6f40d6221a13381ad4b58889540", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "6a05e6f40d6221a13381ad4b58889540", new Class[0], void.class);
            return;
        }
        // Same stay-time event as handleBack, so the system back key and the on-screen back button
        // are counted alike.
        long stayTime = System.currentTimeMillis() - startTime;
        StatisticsUtils.logEventWithLabel(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_on_back_press), getString(R.string.paybase__mge_lab_stay_time, stayTime / 1000));
        super.onBackPressed();
    }

    // Recognizes the bank card number in each preview frame
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        // The callback has its own redirect field, separate from the activity's.
        public static ChangeQuickRedirect changeQuickRedirect;

        // Delivered for each preview frame on the looper of the thread that called Camera.open,
        // here the main thread through the lifecycle callbacks. A frame is dropped unless it has
        // the expected length, passes isClearSafety and is reported as aligned; only then is it
        // read and counted.
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = null;
            if (PatchProxy.isSupport(new Object[]{data, camera}, this, changeQuickRedirect, false, "445be822d6340393a8fd75331cf28a78", 4611686018427387904L, new Class[]{byte[].class, Camera.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{data, camera}, this, changeQuickRedirect, false, "445be822d6340393a8fd75331cf28a78", new Class[]{byte[].class, Camera.class}, void.class);
                return;
            }
            try {
                Camera.Parameters params = camera.getParameters();
                // The size is read again for every frame; if reading the parameters fails, size
                // stays null and the frame is skipped.
                size = params.getPreviewSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (size != null) {
                int w = size.width;
                int h = size.height;
                // Preview frames use the default NV21 format of 12 bits per pixel, so a 1280x720
                // frame should be 1280*720*3/2 = 1382400 bytes; any other length is ignored.
                if (data.length == w * h * 3 / 2) {
                    if (extractBankCard.isClearSafety(data, w, h)) {
                        // result and colorInfo each hold up to 23 entries, borderInfo holds the
                        // top and bottom rows of the number band, and the image arrays hold
                        // 428*270 = 115560 pixels of the cut-out card.
                        int[] result = new int[23];
                        int[] colorInfo = new int[23];
                        int[] borderInfo = new int[2];  // {top,bottom}
                        int[] cardImageInfo = new int[115560];
                        int[] cardImageInfoCopy = new int[115560];
                        // A return value of 1 means a card was found and its 428x270 image was
                        // written into cardImageInfo; any other value leaves the frame unread.
                        boolean isAlignedCard = extractBankCard.extractBankCardSafety(data, w, h, cardImageInfo, 0, 0) == 1;
                        // The copy is taken before cardOcrSafety receives cardImageInfo, so the
                        // bitmap and the number crop are built from cardImageInfoCopy instead of
                        // the array passed to OCR.
                        System.arraycopy(cardImageInfo, 0, cardImageInfoCopy, 0, cardImageInfo.length);
                        if (isAlignedCard) {
                            int resultLen = bankCardOcr.cardOcrSafety(
                                    428, 270, cardImageInfo, result, colorInfo, borderInfo);
                            PayBaseCameraActivity.this.frameCount += 1;
                            // Called on the copy with the bottom border row, before the copy is
                            // turned into cardBitmap and cropped.
                            extractBankCard.getLegalImageSafety(
                                    428, 270, cardImageInfoCopy, borderInfo[1]);
                            cardBitmap = Bitmap.createBitmap(
                                    cardImageInfoCopy, 428, 270, Bitmap.Config.ARGB_8888);
                            String bankCardNum = null;
                            if (resultLen > 0) {
                                StringBuilder cardNumBuffer = new StringBuilder();
                                // i walks the digits and j walks colorInfo; a zero in colorInfo
                                // adds a space before the digit and shifts j by one more. Example:
                                // digits 6,2,2,5 with colorInfo 1,1,0,x,1 give "62 25".
                                for (int i = 0, j = 0; i < resultLen; i++, j++) {
                                    if (colorInfo[j] == 0) {
                                        j++; // skip
                                        cardNumBuffer.append(" ");
                                    }
                                    cardNumBuffer.append(result[i]);
                                }
                                bankCardNum = cardNumBuffer.toString();
                            }
                            // Only the first non-empty number since the last startScanning opens
                            // the confirm screen; later frames still refresh cardBitmap and
                            // frameCount.
                            if (!TextUtils.isEmpty(bankCardNum) && !cardFound) {
                                PayBaseCameraActivity.this.cardFound = true;
                                // Crops rows top to bottom from the copy. Example: top 150 and
                                // bottom 190 give a 428x40 bitmap read from offset 150*428 = 64200
                                // with stride 428.
                                Bitmap numberPart = Bitmap.createBitmap(428, borderInfo[1] - borderInfo[0], Bitmap.Config.ARGB_8888);
                                numberPart.setPixels(cardImageInfoCopy, borderInfo[0] * 428, 428, 0, 0, 428, borderInfo[1] - borderInfo[0]);
                                Intent intent = new Intent(PayBaseCameraActivity.this, DisplayCardNumActivity.class);
                                intent.putExtra("numPhoto", numberPart);
                                intent.putExtra("cardNum", bankCardNum);
                                // Request code 1111 is the one onActivityResult handles for the
                                // confirmed number.
                                startActivityForResult(intent, 1111);
                                StatisticsUtils.logEvent(getString(R.string.paybase__mge_cid_scan_card), getString(R.string.paybase__mge_act_got_result));
                                // The frame count is sent as the event action, showing how many
                                // aligned frames the scan took.
                                StatisticsUtils.logEvent(getString(R.string.paybase__mge_cid_scan_card), String.valueOf(frameCount));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Binds the static performAutoFocus as the callback passed to camera.autoFocus in
     * AutoFocusTask.
     */
    private Camera.AutoFocusCallback autoFocusCallback = PayBaseCameraActivity::performAutoFocus;


    /**
     * 屏蔽 startActivityForResult 的动画
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{intent, new Integer(requestCode)}, this, redirect, false, "245acdce007a3f7fd2e31c375857475a", 4611686018427387904L, new Class[]{Intent.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{intent, new Integer(requestCode)}, this, redirect, false, "245acdce007a3f7fd2e31c375857475a", new Class[]{Intent.class, int.class}, void.class);
            return;
        }
        super.startActivityForResult(intent, requestCode);
        // Applies to every startActivityForResult call on this activity, including the launch of
        // DisplayCardNumActivity.
        overridePendingTransition(0, 0);
    }

    private void uploadCardPicture() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "95fd198cbdd53cfae18a5b9b1bc80979", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "95fd198cbdd53cfae18a5b9b1bc80979", new Class[0], void.class);
            return;
        }
        // encodeBitmapToBase64 returns null when no card was ever aligned or compression failed,
        // and nothing is sent in that case.
        String imgBase64 = encodeBitmapToBase64(cardBitmap);
        if (!TextUtils.isEmpty(imgBase64)) {
            PayBaseSerivce baseService = RequestServiceFactory.getInstance().createService(PayBaseSerivce.class, null, 0);
            // The request parameters come from buildUploadParams, and the shared common parameters
            // from PayBaseConfig are sent alongside them.
            baseService.uploadCardPic(buildUploadParams(imgBase64), PayBaseConfig.getInstance().getCommonParam());
        }
    }

    /**
     * Compresses the bitmap as a quality-70 JPEG into memory and Base64-encodes the bytes. Returns
     * null for a null image or an IOException.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        if (PatchProxy.isSupport(new Object[]{image}, this, redirect, false, "206e4cd2861b77dea1ec96b8bb536dce", 4611686018427387904L, new Class[]{Bitmap.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{image}, this, redirect, false, "206e4cd2861b77dea1ec96b8bb536dce", new Class[]{Bitmap.class}, String.class);
        }
        String result = null;
        ByteArrayOutputStream baos = null;
        if (image != null) {
            try {
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                baos.flush();
                baos.close();
                // Base64.DEFAULT breaks the output into lines, so the string contains newline
                // characters. toByteArray still works after close, because closing a
                // ByteArrayOutputStream has no effect.
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing a second time is harmless for a ByteArrayOutputStream; the finally block
                // only covers an exception thrown before the first close.
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * IS_LIMIT is "TRUE" when CAMERA is already granted and "FALSE" otherwise; the map goes to the
     * page report in onResume.
     */
    public HashMap<String, Object> getLimitInfo() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "de4a8ceee7e1355d17069c2a879228dc", 4611686018427387904L, new Class[0], HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[0], this, redirect, false, "de4a8ceee7e1355d17069c2a879228dc", new Class[0], HashMap.class);
        }
        HashMap<String, Object> map = new HashMap<>();
        if (PermissionUtils.hasPermission(this, "android.permission.CAMERA")) {
            map.put("IS_LIMIT", "TRUE");
        } else {
            map.put("IS_LIMIT", "FALSE");
        }

        return map;
    }

    /**
     * Always includes the image. trans_id and pay_token are added only as a pair, when both are
     * non-empty, and userid only when it is non-empty.
     */
    public HashMap<String, String> buildUploadParams(String base64Img) {
        if (PatchProxy.isSupport(new Object[]{base64Img}, this, redirect, false, "06e0b9988164ed7989bbe32bcc1711b9", 4611686018427387904L, new Class[]{String.class}, HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[]{base64Img}, this, redirect, false, "06e0b9988164ed7989bbe32bcc1711b9", new Class[]{String.class}, HashMap.class);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("image", base64Img);
        if (!TextUtils.isEmpty(transId) && !TextUtils.isEmpty(payToken)) {
            params.put("trans_id", transId);
            params.put("pay_token", payToken);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        return params;
    }
}
