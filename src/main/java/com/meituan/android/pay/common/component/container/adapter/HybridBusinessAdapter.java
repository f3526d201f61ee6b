/*
 * Hides the page container behind a progress indicator until a ReadyObserver signal arrives, and
 * handles slow loads with timeouts. onCreate reads refresh and timeout settings from the activity
 * intent, persists the load count, arms a load timeout on the main-thread handler and registers
 * for the ready signal. If the timeout fires first, handleLoadError either finishes the activity
 * or shows a retry dialog; each refresh tells the fragment to reload, bumps loadCount and arms a
 * reload timeout. onReady cancels every pending timeout, reveals the page and logs a success
 * event.
 */
package com.meituan.android.pay.common.component.container.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.j.b_2;
import com.dianping.titans.utils.StorageUtil;
import com.meituan.android.neohybrid.util.ViewUtils;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.common.activity.PayActivity;
import com.meituan.android.pay.common.component.container.observable.ResultObserver;
import com.meituan.android.pay.common.component.container.observable.ReadyObserver;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public class HybridBusinessAdapter extends BusinessAdapter implements ReadyObserver {
    public long loadTimeout;
    public long reloadTimeout;

    /**
     * Counts load attempts including the first, so it is 1 before any refresh; it is persisted,
     * reported with the success event and gates the cancel button.
     */
    public int loadCount = 1;
    public boolean refreshEnabled;
    public BasePayDialog dialog;

    /**
     * Bound to the main looper so timeouts run on the UI thread, and onReady and onDestroy can
     * cancel them all at once with removeCallbacksAndMessages(null).
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public HybridBusinessAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        refreshEnabled = intent.getBooleanExtra("open_refresh", false);
        // Both are milliseconds passed to Handler.postDelayed: loadTimeout arms the first failure
        // check in this method, reloadTimeout the check after each refresh.
        loadTimeout = intent.getLongExtra("load_timeout", 8000L);
        reloadTimeout = intent.getLongExtra("reload_timeout", 5000L);
        // 初始化时隐藏页面
        ViewUtils.setVisibility((FrameLayout) getActivity().findViewById(R.id.container), ViewUtils.Visibility.HIDE);
        // 初始化时展示加载动画
        FragmentActivity activity = getActivity();
        // The cast requires the host to be a PayActivity. The timeout posted below calls
        // handleLoadError after loadTimeout unless onReady removes it first.
        if (activity != null) {
            ((PayActivity) activity).showProgress(false, PayBaseActivity.ProcessType.HELLO_PAY, null);
        }
        // 保存加载次数
        saveLoadCount();
        // 加载超时提示弹框
        handler.postDelayed(() -> HybridBusinessAdapter.handleLoadError(this), loadTimeout);
        // 监听是否加载完成
        ObservableRegistry.forObject(getActivity()).observeValue(ReadyObserver.class, this, this);
    }

    @Override
    public final void onDestroy() {
        // Drops every pending timeout before the lifecycle is destroyed, so no retry dialog or
        // finish runs after teardown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onReady() {
        Activity activity = getActivity();
        if (PasswordUtils.isActivityAlive(activity)) {
            // Cancels whichever timeout is pending, the first load check or a reload check, so no
            // failure dialog follows success.
            handler.removeCallbacksAndMessages(null);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            FragmentActivity activity1 = getActivity();
            if (activity1 != null) {
                ((PayActivity) activity1).hideProgress();
            }
            ViewUtils.setVisibility((FrameLayout) activity.findViewById(R.id.container), ViewUtils.Visibility.SHOW);
            if (getActivity() != null && getActivity().getIntent() != null) {
                Intent intent = getActivity().getIntent();
                HashMap<String, Object> params = new HashMap<>();
                params.put("scene", intent.getStringExtra("scene"));
                params.put("url", intent.getStringExtra("url"));
                params.put("container", intent.getStringExtra("container"));
                params.put("load_count", loadCount);
                long ttiStart = intent.getLongExtra("tti_start_time", 0L);
                // Duration is reported only for the first load with a start time set; e.g.
                // tti_start_time 1000 and now 3500 give first_duration 2500.
                if (loadCount == 1 && ttiStart > 0) {
                    params.put("first_duration", System.currentTimeMillis() - ttiStart);
                }
                StatisticsUtils.logSystemCheck("b_pay_hybrid_business_invocation_success_sc", params);
            }
        }
    }

    /**
     * 持久化加载次数
     */
    public final void saveLoadCount() {
        if (getActivity() != null) {
            // Stored as a decimal string, so after two refreshes the shared value reads "3".
            StorageUtil.putSharedValue(getActivity(), "hybrid_business_invocation_load_count", String.valueOf(loadCount), 0);
        }
    }

    /**
     * 显示加载失败弹框
     */
    public final void showRetryDialog() {
        BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(getActivity());
        builder.setTitle("提示");
        builder.setMessage("页面加载失败，请检查网络连接，可点击刷新重试。");
        builder.setSecondaryButton("刷新", v -> handleRefresh(this));
        // Cancel appears only from the third attempt: loadCount 1 and 2 show only refresh, so the
        // user must refresh twice before the dialog offers to leave.
        if (loadCount >= 3) {
            builder.setPrimaryButton("取消", v -> handleCancel(this));
        }
        dialog = (BasePayDialog) builder.build();
        dialog.show();
    }

    public static void handleRefresh(HybridBusinessAdapter adapter) {
        b_2.h0("HybridBusinessInvocationLauncher 点击刷新弹窗 刷新 按钮");
        Fragment fragment = adapter.getFragment();
        // The fragment is told to reload only if it implements ResultObserver.
        if (fragment instanceof ResultObserver) {
            ((ResultObserver) fragment).onResult();
        }
        FragmentActivity activity = adapter.getActivity();
        if (activity != null) {
            ((PayActivity) activity).showProgress(false, PayBaseActivity.ProcessType.HELLO_PAY, null);
        }
        // Incremented after the fragment is asked to reload and saved at once, so the next dialog
        // and the stored count both reflect the new attempt.
        adapter.loadCount++;
        adapter.saveLoadCount();
        // 刷新超时提示弹框
        adapter.handler.postDelayed(() -> HybridBusinessAdapter.hideProgressAndShowRetry(adapter), adapter.reloadTimeout);
    }

    public static void handleCancel(HybridBusinessAdapter adapter) {
        b_2.h0("HybridBusinessInvocationLauncher 点击刷新弹窗 取消 按钮");
        adapter.getActivity().setResult(703711);
        adapter.getActivity().finish();
    }

    public static void hideProgressAndShowRetry(HybridBusinessAdapter adapter) {
        Activity activity = adapter.getActivity();
        // A reload timeout can fire while the activity is finishing or destroyed; returning here
        // keeps it from touching the progress indicator or showing a dialog.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        FragmentActivity activity1 = adapter.getActivity();
        if (activity1 != null) {
            ((PayActivity) activity1).hideProgress();
        }
        adapter.showRetryDialog();
    }

    public static void handleLoadError(HybridBusinessAdapter adapter) {
        Activity activity = adapter.getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // With refresh off the first timeout is final: a toast, the failure result and finish;
        // with it on, the retry dialog starts the refresh loop.
        if (!adapter.refreshEnabled) {
            ToastUtils.showToast(activity, "页面加载失败，请稍后再试");
            activity.setResult(703711);
            activity.finish();
        } else {
            adapter.showRetryDialog();
        }
    }
}
