/*
 * Records a view's root window insets under an integer key in CutoutState.rootInsetsMap. It sets
 * CutoutState.owner to true when the display cutout reports at least one bounding rect.
 */
package com.meituan.msi.util;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/**
 * 刘海屏监听器
 */
public final class DisplayCutoutListener implements View.OnApplyWindowInsetsListener {
    public final Integer key;
    public final View view;

    public DisplayCutoutListener(Integer key, View view) {
        this.key = key;
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Stored before the null check, so a null insets value is recorded under the key too.
        CutoutState.rootInsetsMap.put(key, view.getRootWindowInsets());
        //获取刘海屏机器
        if (view.getRootWindowInsets() != null) {
            DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                List<Rect> rectList = displayCutout.getBoundingRects();
                if (rectList != null && rectList.size() > 0) {
                    CutoutState.owner = true; //刘海屏机器
                }
            }
        }

        // Detaches itself so the recording happens once per registration. Returning the view's own
        // onApplyWindowInsets keeps the default inset handling in place.
        view.setOnApplyWindowInsetsListener(null);
        return v.onApplyWindowInsets(insets);
    }
}
