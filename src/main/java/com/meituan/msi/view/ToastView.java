/*
 * Shows a toast or loading indicator inside an inflated layout, made of a text line plus a success
 * icon, a loaded image or a progress spinner, placed at the top, center or bottom. show fills in
 * defaults on the caller's parameters, sets the text and touch mask, then takes either the loading
 * path or the toast path. The toast path picks one of nine layout types, and each applies one
 * arrangement method plus one position method. Non-loading toasts post a shared hide runnable on
 * the handler, which hides the view and removes it from its parent. requestCreator is set by show
 * and read later by setImage.
 */
package com.meituan.msi.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.msi.api.toast.ToastApiParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.AccessibilityUtils;
import com.meituan.msi.util.DisplayUtils;
import com.meituan.msi.util.MsiUtils;
import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.retail.v.android.R;
import com.squareup.picasso.RequestCreator;

public final class ToastView extends LinearLayout {
    public LinearLayout toastContainer;
    public ImageView toastImage;
    public ProgressBar loadingProgress;
    public TextView toastText;
    public Handler handler;
    /**
     * Status bar plus title bar height, captured once at construction; layoutTop adds it under the
     * 40 dp top padding.
     */
    public int topOffset;
    /**
     * Replaced on every show call, so a value passed to setRequestCreator earlier does not survive
     * a show.
     */
    public RequestCreator requestCreator;
    /**
     * Also drives isShowing, which reports false for a visible toast without a mask.
     */
    public boolean mask = false;
    public final HideRunnable hideRunnable = new HideRunnable();

    public ToastView(final Context context) {
        super(context);

        setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setVisibility(GONE);

        inflate(context, R.layout.msi_toast_view, this);
        toastContainer = findViewById(R.id.toast_container);
        toastImage = findViewById(R.id.toast_image);
        loadingProgress = findViewById(R.id.toast_loading);
        toastText = findViewById(R.id.toast_text);

        topOffset = MsiUtils.getStatusBarHeight() + MsiUtils.getTitleBarHeight();


        // The no-argument Handler binds to the constructing thread's Looper, so the view must be
        // built on a thread that has one, normally the main thread.
        handler = new Handler();
    }

    public void setMask(boolean mask) {
        if (mask) {
            // The listener consumes every touch delivered to this view while the mask is on.
            this.setOnTouchListener(new MaskTouchListener());
        } else {
            this.setOnTouchListener(null);
        }
        this.mask = mask;
    }

    public final boolean isShowing() {
        // Only a visible, masked toast counts as showing.
        return mask && getVisibility() == VISIBLE;
    }

    /**
     * Toast show
     */
    public final void show(Boolean isLoading, ToastApiParam apiParam, final MsiContext msiContext, boolean enableAccessibility) {
        // Built before any branching, even for loading toasts or an empty image; setImage uses it
        // only for a custom image.
        this.requestCreator = FileSizeUtils.createRequestCreator(msiContext.getActivity(), apiParam.image, msiContext);
        cancelHide();
        // Defaults are written back into the caller's apiParam, so the same object carries the
        // normalized values afterwards.
        if (apiParam.fontSize <= 0) {
            apiParam.fontSize = 14;
        }
        if (apiParam.textMaxLines <= 0) {
            apiParam.textMaxLines = 2;
        }
        // A left icon forces a single text line even if the caller asked for more.
        if ("left".equals(apiParam.iconPosition)) {
            apiParam.textMaxLines = 1;
        }
        if (TextUtils.isEmpty(apiParam.iconPosition)) {
            apiParam.iconPosition = "top";
        }
        if (TextUtils.isEmpty(apiParam.toastPosition)) {
            apiParam.toastPosition = "center";
        }
        // Any icon other than "none" or "loading", including null or an unknown name, becomes
        // "success".
        if (!"none".equals(apiParam.icon) && !"loading".equals(apiParam.icon)) {
            apiParam.icon = "success";
        }

        this.setVisibility(VISIBLE);
        toastText.setVisibility(VISIBLE);
        toastText.setText(apiParam.title);
        toastText.setTextSize(apiParam.fontSize);
        toastText.setMaxLines(apiParam.textMaxLines);
        AccessibilityUtils.focusForAccessibility(toastText, enableAccessibility);
        setMask(apiParam.mask);

        if (isLoading) {
            setLoadingStyle(apiParam);
        } else {
            setToastStyle(apiParam);
        }

        // 非 Loading 时按 duration 延时隐藏 Toast
        if (!isLoading) {
            // Clears every pending callback on this handler before scheduling, so a newer toast's
            // duration replaces an older one's. Loading toasts post nothing and stay until hidden
            // explicitly.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(hideRunnable, apiParam.duration);
        }
    }

