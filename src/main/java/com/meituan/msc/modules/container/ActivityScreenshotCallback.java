/*
 * Receives a screenshot of the previous activity and shows it in the transparent activity's
 * bgImage. The image is scaled to the screen width with its aspect ratio kept.
 * TranslucentConvertRunnable is then posted on that view, so it runs after the image is set. Null
 * or too-small bitmaps are only logged, and a failed capture logs an error with the host activity.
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

public final class ActivityScreenshotCallback implements DisplayUtil.ScreenshotCallback {
    public final MSCTransparentActivity activity;
    public final Activity hostActivity;

    public ActivityScreenshotCallback(MSCTransparentActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onSuccess(Bitmap bitmap) {
        if (bitmap == null) {
            MSCLogger.debug();
            return;
        }
        // Bitmaps under 100 pixels on either side are dropped without being shown.
        if (bitmap.getWidth() < 100 || bitmap.getHeight() < 100) {
            MSCLogger.debug();
        } else {
            final ImageView bgImage = (ImageView) activity.findViewById(R.id.bgImage);
            if (bgImage != null) {
                ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
                int width = DisplayUtil.getScreenWidth();
                float rate = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                layoutParams.width = width;
                // Height follows the bitmap ratio: a 540x960 bitmap on a 1080-wide screen gives a
                // rate of about 1.78 and a height of 1920.
                layoutParams.height = (int) (width * rate);
                bgImage.setVisibility(View.VISIBLE);
                bgImage.setImageBitmap(bitmap);
                bgImage.post(new TranslucentConvertRunnable(activity));
            } else {
                MSCLogger.info(activity.tag, "bgImage is null");
            }
        }
    }

    @Override
    public final void onFailure() {
        MSCLogger.error(activity.tag, "captureActivityScreen failed", hostActivity);
    }
}
