/*
 * A full-size view that shows a captured bitmap with re-capture and confirm buttons. The layout is
 * inflated into this view. Each button's click listener is built around this view, whose listener
 * field holds the CaptureResultListener the host sets.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.retail.v.android.R;

public final class CaptureView extends FrameLayout {
    public final ImageView captureImage;
    public final TextView reCaptureButton;
    public final TextView confirmButton;
    /**
     * Null until setOnCaptureResultListener is called; it can be replaced at any time.
     */
    public CaptureResultListener listener;

    public CaptureView(@NonNull Context context) {
        super(context, null);
        // A clickable view consumes taps, so touches do not fall through to views underneath it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_capture_view, this);
        captureImage = findViewById(R.id.img_capture);
        reCaptureButton = findViewById(R.id.re_capture);
        reCaptureButton.setOnClickListener(new ReCaptureClickListener(this));
        confirmButton = findViewById(R.id.capture_ok);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    public void setCaptureImg(Bitmap captureImg) {
        this.captureImage.setImageBitmap(captureImg);
    }

    public void setOnCaptureResultListener(CaptureResultListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: one confirms the shown capture, the other takes the view away.
     */
    public interface CaptureResultListener {
        void onCaptureConfirmed();

        void removeCaptureView();
    }
}
