/*
 * Measures the soft keyboard height for an activity and reports it, with the current orientation,
 * to a KeyboardHeightListener. The provider is itself a zero-width, full-height popup that
 * requests input-method resizing, so the popup's visible display frame shrinks when the keyboard
 * opens. A global layout listener on the popup content watches that frame and calls
 * handleOnGlobalLayout. That method turns the gap below the frame into a height and filters out
 * gaps the size of the navigation bar. Callers set a listener, call show once the activity's
 * content view is attached, and call release when done.
 */
package com.meituan.msc.modules.api.input;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.SystemBarUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;

public final class KeyboardHeightProvider extends PopupWindow {
    public Activity activity;
    public View contentView;
    /**
     * Holds the absolute value of the last reported height; together with lastUpdateTime it
     * suppresses a repeat of the same height within 100 ms.
     */
    public int lastHeight;
    public long lastUpdateTime;
    public KeyboardHeightListener listener;
    public ViewTreeObserver.OnGlobalLayoutListener listener1;
    public int orientation;
    public View rootView;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        this.contentView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.msc_appbrand_popupwindow, null, false);
        setContentView(this.contentView);
        // With the input method needed, the popup is resized by the keyboard and its frame
        // reflects the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.rootView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup invisible; -1 is MATCH_PARENT, so the frame spans the window
        // height and its bottom follows the top of the keyboard.
        setWidth(0);
        setHeight(-1);
        this.listener1 = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int previousHeight = 0;

            @Override
            public final void onGlobalLayout() {
                if (KeyboardHeightProvider.this.contentView != null && activity != null) {
                    Rect rect = new Rect();
                    KeyboardHeightProvider.this.contentView.getWindowVisibleDisplayFrame(rect);
                    int height = rect.height();
                    // Only jumps of more than 200 px from the last recorded height count, so small
                    // layout changes are ignored; previousHeight starts at 0, so the first layout
                    // of a normal-sized frame always triggers. Example: 2000 to 1200 triggers,
                    // 2000 to 1900 does not.
                    if (height - this.previousHeight > 200 || this.previousHeight - height > 200) {
                        this.previousHeight = rect.height();
                        KeyboardHeightProvider.handleOnGlobalLayout(KeyboardHeightProvider.this);
                    }
                }
            }
        };
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.listener1);
    }

    public static void handleOnGlobalLayout(KeyboardHeightProvider provider) {
        if (provider.activity == null) {
            MSCLogger.log("KeyboardHeightProvider", "handleOnGlobalLayout activity is null!");
            return;
        }
        DisplayUtil.updateDisplayMetrics(provider.activity);
        int realScreenHeight = DisplayUtil.getRealScreenHeight();
        Rect rect = new Rect();
        provider.contentView.getWindowVisibleDisplayFrame(rect);
        int orientation = provider.activity == null ? provider.orientation : provider.activity.getResources().getConfiguration().orientation;
        provider.orientation = orientation;
        // The candidate keyboard height is the distance from the frame's bottom to the real screen
        // bottom; a real height of 2400 and a bottom of 1500 give 900.
        int i = realScreenHeight - rect.bottom;
        // A bottom that lies within the top third of the screen (below 800 on a 2400 px screen) is
        // treated as a bad reading and dropped without notifying.
        if (rect.bottom < realScreenHeight / 3) {
            MSCLogger.log("KeyboardHeightProvider", "handleOnGlobalLayout 部分机型回调双倍键盘高度!");
            return;
        }
        MSCLogger.trace();
        int displayHeight = DisplayUtil.getScreenHeight(provider.activity);
        // A frame as tall as the usable display, or one ending at its bottom, means no keyboard
        // covers it.
        if (displayHeight == rect.bottom - rect.top || displayHeight == rect.bottom) {
            MSCLogger.trace();
            i = 0;
        }
        if (SystemBarUtils.isHuaweiOrHonor()) {
            // On devices that SystemBarUtils flags, any gap under 300 px is taken as system bars
            // rather than a keyboard.
            if (i < 300) {
                MSCLogger.trace();
                i = 0;
            }
        } else {
            int visibleNavigationBarHeight = SystemBarUtils.getVisibleNavigationBarHeight(provider.activity);
            MSCLogger.trace();
            boolean notAdjustNothing = provider.activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            // getRootWindowInsets exists only from API 23.
            if (!notAdjustNothing && visibleNavigationBarHeight == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                visibleNavigationBarHeight = provider.activity.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetBottom();
                MSCLogger.trace();
            }
            // A gap exactly equal to the navigation bar is the bar itself; with a real height of
            // 2400, a bottom of 2268 and a 132 px bar, the height becomes 0.
            if (visibleNavigationBarHeight == realScreenHeight - rect.bottom) {
                MSCLogger.trace();
                i = 0;
            }
        }
        MSCLogger.trace();
        // Notifies when the height changes or when at least 100 ms have passed since the last
        // notification, so the same height arriving twice within 100 ms is reported once.
        if (provider.lastHeight != Math.abs(i) || SystemClock.elapsedRealtime() - provider.lastUpdateTime >= 100) {
            provider.lastHeight = Math.abs(i);
            if (i == 0) {
                provider.notifyHeightChanged(0, orientation);
            } else if (orientation == 1) {
                provider.notifyHeightChanged(i, orientation);
            } else {
                provider.notifyHeightChanged(i, orientation);
            }
            provider.lastUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Detaches the layout listener and drops the listener and activity references, so
     * handleOnGlobalLayout logs and returns if it is called afterwards; errors from dismiss are
     * ignored.
     */
    public final void release() {
        this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.listener1);
        this.listener = null;
        this.activity = null;
        try {
            dismiss();
        } catch (Throwable unused) {
        }
    }

    public final void notifyHeightChanged(int height, int orientation) {
        KeyboardHeightListener keyboardHeightListener = this.listener;
        if (keyboardHeightListener != null) {
            keyboardHeightListener.onKeyboardHeightChanged(height, orientation);
        }
    }

    public final void show() {
        // Showing needs an attached root view (one with a window token) and an activity that is
        // not finishing; otherwise the call does nothing and can be repeated later.
        if (!isShowing() && this.rootView != null && this.rootView.getWindowToken() != null && this.activity != null && !this.activity.isFinishing()) {
            setBackgroundDrawable(new ColorDrawable(0));
            try {
                // The popup is anchored to the activity's content view at offset 0,0, and a
                // failure to show is logged rather than thrown.
                showAtLocation(this.rootView, 0, 0, 0);
            } catch (Exception e) {
                MSCLogger.logException("KeyboardHeightProvider", e);
            }
        }
    }

    public final void setListener(KeyboardHeightListener keyboardHeightListener) {
        this.listener = keyboardHeightListener;
    }
}
