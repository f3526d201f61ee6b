/*
 * Exposes hideKeyboard and showKeyboard as MSI methods that run on the UI thread. Each one needs
 * the context's current activity and acts on the view that has focus in it.
 */
package com.meituan.msi.api.keyboard;

import android.app.Activity;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.retail.client.android.utils.KeyboardUtils;

public class KeyboardApi implements IMsiApi {
    /**
     * 隐藏键盘
     */
    @MsiApiMethod(name = "hideKeyboard", onUiThread = true)
    public void hideKeyboard(MsiContext msiContext) {
        Activity activity = msiContext.getActivity();
        // Without an activity there is no window to act on; both methods answer with system error
        // 58999.
        if (activity == null) {
            msiContext.onError("activity is null", ApiError.systemError(58999));
            return;
        }
        // getCurrentFocus may return null; how that case is handled is left to KeyboardUtils.
        KeyboardUtils.hideSoftInput(activity, activity.getCurrentFocus());
        msiContext.onSuccess(null);
    }

    /**
     * 显示键盘
     */
    @MsiApiMethod(name = "showKeyboard", onUiThread = true)
    public void showKeyboard(MsiContext msiContext) {
        Activity activity = msiContext.getActivity();
        if (activity == null) {
            msiContext.onError("activity is null", ApiError.systemError(58999));
            return;
        }
        // Only showKeyboard catches exceptions, which it maps to client error 57998.
        try {
            KeyboardUtils.showKeyboard(activity, activity.getCurrentFocus());
            msiContext.onSuccess(null);
        } catch (Exception e) {
            msiContext.onError("showKeyboard exception: " + e.getMessage(), ApiError.clientError(57998));
        }

    }
}
