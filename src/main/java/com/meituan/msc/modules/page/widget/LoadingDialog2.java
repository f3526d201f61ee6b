/*
 * Transparent loading dialog whose layout is inflated in onCreate, which Dialog runs during the
 * first show, so showMessage shows first and only then touches messageView and container. Each
 * showMessage call resizes the container, puts in a fresh white FlowerLoadingView, and sets the
 * message text, margin and text size, each multiplied by the current scale. The scale field
 * persists, so showMessageWithScale also affects later plain showMessage calls. show, dismiss and
 * isShowing log exceptions instead of throwing them.
 */
package com.meituan.msc.modules.page.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.ScreenScaleUtils;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;

/**
 * 弹层的样式的loading。
 */
public final class LoadingDialog2 extends Dialog {

    public TextView messageView;
    public ViewGroup container;

    /**
     * Multiplier for container, icon, message margin and text size; 1 keeps the dp-based defaults.
     */
    public float scale = 1f;

    /**
     * Message top margin as read from the layout on the first showMessage; null until then.
     */
    private Integer baseTopMargin;

    public LoadingDialog2(Context context) {
        super(context, R.style.MSCTransparentDialog);
        setCancelable(true); //当传入的参数为 true 时，对话框可被取消；false 时，不可被取消
        setCanceledOnTouchOutside(false); //点击Dialog外部区域不取消对话框
    }

    public final void showMessage(String message) {
        show();

        // Both views stay null until onCreate has run, so each is checked before use.
        if (container != null) {
            // 设置 container 的宽高
            final int containerSize = ScreenScaleUtils.scaleIntToInt(ScreenUtils.dpToPx(92f), scale);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            params.width = containerSize;
            params.height = containerSize;
            container.setLayoutParams(params);

            // 给 container 加上 icon
            final int iconSize = ScreenScaleUtils.scaleIntToInt(ScreenUtils.dpToPx(30f), scale);
            ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(iconSize, iconSize);
            // Only a FlowerLoadingView at index 0 is removed, so repeated calls keep one icon
            // instead of stacking them; the new icon goes back at index 0.
            View oldIcon = container.getChildAt(0);
            if (oldIcon instanceof FlowerLoadingView) {
                container.removeView(oldIcon);
            }
            FlowerLoadingView flowerLoadingView = new FlowerLoadingView(this.getContext(), true);
            container.addView(flowerLoadingView, 0, iconParams);
        }

        if (messageView != null) {
            // Null or empty messages hide the text view so it takes no layout space.
            if (TextUtils.isEmpty(message)) {
                messageView.setText("");
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }

            // 设置 messageView 的 margin、字号
            LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            // The margin is always scaled from this cached layout value, so repeated calls with
            // the same scale give the same margin instead of compounding, such as a base of 10 at
            // scale 1.5 growing on each call.
            if (baseTopMargin == null) {
                baseTopMargin = messageParams.topMargin;
            }
            messageParams.topMargin = ScreenScaleUtils.scaleIntToInt(baseTopMargin, scale);
            messageView.setLayoutParams(messageParams);
            // The one-argument setTextSize uses sp, so this is 12sp scaled.
            messageView.setTextSize(ScreenScaleUtils.scaleIntToInt(12, scale));
        } else {
            MSCLogger.error("LoadingDialog", "mTextView is null");
        }
    }

    public final void showMessageWithScale(String message, float scale) {
        this.scale = scale;
        showMessage(message);
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            MSCLogger.error("LoadingDialog", e.getMessage());
        }
    }

    @Override
    public final boolean isShowing() {
        try {
            // A failing check is logged and reported as not showing.
            return super.isShowing();
        } catch (Exception e) {
            MSCLogger.error("LoadingDialog", e.getMessage());
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.msc_loading_dialog);

        messageView = (TextView) findViewById(R.id.loading_message);
        container = (ViewGroup) findViewById(R.id.loading_container_dialog);
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (Exception e) {
            MSCLogger.error("LoadingDialog", e.getMessage());
        }
    }
}
