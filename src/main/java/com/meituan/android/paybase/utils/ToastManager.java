/*
 * Shows styled snackbar toasts and shows the latest one again when another activity resumes soon
 * after. A ToastConfig is built with chained setters. showNow or showDelayed then stores it as the
 * single manager's currentConfig with a start time and shows it, either at once or through
 * MainThread2. The lifecycle callback is registered on the application when the manager is
 * created. On each resume it re-shows the toast in a different activity while the time window is
 * open.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.ui.MainThread2;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

public final class ToastManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built manager.
     */
    public static volatile ToastManager instance;
    /**
     * The most recent config passed to showNow or showDelayed; the resume callback reads and can
     * clear it.
     */
    public ToastConfig currentConfig;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            ToastConfig config = currentConfig;
            if (config != null) {
                // Delayed toasts stay eligible until the start time plus the delay. With a start
                // at t=0 and a delay of 2000, a resume at t=1500 in a different activity shows the
                // toast there. This branch never clears currentConfig.
                if (config.getDelay() > 0) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime < config.getStartTime() + config.getDelay()
                            && (config.getActivityRef() == null || config.getActivityRef().get() != activity)) {
                        showToast(activity, config);
                    }
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Immediate toasts are re-shown for 1000 ms either side of the start, and a
                    // later resume drops the config. With a start at t=0, a resume at t=800
                    // re-shows the toast and a resume at t=1200 clears it.
                    if (Math.abs(currentTime - config.getStartTime()) <= 1000) {
                        if (config.getActivityRef() == null || config.getActivityRef().get() != activity) {
                            showToast(activity, config);
                        }
                    } else {
                        currentConfig = null;
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Registers on the activity's application, so the callback stays registered after that
     * activity is gone.
     */
    public ToastManager(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The activity is used only when the first instance is created; later calls ignore it.
     */
    public static ToastManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager(activity);
                }
            }
        }
        return instance;
    }

    public final void showToast(Activity activity, ToastConfig config) {
        // Records which activity shows the toast, so the resume callback does not show it again in
        // that activity.
        config.activityRef = new WeakReference<>(activity);
        String text = config.text;
        // 0: long duration, -1: short duration
        SnackbarBuilder snackbarBuilder = new SnackbarBuilder(activity, text, config.longDuration ? 0 : -1);
        snackbarBuilder.setBackgroundColor(activity.getResources().getColor(R.color.paybase__toast_background_color));
        snackbarBuilder.setCornerRadius(activity.getResources().getDimensionPixelSize(R.dimen.paybase__toast_radius));
        View snackbarView = snackbarBuilder.getView();
        View snackbarStatusView = null;
        // Text size, detail and icon are applied only when the snackbar view is a LinearLayout;
        // otherwise the snackbar shows with its default styling.
        if (snackbarView instanceof LinearLayout) {
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            if (null != textView) {
                textView.setTextSize(16f);
                // When there is a detail, the plain text is replaced by the combined text and
                // detail from ToastUtils.
                if (!TextUtils.isEmpty(config.detail)) {
                    textView.setText(ToastUtils.buildDetailText(text, config.detail,
                            activity.getResources().getColor(R.color.paybase__black3)));
                }
            }
            // Only the success and exception types get an icon; any other type, including null,
            // gets none.
            if (ToastUtils.ToastType.TOAST_TYPE_SUCCESS == config.type) {
                snackbarStatusView = View.inflate(activity, R.layout.paybase__toast_icon_right, null);
            } else if (ToastUtils.ToastType.TOAST_TYPE_EXCEPTION == config.type) {
                snackbarStatusView = View.inflate(activity, R.layout.paybase__toast_icon_error, null);
            }
            if (null != snackbarStatusView) {
                snackbarBuilder.addCustomView(snackbarStatusView);
            }
        }

        snackbarBuilder.show();
    }

    public final static class ToastConfig {
        public ToastUtils.ToastType type;
        public boolean longDuration;
        public String text;
        public String detail;
        public long delay;
        public WeakReference<Activity> activityRef;
        public long startTime;

        /**
         * currentConfig and startTime are set before showing, so the resume window is measured
         * from this call.
         */
        public final void showNow(Activity activity) {
            ToastManager manager = getInstance(activity);
            manager.currentConfig = this;
            startTime = System.currentTimeMillis();
            manager.showToast(activity, this);
        }

        /**
         * Storing the delay sends the resume callback to its delayed branch. A delay of zero or
         * less on the main thread shows the toast at once.
         */
        public final void showDelayed(Activity activity, long delay) {
            this.delay = delay;
            ToastManager manager = getInstance(activity);
            manager.currentConfig = this;
            startTime = System.currentTimeMillis();
            MainThread2.runOnMainDelayed(new ShowToastTask(manager, activity, this), delay);
        }

        public final long getDelay() {
            return delay;
        }

        public final WeakReference<Activity> getActivityRef() {
            return activityRef;
        }

        public final long getStartTime() {
            return startTime;
        }

        /**
         * Each setter returns this, so a config can be built in one chained expression.
         */
        public final ToastConfig setLongDuration(boolean longDuration) {
            this.longDuration = longDuration;
            return this;
        }

        public final ToastConfig setText(String text) {
            this.text = text;
            return this;
        }

        public final ToastConfig setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public final ToastConfig setType(ToastUtils.ToastType type) {
            this.type = type;
            return this;
        }
    }
}
