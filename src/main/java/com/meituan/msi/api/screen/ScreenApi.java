/*
 * Reads and changes the calling page activity's window: brightness through its layout attributes,
 * and keep-screen-on and capture protection through window flags. Each method first fetches the
 * window with windowOf and, when that fails, returns without another answer because windowOf has
 * already sent the error.
 */
package com.meituan.msi.api.screen;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * The calling page's screen: its brightness, whether it stays on, and whether it may be captured
 * (hidden: screenshots and recordings are refused). All act on the page activity's window.
 */
public class ScreenApi implements IMsiApi {

    @MsiApiMethod(name = "getScreenBrightness", response = ScreenBrightnessValue.class, onUiThread = true)
    public void getScreenBrightness(MsiContext context) {
        Window window = windowOf(context);
        if (window == null) {
            return;
        }
        // A negative value means the window sets no brightness of its own.
        float value = window.getAttributes().screenBrightness;
        if (value < 0) {
            // The window follows the system setting (0 to 255).
            value = Settings.System.getInt(context.getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        // The answer is in 0 to 1 either way; e.g. a system setting of 128 gives 128 / 255, about
        // 0.50, and a setting that cannot be read counts as 255, i.e. 1.0.
        ScreenBrightnessValue response = new ScreenBrightnessValue();
        response.value = value;
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "setScreenBrightness", request = ScreenBrightnessValue.class, onUiThread = true)
    public void setScreenBrightness(ScreenBrightnessValue param, MsiContext context) {
        // Checked before the window is looked up, so an out-of-range value fails with 10001 even
        // when there is no activity.
        if (param.value < 0 || param.value > 1) {
            context.onError("value should be between 0 and 1", ApiError.clientError(10001));
            return;
        }
        Window window = windowOf(context);
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = param.value;
        // The changed attributes take effect only once they are set back on the window.
        window.setAttributes(attributes);
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "setKeepScreenOn", request = KeepScreenOnParam.class, onUiThread = true)
    public void setKeepScreenOn(KeepScreenOnParam param, MsiContext context) {
        Window window = windowOf(context);
        if (window == null) {
            return;
        }
        // The flag keeps the screen on only while this window is visible.
        if (param.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "setVisualEffectOnCapture", request = VisualEffectParam.class, onUiThread = true)
    public void setVisualEffectOnCapture(VisualEffectParam param, MsiContext context) {
        Window window = windowOf(context);
        if (window == null) {
            return;
        }
        // Calling equals on the constant means a null visualEffect clears the flag, like any value
        // other than hidden.
        if (VisualEffectParam.VISUAL_EFFECT_HIDDEN.equals(param.visualEffect)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        context.onSuccess(null);
    }

    /** The page activity's window; without one the request fails and null is returned. */
    private static Window windowOf(MsiContext context) {
        Activity activity = context.getActivity();
        // Fails the request with 58999 when there is no activity or it has no window, so each
        // caller must stop when this returns null.
        if (activity == null || activity.getWindow() == null) {
            context.onError("activity is null", ApiError.clientError(58999));
            return null;
        }
        return activity.getWindow();
    }
}
