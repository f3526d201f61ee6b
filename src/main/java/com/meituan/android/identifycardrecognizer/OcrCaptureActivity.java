/*
 * Lets the user supply a card image from the albums. onCreate offers the albums or cancel in a
 * dialog, pickFromAlbum opens PhotoSelectorActivity for one photo, and onActivityResult either
 * shows a retry dialog or compresses the picked photo. handleImage then returns that photo's path
 * with RESULT_OK and closes the screen. The static handle methods take the screen as an argument
 * so that callback objects can act on it, and the two click handlers also dismiss the dialog they
 * are given.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.common.fingerprint.OcrArgsCallback;
import com.meituan.android.common.fingerprint.TouchSurfaceDelegate;
import com.meituan.android.common.fingerprint.WatermarkHolder;
import com.meituan.android.identifycardrecognizer.compress.ImageCompressor;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;

/**
 * Card capture screen. The camera/OCR engine is not part of this build, so the card image is
 * picked from the albums (PhotoSelectorActivity), compressed and returned in EXTRA_IMAGE_PATH;
 * the user may also cancel, which returns RESULT_CANCELED.
 */
public class OcrCaptureActivity extends PayBaseActivity {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final int REQUEST_PICK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a screen restored from saved state does not show the dialog a
        // second time.
        if (savedInstanceState == null) {
            new BasePayDialog.Builder(this)
                    .setMessage(getString(R.string.identifycard_recognizer_camera_unavailable))
                    .setPrimaryButton(getString(R.string.identifycard_recognizer_album), TouchSurfaceDelegate.create(this))
                    .setSecondaryButton(getString(R.string.identifycard_recognizer_cancel), WatermarkHolder.create(this))
                    .build().show();
        }
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        // A limit of 1 makes the selector work in single-pick mode, so at most one path comes
        // back.
        intent.putExtra(PhotoSelectorActivity.EXTRA_MAX_COUNT, 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of any other request are ignored here.
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A null result intent or a missing list is treated the same as an empty pick.
        ArrayList<String> photos = data == null ? null : data.getStringArrayListExtra(PhotoSelectorActivity.EXTRA_PHOTOS);
        // Any result other than RESULT_OK, or a pick with no photos, lands here, and the screen
        // stays open for a retry or a cancel.
        if (resultCode != Activity.RESULT_OK || photos == null || photos.isEmpty()) {
            new BasePayDialog.Builder(this)
                    .setMessage(getString(R.string.identifycard_recognizer_no_photo_picked))
                    .setPrimaryButton(getString(R.string.identifycard_recognizer_retry), OcrArgsCallback.create(this))
                    .setSecondaryButton(getString(R.string.identifycard_recognizer_cancel), WatermarkHolder.create(this))
                    .build().show();
            return;
        }
        // The progress indicator stays up until handleImage hides it; only the first picked path
        // is used.
        showProgress();
        ImageCompressor.compress(this, photos.get(0), new OcrCompressCallback(this, photos.get(0)));
    }

    /** The card image is ready (compressed, or the original when compressing failed). */
    public static void handleImage(OcrCaptureActivity activity, String path) {
        activity.hideProgress();
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_PATH, path);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public static void handlePositiveClick(OcrCaptureActivity activity, Dialog dialog) {
        dialog.dismiss();
        activity.pickFromAlbum();
    }

    public static void handleNegativeClick(OcrCaptureActivity activity, Dialog dialog) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public static void handleRetryClick(OcrCaptureActivity activity) {
        activity.pickFromAlbum();
    }
}
