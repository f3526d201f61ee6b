/*
 * Handles the setStatusBarStyle call on the UI thread: it applies the icon style, optionally
 * recolors the status bar, and then reports either success or system error 20010 through the
 * MsiContext.
 */
package com.meituan.msi.api.systemui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.common.utils.StatusBarUtils;

/**
 * 用于设置状态栏的颜色和样式
 */
public class StatusBarApi implements IMsiApi {

    @MsiApiMethod(name = "setStatusBarStyle", request = StatusBarStyleParam.class, onUiThread = true)
    public void setStatusBarStyle(StatusBarStyleParam param, final MsiContext msiContext) {
        // Only an exact "black" picks the dark style; "white", null or any other value gives
        // false.
        boolean isBlack = TextUtils.equals(param.style, StatusBarStyleParam.STYLE_BLACK);
        Activity activity = msiContext.getActivity();
        Pair<Boolean, String> result = null;
        String backgroundColor = param.backgroundColor;

        // Any exception thrown in this block ends in onError, including one from Color.parseColor
        // on a string it cannot parse. The style set on the first line stays applied even when the
        // color step then fails.
        try {
            StatusBarUtils.setStatusBarStyle(isBlack, activity);
            if (!TextUtils.isEmpty(backgroundColor)) {
                // Android draws the color passed to setStatusBarColor only when the window draws
                // system bar backgrounds and the translucent status flag is clear, so both flags
                // change before the color is set.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.parseColor(backgroundColor));
            }
            result = new Pair<>(true, null);
        } catch (Exception e) {
            result = new Pair<>(false, e.getMessage());
        }

        if (result.first) {
            msiContext.onSuccess(null);
        } else {
            msiContext.onError("StatusBarUtils.setStatusBarStyleLight() exception : " + result.second,
                    ApiError.systemError(20010));
        }
    }
}
