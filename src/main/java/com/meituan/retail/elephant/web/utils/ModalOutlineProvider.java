/*
 * Rounds the corners of a modal container by reporting a rounded rectangle as the view's outline.
 * The mode chooses which edge the rectangle is pushed past by one radius; clipping then hides the
 * rounding on that edge and keeps it on the others.
 */
package com.meituan.retail.elephant.web.utils;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * 为modal圆角提供一个Provider
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class ModalOutlineProvider extends android.view.ViewOutlineProvider {

    public int mode;
    public int radius;

    /**
     * @param mode modal的位置
     */
    public ModalOutlineProvider(int mode) {
        this.mode = mode;
        // The radius is fixed at 21dp, converted to pixels with the application context when the
        // provider is created.
        this.radius = ScreenUtils.dpToPx(AppInitManager.getAppContext(), 21.0F);
    }

    @Override
    public final void getOutline(final View view, final Outline outline) {
        switch (mode) {
            // The rectangle starts one radius above the view, so the top corners fall outside the
            // clip and only the bottom corners show as rounded.
            case 2:
                // 上凸
                outline.setRoundRect(0, -radius, view.getWidth(), view.getHeight(), radius);
                break;
            case 3:
                // 左凸
                outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight(), radius);
                break;
            case 4:
                // 右凸 +
                outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight(), radius);
                break;
            // 0中间弹窗 or 1底部弹窗 or 其余等同于底部弹窗
            case 0:
                // Mode 0 keeps the rectangle equal to the view bounds, so all four corners are
                // rounded.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                break;
            default:
                // 下凸
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
                break;
        }
    }
}
