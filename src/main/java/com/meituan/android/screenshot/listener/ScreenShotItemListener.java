package com.meituan.android.screenshot.listener;

import android.app.Activity;

import com.meituan.android.screenshot.model.ScreenShotItemModel;

/**
 * Told that an item of the screenshot float window was tapped.
 */
public interface ScreenShotItemListener {
    void onItemClick(Activity activity, ScreenShotItemModel model, String imageUri, int position);
}
