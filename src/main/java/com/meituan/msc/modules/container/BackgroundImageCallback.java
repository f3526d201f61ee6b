/*
 * Receives a screenshot of the previous activity for the half-page container and shows it in the
 * container's bgImage view, stretched to the screen width with its aspect ratio kept. After
 * showing the image it posts a TranslucentFinishTask for the container with a 10 ms delay. A null
 * bitmap, or one under 100 pixels on either side, is only logged and no image is shown. A failed
 * capture logs an error together with the activity that was captured.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;

public final class BackgroundImageCallback implements DisplayUtil.ScreenshotCallback {

    public final TransparentContainerDelegate container;
    public final Activity activity;

    public BackgroundImageCallback(TransparentContainerDelegate container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (bitmap == null) {
            MSCLogger.debug();
        } else if (bitmap.getWidth() >= 100 && bitmap.getHeight() >= 100) {
            ImageView bgImage = (ImageView) container.activity.findViewById(R.id.bgImage);
            if (bgImage != null) {
                // 背景图宽度铺满屏幕，高度按截图比例计算
                ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
                int width = layoutParams.width = DisplayUtil.getScreenWidth();
                // Height follows the bitmap's aspect ratio. For example, a 1080x540 capture on a
                // 720-pixel-wide screen gives 540 / 1080 * 720 = 360. The float cast keeps integer
                // division from cutting the ratio down to 0.
                layoutParams.height = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * width);
                bgImage.setVisibility(View.VISIBLE);
                bgImage.setImageBitmap(bitmap);
                bgImage.postDelayed(new TranslucentFinishTask(container), 10L);
            } else {
                MSCLogger.info("TransparentContainerDelegate", "bgImage is null");
            }
        } else {
            MSCLogger.debug();
        }
    }

    @Override
    public void onFailure() {
        MSCLogger.error("TransparentContainerDelegate", "captureActivityScreen failed", activity);
    }
}