    /**
     * Toast hide
     */
    private final class HideRunnable implements Runnable {
        @Override
        public void run() {
            // Besides hiding, the view is detached from its parent, so it must be added again
            // before the next show is visible.
            ToastView.this.setVisibility(GONE);
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(ToastView.this);
            }
        }
    }

    /**
     * 遮罩开启时拦截触摸事件
     */
    private static final class MaskTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Removes only the pending hide runnable; other handler messages stay queued.
     */
    public final void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Unlike the timed hide, this leaves the view attached to its parent.
     */
    public final void hideImmediately() {
        setVisibility(GONE);
        cancelHide();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelled on detach so the hide runnable does not fire for a view no longer in a window.
        cancelHide();
        super.onDetachedFromWindow();
    }

    /**
     * Toast Style
     */
    public enum ToastLayoutType {
        TopIconCenterToast,     //图标在上 垂直居中
        TopIconTopToast,        //图标在上 顶部
        TopIconBottomToast,     //图标在上 底部
        LeftIconCenterToast,    //图标在左 垂直居中
        LeftIconTopToast,       //图标在左 顶部
        LeftIconBottomToast,    //图标在左 底部
        NoneIconCenterToast,    //无图标 垂直居中
        NoneIconTopToast,       //无图标 顶部
        NoneIconBottomToast     //无图标 底部
    }

    private RequestCreator getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(RequestCreator requestCreator) {
        this.requestCreator = requestCreator;
    }

    /**
     * Toast Loading 样式
     */
    private void setLoadingStyle(ToastApiParam apiParam) {
        // The spinner always sits above the text for loading, whatever iconPosition or
        // toastPosition say.
        setImage("loading");
        setLoadingIconTop(apiParam);
    }

    /**
     * 根据布局设置Toast样式
     */
    private void setToastStyle(ToastApiParam apiParam) {
        String image = apiParam.image;
        String icon = apiParam.icon;
        // A non-empty image takes precedence over the icon name.
        if (!TextUtils.isEmpty(image)) {
            setImage(image);
        } else {
            setImage(icon);
        }

        ToastLayoutType type;

        // Text-only layout is chosen only when there is no image and the icon is "none". Example:
        // empty image, icon "none", toastPosition "top" gives NoneIconTopToast, which calls
        // layoutTextOnly and then layoutTop. Any toastPosition other than "top" or "bottom" falls
        // through to the centered type.
        if (TextUtils.isEmpty(apiParam.image) && "none".equals(apiParam.icon)) {
            if ("top".equals(apiParam.toastPosition)) {
                type = ToastLayoutType.NoneIconTopToast;
            } else if ("bottom".equals(apiParam.toastPosition)) {
                type = ToastLayoutType.NoneIconBottomToast;
            } else {
                type = ToastLayoutType.NoneIconCenterToast;
            }
        } else {
            // Any iconPosition other than "left", including the default "top", selects the
            // icon-above layouts.
            if ("left".equals(apiParam.iconPosition)) {
                if ("top".equals(apiParam.toastPosition)) {
                    type = ToastLayoutType.LeftIconTopToast;
                } else if ("bottom".equals(apiParam.toastPosition)) {
                    type = ToastLayoutType.LeftIconBottomToast;
                } else {
                    type = ToastLayoutType.LeftIconCenterToast;
                }
            } else {
                if ("top".equals(apiParam.toastPosition)) {
                    type = ToastLayoutType.TopIconTopToast;
                } else if ("bottom".equals(apiParam.toastPosition)) {
                    type = ToastLayoutType.TopIconBottomToast;
                } else {
                    type = ToastLayoutType.TopIconCenterToast;
                }
            }
        }

        setToastLayoutByType(type);
    }

    private void setToastLayoutByType(ToastLayoutType type) {
        // Every enum value is handled; each case pairs one arrangement of the icon and text with
        // one position of the whole toast.
        switch (type) {
            case TopIconTopToast:
                layoutVertical();
                layoutTop();
                break;
            case TopIconCenterToast:
                layoutVertical();
                layoutCenter();
                break;
            case TopIconBottomToast:
                layoutVertical();
                layoutBottom();
                break;
            case LeftIconTopToast:
                layoutHorizontal();
                layoutTop();
                break;
            case LeftIconCenterToast:
                layoutHorizontal();
                layoutCenter();
                break;
            case LeftIconBottomToast:
                layoutHorizontal();
                layoutBottom();
                break;
            case NoneIconTopToast:
                layoutTextOnly();
                layoutTop();
                break;
            case NoneIconCenterToast:
                layoutTextOnly();
                layoutCenter();
                break;
            case NoneIconBottomToast:
                layoutTextOnly();
                layoutBottom();
                break;
        }
    }

    /**
     * Toast 纯文字提示
     */
    public final void layoutTextOnly() {

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toastText.setLayoutParams(textParams);
        // Text-only toasts get 10 dp padding on all sides and may widen to 300 dp. The container's
        // orientation is left unchanged because the icon and spinner are already gone.
        toastText.setPadding(DisplayUtils.dpToPxInt(10), DisplayUtils.dpToPxInt(10), DisplayUtils.dpToPxInt(10), DisplayUtils.dpToPxInt(10));
        toastText.setMaxWidth(DisplayUtils.dpToPxInt(300));
    }

    /**
     * Toast 图标在左, 文字在右
     */
    public final void layoutHorizontal() {

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        toastContainer.setOrientation(HORIZONTAL);
        // The 16 dp right margin on the text mirrors the icon's 16 dp left margin, keeping both
        // ends of the row balanced.
        textParams.rightMargin = DisplayUtils.dpToPxInt(16);

        toastText.setLayoutParams(textParams);
        toastText.setMaxWidth(DisplayUtils.dpToPxInt(110));
        toastText.setPadding(0, 0, 0, 0);

        imageParams.width = DisplayUtils.dpToPxInt(18);
        imageParams.height = DisplayUtils.dpToPxInt(18);
        // An 18 dp icon with 15 dp top and bottom margins gives a row 48 dp tall; the 6 dp right
        // margin separates it from the text.
        imageParams.setMargins(DisplayUtils.dpToPxInt(16), DisplayUtils.dpToPxInt(15), DisplayUtils.dpToPxInt(6), DisplayUtils.dpToPxInt(15));

        toastImage.setLayoutParams(imageParams);
    }

    /**
     * Toast 图标在上, 文字在下
     */
    public final void layoutVertical() {

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPxInt(40), DisplayUtils.dpToPxInt(40));

        toastContainer.setOrientation(VERTICAL);

        toastText.setLayoutParams(textParams);
        toastText.setMaxWidth(DisplayUtils.dpToPxInt(110));
        toastText.setPadding(0, DisplayUtils.dpToPxInt(10), 0, DisplayUtils.dpToPxInt(20));
        toastText.setGravity(Gravity.CENTER);

        // The 35 dp side margins around the 40 dp icon make a 110 dp column (35 + 40 + 35),
        // matching the text's 110 dp maximum width.
        imageParams.setMargins(DisplayUtils.dpToPxInt(35), DisplayUtils.dpToPxInt(30), DisplayUtils.dpToPxInt(35), 0);
        toastImage.setLayoutParams(imageParams);
    }

    /**
     * Toast Loading 图标在上, 文字在下
     */
    private void setLoadingIconTop(ToastApiParam apiParam) {
        // Repeats the vertical layout, but applies the icon sizing to the progress bar instead of
        // the image view.
        toastContainer.setOrientation(VERTICAL);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toastText.setLayoutParams(textParams);
        toastText.setMaxWidth(DisplayUtils.dpToPxInt(110));
        toastText.setPadding(0, DisplayUtils.dpToPxInt(10), 0, DisplayUtils.dpToPxInt(20));
        toastText.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPxInt(40), DisplayUtils.dpToPxInt(40));
        imageParams.setMargins(DisplayUtils.dpToPxInt(35), DisplayUtils.dpToPxInt(30), DisplayUtils.dpToPxInt(35), 0);
        loadingProgress.setLayoutParams(imageParams);
    }


    /**
     * Toast 居中显示
     */
    public final void layoutCenter() {
        // Padding is reset because an earlier top or bottom layout on the same view may have left
        // padding in place.
        this.setGravity(Gravity.CENTER);
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * Toast 顶部显示
     */
    public final void layoutTop() {
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // For example, with 40 dp at 3x density as 120 px and topOffset as 200 px, the toast
        // starts 320 px from the top.
        this.setPadding(DisplayUtils.dpToPxInt(0), DisplayUtils.dpToPxInt(40) + topOffset, DisplayUtils.dpToPxInt(0), DisplayUtils.dpToPxInt(0));
    }

    /**
     * Toast 底部显示
     */
    public final void layoutBottom() {
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The 40 dp bottom padding lifts the toast off the bottom edge; the top padding from a
        // previous layoutTop is cleared.
        this.setPadding(DisplayUtils.dpToPxInt(0), DisplayUtils.dpToPxInt(0), DisplayUtils.dpToPxInt(0), DisplayUtils.dpToPxInt(40));
    }


    /**
     * Toast setImage
     */
    private void setImage(String image) {
        // Exactly one of the image view and the spinner is visible, except for "none", which hides
        // both.
        if ("none".equals(image)) {
            loadingProgress.setVisibility(GONE);
            toastImage.setVisibility(GONE);
        } else if (TextUtils.isEmpty(image) || "success".equals(image)) {
            loadingProgress.setVisibility(GONE);
            toastImage.setVisibility(VISIBLE);
            toastImage.setImageResource(R.drawable.msi_success);
        } else if ("loading".equals(image)) {
            loadingProgress.setVisibility(VISIBLE);
            toastImage.setVisibility(GONE);
        } else {
            loadingProgress.setVisibility(GONE);
            toastImage.setVisibility(VISIBLE);
            // Any other non-empty value is treated as a custom image and loaded through the
            // creator built in show; if that creator is null, the image view is shown with
            // whatever drawable it already had.
            RequestCreator requestCreator = getRequestCreator();
            if (requestCreator != null) {
                requestCreator.into(toastImage);
            }
        }
    }
}
