/*
 * Shows one reused modal dialog for showModal and ties its lifetime to page and host events. The
 * dialog and the activity it was built for are kept in fields, and a new ModalDialog is built only
 * when none exists or the caller's activity differs. Resuming a different page, or onDestroy,
 * dismisses and clears the dialog, while container events re-fit its width through
 * ModalDismissTask on the UI thread. Each button tap reports confirm or cancel through onSuccess,
 * carrying the typed text when the modal is editable.
 */
package com.meituan.msi.api.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.ThreadUtils2;
import com.meituan.msi.view.ModalDialog;

import java.lang.ref.WeakReference;

public class ModalApi extends PageLifecycleAdapter implements IModalApi, AppLifecycleListener, LifecycleListener, IContainerEvent {
    /**
     * Held weakly and compared with the caller's activity in showModal to decide whether the kept
     * dialog can be reused.
     */
    public WeakReference<Activity> activityRef;

    /**
     * -1 means no page has resumed yet, so the first onPageResume only records the id.
     */
    public int pageId = -1;

    public ModalDialog dialog;
    /**
     * Used by onDestroy to move dismissal onto the main thread when it is called from elsewhere.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final PageLifecycleAdapter getPageLifecycleCallback() {
        // Returning itself routes page events to onPageResume and onPageHide below.
        return this;
    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onContainerEvent(Object obj) {
        // The width is re-fitted only when the rollback check for this key returns true.
        if (GrayscaleManager.isRollBackBundle("1233200_89446072_fixModalApi")) {
            ThreadUtils2.runOnUiThread(new ModalDismissTask(this));
        }
    }

    @Override
    public final void onDestroy() {
        // Dismissal must run on the main thread; the posted task re-reads the dialog field, which
        // may have changed or been cleared before it runs.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }
    }

    @Override
    public final void onPageResume(int pageId, PageInfo pageInfo) {
        // Example: with pageId -1, page 3 resumes and is only recorded; if page 5 then resumes,
        // the dialog is dismissed, cleared and 5 is recorded.
        if (this.pageId != pageId && this.pageId != -1) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
        this.pageId = pageId;
    }

    @Override
    public final void onPageHide() {

    }

    @MsiApiDefaultImpl
    @Override
    public final void showModal(ModalParam param, IMsiContext iMsiContext) {
        final MsiContext context = (MsiContext) iMsiContext;
        // Same lifecycle gate as showActionSheet, but a finishing activity is not rejected here.
        if (Lifecycle.State.STARTED.equals(context.getLifecycleState())
                || Lifecycle.State.CREATED.equals(context.getLifecycleState())
                || Lifecycle.State.DESTROYED.equals(context.getLifecycleState())
                || context.getActivity() == null) {
            context.onError("fail to show dialog in background", ApiError.systemError(58999));
            return;
        }
        final boolean showCancel = param.showCancel;
        final String title = param.title;
        final String content = param.content;
        final String cancelText = param.cancelText;
        final String confirmText = param.confirmText;
        final String cancelColor = param.cancelColor;
        final String confirmColor = param.confirmColor;

        final Activity activity = context.getActivity();
        final Activity dialogActivity = this.activityRef == null ? null : activityRef.get();
        // A dialog built for an earlier activity is replaced; the same activity reuses it and only
        // its contents are refreshed below.
        if (dialog == null || dialogActivity != activity) {
            dialog = new ModalDialog(activity, param);
            activityRef = new WeakReference<>(activity);
        }

        dialog.updateContentMode(param);
        // Back press and outside touch cannot cancel the modal, so the caller only gets a result
        // from the buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setMessage(content, param.editable);

        if (showCancel) {
            dialog.setLeftButtonTextColor(cancelColor);
            dialog.setLeftButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModalResponse modalResponse = new ModalResponse();

                    // Typed text is read at tap time and only for editable modals; otherwise
                    // content stays unset.
                    if (param.editable) {
                        if (dialog.editText != null && dialog.editText.getText() != null) {
                            modalResponse.content = dialog.editText.getText().toString();
                        }
                    }

                    modalResponse.cancel = true;

                    context.onSuccess(modalResponse);
                }
            });
        }
        // When showCancel is false, a reused dialog's earlier left-button listener is left in
        // place but hidden.
        dialog.setLeftButtonVisibility(showCancel ? View.VISIBLE : View.GONE);

        dialog.setRightButtonTextColor(confirmColor);
        dialog.setRightButton(confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ModalResponse modalResponse = new ModalResponse();

                if (param.editable) {
                    if (dialog.editText != null && dialog.editText.getText() != null) {
                        modalResponse.content = dialog.editText.getText().toString();
                    }
                }

                modalResponse.confirm = true;

                // Each tap calls onSuccess, so tapping again on the same dialog reports again.
                context.onSuccess(modalResponse);
            }
        });

        dialog.show();
    }
}
