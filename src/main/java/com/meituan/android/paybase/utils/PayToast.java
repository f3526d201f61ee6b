/*
 * Styles a snackbar as a toast: create attaches it to a dialog window's decor view, and show
 * applies the toast background color and corner radius before displaying. When the snackbar view
 * is a LinearLayout, show enlarges the text, merges the optional message into it and adds a
 * success or error icon chosen by toastType. setMessage and setToastType must be called before
 * show, since show reads message and toastType at that moment.
 */
package com.meituan.android.paybase.utils;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class PayToast extends SnackbarBuilder {

    public String text;
    public String message;
    public ToastUtils.ToastType toastType;

    public PayToast(@NonNull View containerView, CharSequence text, int duration) {
        super(containerView, text, duration);
        // text must be non-null because toString is called on it; create checks this before
        // constructing.
        this.text = text.toString();
    }

    public static PayToast create(@NonNull Dialog dialog, CharSequence charSequence, int duration) {

        Window window = dialog.getWindow();
        if (window == null
                || window.getDecorView() == null
                || charSequence == null) {
            // A dialog without a window or decor view, or a null text, yields null, so callers
            // must check the result before calling show.
            return null;
        }

        View containerView = window.getDecorView();

        return new PayToast(containerView, charSequence, duration);


    }

    @Override
    public final void show() {

        View toastView = getView();

        if (toastView == null) {
            return;
        }

        this.setBackgroundColor(getView().getContext().getResources().getColor(R.color.paybase__toast_background_color));
        this.setCornerRadius(toastView.getContext().getResources().getDimensionPixelSize(R.dimen.paybase__toast_radius));

        if (toastView instanceof LinearLayout) {

            // 适当增大 text 默认 size
            TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setTextSize(16);
            }

            // 同时展示标题以及副标题的内容
            TextView subMsg = (TextView) toastView.findViewById(R.id.snackbar_text);
            // The combined title and message are set into the same snackbar_text view whose size
            // was raised to 16 just above.
            if (subMsg != null && !TextUtils.isEmpty(message)) {
                subMsg.setText(ToastUtils.buildTitleWithMessage(text, message, toastView.getContext().getResources().getColor(R.color.paybase__black3)));
            }

            // 展示图标
            View customView = null;
            // 插入 customView
            if (ToastUtils.ToastType.TOAST_TYPE_SUCCESS == this.toastType) {
                customView = LinearLayout.inflate(toastView.getContext(), R.layout.paybase__toast_icon_right, null);
            } else if (ToastUtils.ToastType.TOAST_TYPE_EXCEPTION == this.toastType) {
                customView = LinearLayout.inflate(toastView.getContext(), R.layout.paybase__toast_icon_error, null);
            }

            if (customView != null) {
                ((SnackbarBuilder) this).addCustomView(customView);
            }
        }

        super.show();
    }

    public final PayToast setMessage(String message) {
        this.message = message;
        return this;
    }

    public final PayToast setToastType(ToastUtils.ToastType toastType) {
        this.toastType = toastType;
        return this;
    }

}
