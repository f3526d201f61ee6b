/*
 * Shows at most one loading dialog per activity and hides it on demand, on a timeout, or on user
 * cancel. A static weak-keyed map hands out one holder per activity. A holder moves from READY to
 * SHOW in show, and from SHOW to HIDE in dismiss or on cancel. reset then drops the holder from
 * the map, so the next get creates a fresh READY holder. A main-thread handler drives both the
 * timeout and the delayed switch that makes the dialog cancelable, and the listener hears of the
 * show and of each dismissal, with flags saying how it ended.
 */
package com.meituan.android.neohybrid.neo.loading;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.meituan.android.neohybrid.core.NeoHybridContext;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class LoadingHolder {
    public enum Status {
        READY, SHOW, HIDE, FAIL
    }

    /**
     * Weak keys let a finished activity and its holder be collected even if dismiss never ran.
     */
    private static final Map<Activity, LoadingHolder> holders = new WeakHashMap<>();

    /**
     * Returns the registered holder or creates and registers one. A null activity yields a holder
     * in FAIL, on which show returns at once.
     */
    public static LoadingHolder get(Activity activity) {
        LoadingHolder holder = holders.get(activity);
        if (holder == null) {
            holder = new LoadingHolder(activity);
            holders.put(activity, holder);
        }
        return holder;
    }

    /**
     * Hides without creating a holder and reports cancel=false to the listener.
     */
    public static void hide(Activity activity) {
        LoadingHolder holder = holders.get(activity);
        if (holder != null) {
            holder.dismiss(false);
        }
    }

    private WeakReference<Activity> activityRef;
    public Status status;
    private Runnable hideTimeoutRunnable;
    private Handler mainHandler;
    LoadingListener listener;
    View dialogView;
    LoadingDialog dialog;

    private LoadingHolder(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            mainHandler = new Handler(Looper.getMainLooper());
            // The timeout path reports cancel=true, which tells the listener the dialog closed by
            // timeout rather than through hide.
            hideTimeoutRunnable = () -> dismiss(true);
            status = Status.READY;
        } else {
            status = Status.FAIL;
        }
    }

    public void show(View anchorView, long timeout, long maxVisiblePeriod, boolean canceledOnTouchOutside,
                     boolean firstCanceledOnTouchOnOutside,
                     LoadingListener listener) {
        // One show per holder: in SHOW, HIDE or FAIL, further calls return. A second loading
        // therefore needs the holder to have been reset and a new one fetched with get.
        if (status != Status.READY) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        status = Status.SHOW;
        mainHandler.removeCallbacks(hideTimeoutRunnable);
        setListener(listener);

        dialog = new LoadingDialog(activity, anchorView);
        dialogView = dialog.getLoadingView();

        // The cancelable flag comes from canceledOnTouchOutside, and the touch-outside flag comes
        // from firstCanceledOnTouchOnOutside.
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.setCanceledOnTouchOutside(firstCanceledOnTouchOnOutside);
        // A user cancel reports (view, false, true). The SHOW check stops it from acting once
        // dismiss has already moved the status to HIDE.
        final DialogInterface.OnCancelListener onDialogCancelListener = dialogInterface -> {
            if (status != Status.SHOW) {
                return;
            }
            status = Status.HIDE;
            mainHandler.removeCallbacks(hideTimeoutRunnable);
            if (this.listener != null) {
                this.listener.onDismiss(dialogView, false, true);
            }
            reset();
        };
        if (canceledOnTouchOutside || firstCanceledOnTouchOnOutside) {
            dialog.setOnCancelListener(onDialogCancelListener);
        }
        // once the max visible period has passed, the user may cancel the loading
        Runnable onMaxVisiblePeriodRunnable = () -> {
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.setOnCancelListener(onDialogCancelListener);
            }
        };
        // This comparison runs before timeout gets its default. With timeout 0 and
        // maxVisiblePeriod 3000, the check 3000 < 0 fails, so the delayed switch to cancelable is
        // never posted.
        if (maxVisiblePeriod > 0 && maxVisiblePeriod < timeout) {
            mainHandler.postDelayed(onMaxVisiblePeriodRunnable, maxVisiblePeriod);
        }
        // The listener's onShow runs before dialog.show().
        if (this.listener != null) {
            this.listener.onShow(dialogView);
        }
        dialog.show();

        // A non-positive timeout defaults to 12000 ms.
        if (timeout <= 0) {
            timeout = 12000L;
        }
        mainHandler.postDelayed(hideTimeoutRunnable, timeout);

    }

    public void dismiss(boolean cancel) {

        if (status != Status.SHOW) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // With no dialog on screen there is nothing to hide, and the status stays SHOW.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // HIDE is set before dismissing, so any nested call into dismiss hits the status guard and
        // returns.
        status = Status.HIDE;

        dialog.dismiss();
        if (listener != null) {
            listener.onDismiss(dialogView, cancel, false);
        }
        reset();
    }

    /**
     * Clears the dialog, view and listener and removes this activity's map entry. The holder is
     * then spent, and get returns a new one.
     */
    private void reset() {
        dialog = null;
        dialogView = null;
        listener = null;
        if (activityRef != null) {
            Activity activity = activityRef.get();
            holders.remove(activity);
        }
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Hides only when the context says loading is showing; a null context is ignored.
     */
    public static void hideLoading(NeoHybridContext request) {
        if (request != null && request.isShowingLoading()) {
            hide(request.getActivity());
        }
    }
}
