/*
 * Scanning overlay that inflates a layout with a head image, a nation image and a scan bar, and
 * sizes all three from the screen width. The scan animation on the bar runs from construction
 * until the view is detached. setType picks which of the two images is visible.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.v.android.R;

public class NewIdCardScanView extends FrameLayout {

    public final ImageView headImage;
    public final ImageView nationImage;
    public final ImageView scanBar;

    public NewIdCardScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.identifycard_recognizer_layout_new_idcard_scan_view, this);
        headImage = findViewById(R.id.img_head);
        nationImage = findViewById(R.id.img_nation);
        scanBar = findViewById(R.id.img_scan_bar);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // Sizes are given for a design 750 units wide; on a 1080 px screen radio is 1.44, so the
        // head image becomes 295 by 345 px after truncation.
        float radio = screenWidth * 1.0f / 750;

        headImage.getLayoutParams().width = (int) (radio * 205);
        headImage.getLayoutParams().height = (int) (radio * 240);

        nationImage.getLayoutParams().width = (int) (radio * 137);
        nationImage.getLayoutParams().height = (int) (radio * 147);

        scanBar.getLayoutParams().width = (int) (radio * 666);
        scanBar.getLayoutParams().height = (int) (radio * 96);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.identifycard_recognizer_scan_animation);
        scanBar.startAnimation(animation);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the animation started in the constructor once the view leaves the window.
        scanBar.clearAnimation();
    }

    /**
     * Type 0 shows only the head image; every other value shows only the nation image.
     */
    public void setType(int recognizeType) {
        if (recognizeType == 0) {
            headImage.setVisibility(VISIBLE);
            nationImage.setVisibility(GONE);
        } else {
            headImage.setVisibility(GONE);
            nationImage.setVisibility(VISIBLE);
        }

    }
}
