/*
 * Capture screen for the person photo, built on OcrCaptureActivity, whose footerBar and
 * statusFrameLayout it styles. onCreate sizes the footer guide image to the screen width minus
 * 50dp while keeping the drawable's aspect ratio. A captured photo goes to
 * OcrCapturePreviewActivity, and back returns to PeopleOcrDemoActivity.
 */
package com.meituan.android.paybase.idcard;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.idcard.utils.IdCardOcrState;
import com.meituan.android.paybase.utils.DpUtils;
import com.meituan.android.paybase.utils.ExceptionUtils;

public class PeopleCaptureActivity extends OcrCaptureActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while sizing the footer is reported and the footer is left as it was; the
        // status background below is still set.
        try {
            //背景图样式
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the bounds, filling outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.getResources(), R.drawable.paybase__ocr_bg_people, options);

            int height = 0;
            int width = (this.getResources().getDisplayMetrics().widthPixels) - DpUtils.dpToPx(this, 50.0F);
            // Equivalent to outHeight * width / outWidth, truncated. For a 600x400 drawable and
            // width 1030, this gives 686.
            height = (int) ((float) options.outHeight / ((float) options.outWidth / (float) width));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerBar.getLayoutParams();
            params.width = width;
            params.height = height;
            footerBar.setLayoutParams(params);
            footerBar.setVisibility(View.VISIBLE);

            footerBar.setScaleType(ImageView.ScaleType.FIT_XY);
            PayBaseConfig.getInstance().getImageLoader().load(R.drawable.paybase__ocr_bg_people)
                    .into(footerBar);
        } catch (Exception e) {
            ExceptionUtils.report(e);
        }
        int color = Color.parseColor("");
        statusFrameLayout.setBackgroundColor(color);
    }

    /**
     * Empty: nothing happens here when a request starts.
     */
    @Override
    public void onRequestStart(int req) {

    }

    @Override
    public void onFlashStateChanged(boolean isFlashOpen) {

    }

    @Override
    public void onPhotoCaptured(String imagePath) {
        // The captured path is passed both on its own and as a one-element array.
        OcrCapturePreviewActivity.launch(this, 1, imagePath, 2, new
                String[]{imagePath});
    }

    @Override
    public void onBackPressed() {
        // Does not call super or finish, so this activity stays in the stack while the demo page
        // is launched.
        AnalyseUtils.logIdCardEvent(getPageName(), "", IdCardOcrState.getCardId(), IdCardOcrState.getNeedHandIdPhoto());
        PeopleOcrDemoActivity.launch(this);
    }
}
