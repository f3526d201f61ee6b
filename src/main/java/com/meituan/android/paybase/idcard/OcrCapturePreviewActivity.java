/*
 * Previews one photo of the ID-card flow. launch puts the photo path, an OCR type and the flow's
 * path array into the intent and starts this page for a result. onCreate decodes the single path
 * into the image view; a missing or unreadable file decodes to null and leaves the view empty.
 */
package com.meituan.android.paybase.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;

/**
 * Shows a captured photo of the ID-card flow: "use" returns the flow's photos (EXTRA_IMAGE_PATHS)
 * to the capture page that asked with requestCode, "retake" goes back to it.
 */
public class OcrCapturePreviewActivity extends PayBaseActivity {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_IMAGE_PATHS = "image_paths";
    public static final String EXTRA_OCR_TYPE = "ocr_type";

    public static void launch(Activity activity, int requestCode, String imagePath, int ocrType, String[] imagePaths) {
        Intent intent = new Intent(activity, OcrCapturePreviewActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_OCR_TYPE, ocrType);
        intent.putExtra(EXTRA_IMAGE_PATHS, imagePaths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybase__ocr_activity_capture_preview);
        ((ImageView) findViewById(R.id.preview_image))
                .setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_IMAGE_PATH)));
        // Retake finishes without setResult, so the caller gets RESULT_CANCELED;
        // OcrCaptureActivity ignores that result and stays open for another shot.
        findViewById(R.id.preview_retake).setOnClickListener(v -> finish());
        findViewById(R.id.preview_confirm).setOnClickListener(v -> {
            // Returns the full array given to launch, not only the shown photo; OcrCaptureActivity
            // forwards it to its own caller and finishes.
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATHS,
                    getIntent().getStringArrayExtra(EXTRA_IMAGE_PATHS)));
            finish();
        });
    }
}
