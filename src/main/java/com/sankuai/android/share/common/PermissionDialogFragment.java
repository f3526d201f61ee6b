/*
 * Shows a permission dialog tied to the Storage.write check. It has a close button and a retry
 * button whose texts and style can be set before the view is built. Retry either hands control to
 * a PermissionCallback or opens the permission settings and marks pendingCheck; onResume then
 * re-checks, reports open or close to the PermissionListener and dismisses the dialog under the
 * tag sharePermission. The view and both buttons send statistics events when the statistics
 * library is initialized.
 */
package com.sankuai.android.share.common;

import com.meituan.android.cashier.activity.MultiActionClickListener;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.common.util.GradientBuilder;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.meituan.android.base.util.StatisticsEvents;

import java.util.HashMap;
import java.util.Map;

public class PermissionDialogFragment extends DialogFragment {

    /**
     * Read only in onViewCreated, so it must be set before the view exists. True gives the close
     * button a white bordered background and makes all three texts bold.
     */
    public boolean useBoldStyle = false;

    public interface PermissionListener {

        void open();

        void close();
    }

    public interface PermissionCallback {
        void showShareDialog();
    }

    public PermissionListener listener;

    public PermissionCallback callback;

    /**
     * Set when retry opens the settings screen, and cleared after the next onResume has re-checked
     * the permission.
     */
    public boolean pendingCheck;

    /**
     * Custom texts for the title, close and retry views; null or empty keeps the layout's own
     * text. They are applied only in onViewCreated.
     */
    public String titleText;
    public String closeText;
    public String retryText;

    /**
     * Switches to load-failure wording: the title asks to refresh and retry, close reads exit, and
     * retry reads refresh and retry. It must run before the view is created to take effect.
     */
    public final void applyLoadFailedTexts() {
        titleText = "加载失败，请刷新重试";
        closeText = "退出";
        retryText = "刷新重试";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.share_permission_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing unless a listener exists and retry sent the user to settings, so ordinary
        // resumes report no result.
        if (listener == null || !pendingCheck) {
            return;
        }
        // A result above zero counts as granted.
        if (Privacy.createPermissionGuard().checkPermission(getActivity(), "Storage.write", "pt-7abfd4f3cb8dd167") > 0) {
            listener.open();
        } else {
            listener.close();
        }
        // Finds the dialog by the tag used in show rather than dismissing this instance directly.
        // Dismissing with state loss allowed avoids an exception if state was already saved.
        FragmentManager manager = getActivity().getFragmentManager();
        if (manager != null) {
            Fragment fragment = manager.findFragmentByTag("sharePermission");
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }

        pendingCheck = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.title);
        TextView closeView = view.findViewById(R.id.notOpenView);
        TextView retryView = view.findViewById(R.id.openView);

        // The instanceof checks also skip views missing from the layout, since findViewById then
        // returns null.
        if (!TextUtils.isEmpty(titleText) && titleView instanceof TextView) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(closeText) && closeView instanceof TextView) {
            closeView.setText(closeText);
        }
        if (!TextUtils.isEmpty(retryText) && retryView instanceof TextView) {
            retryView.setText(retryText);
        }

        GradientBuilder bg = GradientBuilder.create();
        bg.setSolidColor(Color.WHITE);
        bg.setCornerRadius(ShareImageUtils.dpToPx(getActivity(), 12));
        bg.applyTo(view);

        if (useBoldStyle) {
            // 粗体样式：白底，边框
            try {
                GradientBuilder close = GradientBuilder.create();
                close.setSolidColor(Color.WHITE);
                close.setStroke(ShareImageUtils.dpToPx(getActivity(), 1), Color.parseColor("#E6E6E6"));
                close.setCornerRadius(ShareImageUtils.dpToPx(getActivity(), 22.5f));
                close.applyTo(closeView);
            } catch (Exception e) {
                // ignore
            }
            // Runs even if the border styling above threw, so bold text does not depend on it.
            closeView.setTypeface(Typeface.DEFAULT_BOLD);
            retryView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // 灰色退出
            GradientBuilder close = GradientBuilder.create();
            close.setSolidColor(NeoCommonUtils.parseColorOrDefault("#0A000000", Color.WHITE));
            close.setCornerRadius(ShareImageUtils.dpToPx(getActivity(), 22.5f));
            close.applyTo(closeView);
        }

        GradientBuilder retry = GradientBuilder.create();
        retry.setGradientColors(NeoCommonUtils.parseColorOrDefault("#FFE74D", Color.YELLOW), NeoCommonUtils.parseColorOrDefault("#FFD70F", Color.YELLOW));
        retry.setCornerRadius(ShareImageUtils.dpToPx(getActivity(), 22.5f));
        retry.applyTo(retryView);

        // The close action is a MultiActionClickListener built with this dialog; ClickDelegate
        // logs the click after it runs.
        closeView.setOnClickListener(new ClickDelegate(new MultiActionClickListener(this, 5)));

        retryView.setOnClickListener(new ClickDelegate(v -> handleOpenSettings(this)));

        // Logs one view event each time the dialog's view is created, on the same page id the
        // click events use.
        if (Statistics.isInitialized()) {
            StatisticsEvents.StatEventBuilder mv = StatisticsEvents.modelViewEvent("b_group_qtfcjs75_mv", null);
            mv.bindPage(getActivity(), "c_sxr976a");
            mv.send();
        }
    }

    /**
     * Wraps a click action so the action runs first and a click event carrying the button's text
     * follows. A null action still logs the click.
     */
    public static final class ClickDelegate implements View.OnClickListener {

        public final View.OnClickListener delegate;

        public ClickDelegate(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onClick(View v) {
            if (delegate != null) {
                delegate.onClick(v);
            }
            if (v instanceof TextView && Statistics.isInitialized()) {
                Map<String, Object> context = new HashMap<>();
                context.put("button_name", ((TextView) v).getText());
                StatisticsEvents.StatEventBuilder mc = StatisticsEvents.clickEvent("b_group_qtfcjs75_mc", context);
                mc.bindPage(v.getContext(), "c_sxr976a");
                mc.send();
            }
        }
    }

    public final void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public final void setCallback(@Nullable PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * With a callback set, the callback shows the share dialog and no re-check is scheduled.
     */
    public static void handleOpenSettings(PermissionDialogFragment fragment) {
        if (fragment.callback != null){
            fragment.callback.showShareDialog();
        } else {
            ShareBeanUtil.openPermissionSettings(fragment.getActivity());
            // 回到页面时在 onResume 中重新检查权限
            fragment.pendingCheck = true;
        }
    }

    /**
     * Dismisses first and then reports close; without a listener it only dismisses.
     */
    public static void dismissWithClose(PermissionDialogFragment fragment) {
        fragment.dismissAllowingStateLoss();
        if (fragment.listener != null) {
            fragment.listener.close();
        }
    }

    /**
     * A null manager does nothing. An existing DialogFragment under sharePermission is reused as
     * it is, so the listener passed here is not attached to it. If that fragment is already added,
     * nothing more happens.
     */
    public static void show(FragmentManager manager, PermissionListener listener) {
        if (manager == null) {
            return;
        }
        Fragment fragment;
        Fragment existing = manager.findFragmentByTag("sharePermission");
        if (existing instanceof DialogFragment){
            fragment = existing;
        }else{
            PermissionDialogFragment permissionFragment = new PermissionDialogFragment();
            permissionFragment.setListener(listener);
            fragment = permissionFragment;
        }
        if (fragment.isAdded()) {
            return;
        }
        manager.beginTransaction().add(fragment, "sharePermission").commitAllowingStateLoss();
    }
}
