/*
 * Shows a credit promotion banner as a full-width dialog pinned under the status bar, with content
 * built by CreditBannerView from a CreditBannerBean. Three paths all end in dismiss. A tap on the
 * banner goes through DelegatingClickListener kind 0, which first marks clicked. An upward drag is
 * caught by CreditBannerScrollerLayout through ScrollDismisser, and a 3-second timer runs
 * DelegatingRunnable kind 0. dismiss cancels the pending timer and, while the host activity is
 * alive, publishes whether the banner was clicked.
 */
package com.meituan.android.hybridcashier.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.meituan.android.hybridcashier.view.bean.CreditBannerBean;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.ScreenUtils;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.retail.v.android.R;
import com.sankuai.titans.protocol.utils.PublishCenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreditBannerDialog extends PayDialog {
    public Activity activity;
    public CreditBannerBean bannerData;
    /**
     * Created in onCreate and dereferenced in dismiss, so dismiss relies on onCreate having run
     * first.
     */
    public Handler handler;
    public DelegatingRunnable dismissTask;
    /**
     * Set by the banner click listener before it calls dismiss, so the published event says
     * clickAndDismissed instead of dismissed.
     */
    public boolean clicked = false;

    public final class ScrollDismisser implements CreditBannerScrollerLayout.OnScrollListener {

        /**
         * Guarded by isShowing, so a drag after a tap or the timer has already closed the banner,
         * or after the activity began finishing, does not dismiss a second time.
         */
        public final void scrollDis() {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    public CreditBannerDialog(Activity context, CreditBannerBean creditBannerBean) {
        super(context, R.style.hybrid_cashier_credit_banner_theme);
        activity = context;
        bannerData = creditBannerBean;
    }

    @Override
    public final void dismiss() {
        // Clearing all queued work first stops the 3-second task from firing after a manual
        // dismissal.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
        // No event is published once the activity is finishing or destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                JSONObject eventInfo = new JSONObject();
                eventInfo.put("payEvent", clicked ? "clickAndDismissed" : "dismissed");

                PublishCenter.getInstance().publish("pay_guide_top_float_action", eventInfo);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(activity, R.layout.hybrid_cashier_credit_banner_layout, null);
        CreditBannerScrollerLayout sl = contentView.findViewById(R.id.sl_credit_banner_layout);
        sl.setOnScrollListener(new ScrollDismisser());

        // 获取系统状态栏高度
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimen by name; 25 dp is used when it is
        // missing or resolves to zero.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = ReportHelper.dpToPx(activity, 25f);
        }

        // 设置横幅的marginTop为状态栏高度以下
        CardView bannerLayout = contentView.findViewById(R.id.cv_banner_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bannerLayout.getLayoutParams();
        // Only the top margin changes, moving the card below the status bar because the window
        // itself is laid out full screen.
        layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight,
                layoutParams.rightMargin, layoutParams.bottomMargin);
        bannerLayout.setLayoutParams(layoutParams);

        // 设置下横幅内容
        CreditBannerView bannerView = new CreditBannerView(activity, bannerData);
        bannerLayout.addView(bannerView);
        // banner点击
        bannerLayout.setOnClickListener(new DelegatingClickListener(this, 0));
        setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams1 = window.getAttributes();
        window.setGravity(Gravity.TOP);
        layoutParams1.width = ScreenUtils.getScreenWidth(activity);
        // Plain assignment replaces whatever flags the window already had with layout-in-screen
        // and fullscreen.
        layoutParams1.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Short-edge cutout mode, available from API 28, lets the top-gravity window extend into a
        // display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(layoutParams1);
        window.setWindowAnimations(R.style.hybrid_cashier_credit_banner_anim);

        setCanceledOnTouchOutside(true);

        // 3秒后自动关闭
        handler = new Handler(Looper.getMainLooper());
        // Kind 0 makes the runnable dismiss this dialog only if it is still showing.
        dismissTask = new DelegatingRunnable(this, 0);
        handler.postDelayed(dismissTask, 3000);
    }

    @Override
    public final boolean isShowing() {
        // Also requires a live activity, so every isShowing guard in this flow treats a finishing
        // or destroyed activity as not showing.
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && super.isShowing();
    }
}
