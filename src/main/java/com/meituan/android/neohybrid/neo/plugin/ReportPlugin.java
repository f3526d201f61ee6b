/*
 * Records page-level analytics for a Neo container. On create it stores the config flag, the
 * recovery marker and the previous page's identity, then tracks a status value through create,
 * loading, pending and show. The show event needs both a finished load and a call to onError.
 * Whichever of the two comes second reports neo_show with the time since creation, using the shown
 * flag and the neo_status read from the JS executor to tell the order. onResume flags a user who
 * returns while the loading overlay is still up.
 */
package com.meituan.android.neohybrid.neo.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.neohybrid.ActivityTracker;
import com.meituan.android.neohybrid.base.HybridMetrics;
import com.meituan.android.neohybrid.container.BaseNeoFragment;
import com.meituan.android.neohybrid.container.NeoCommonActivity;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;
import com.meituan.android.neohybrid.neo.loading.LoadingHolder;
import com.meituan.android.neohybrid.neo.report.NeoReporter;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.android.neohybrid.util.PageUtils;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Neo打点插件
 */
public final class ReportPlugin extends NeoPlugin2 {
    /**
     * Once set, it is never cleared in this class, so exit_by_user is reported at most once and is
     * then added to the finish report.
     */
    public boolean exitByUser = false;
    /**
     * Set by onError and cleared by onResume. It is read when loading finishes, to choose between
     * show and pending.
     */
    public boolean shown = false;

    @Override
    public final String getName() {
        return "neo_report_plugin";
    }

    @Override
    public final void onCreate() {
        String configFlag = HornConfigManager.getInstance()
                .getConfig(NeoHornConfig.class)
                .getNeoConfigFlag();
        // Stored before the activity check, so the flag is recorded even without an activity.
        NeoReporter.putValue(host, "neo_scene_config", configFlag);
        if (getActivity2() == null) {
            return;
        }
        Activity activity = getActivity2();
        if (activity != null && !activity.isDestroyed()) {
            Intent intent = activity.getIntent();
            // RecoveryPlugin's retry button puts this extra on the intent before the activity is
            // recreated.
            if (intent != null && intent.getBooleanExtra("neo_recovery", false)) {
                NeoReporter.putValue(host, "neo_recovery", true);
            }
        }
        // Starts at index 1 of the tracker's list; reportPrevPage moves further along it past
        // cashier pages.
        reportPrevPage(1);
        reportStatus("create");
        NeoSceneReporter.reportSceneDefault(getHost(), "neo_create");
    }

    @Override
    public final void onResume() {
        shown = false;
        if (getActivity2() == null) {
            return;
        }
        if (!exitByUser) {
            // A loading overlay still showing at resume is counted as the user leaving during
            // load.
            if (LoadingHolder.get(getActivity2()).status == LoadingHolder.Status.SHOW) {
                exitByUser = true;
                NeoSceneReporter.reportCommonMessage(host, "exit_by_user");
            }
        }
    }

    @Override
    public final void onError() {
        shown = true;
        // An earlier finish with shown false left the status at pending, and this call completes
        // that pair.
        if (getNeoStatus().equals("pending")) {
            reportStatus("show");
            HashMap<String, Object> tags = new HashMap<>();
            tags.put("duration", getElapsedTime());
            NeoSceneReporter.reportSceneWithMap(host, "neo_show", tags);
        }
    }

    @Override
    public final void onLoadingStatusChanged(WebLoadingStatus c) {
        if (getActivity2() == null) {
            return;
        }
        // Switches on ordinal, so cases 0 and 3 depend on the declaration order of
        // WebLoadingStatus; reordering its constants changes which states are handled.
        switch (c.ordinal()) {
            case 0:
                reportStatus("loading");
                break;
            case 3:
                String status = getNeoStatus();
                // Returns once the status has moved to pending or show, so the finish reports are
                // sent once even if this state comes again.
                if (status.equals("show") || status.equals("pending")) {
                    return;
                }
                HashMap<String, Object> tags = new HashMap<>();
                tags.put("duration", getElapsedTime());
                if (exitByUser) {
                    tags.put("message", "exit_by_user");
                }
                NeoSceneReporter.reportScene(host, "neo_web_load_finish", tags, false, true);
                com.alipay.sdk.m.j.b_2.i0("neo_web_load_finish", tags);
                // 收银台场景额外上报页面完成
                if (getConfig() != null && !TextUtils.isEmpty(getConfig().getScene()) &&
                        "hybrid_cashier".equals(getConfig().getScene())) {
                    NeoSceneReporter.reportScene(host, "neo_page_finish", tags, true, false);
                    com.alipay.sdk.m.j.b_2.i0("neo_page_finish", tags);
                }
                // If onError already ran, show is reported now; otherwise the status waits at
                // pending until onError.
                if (shown) {
                    reportStatus("show");
                    HashMap<String, Object> tags2 = new HashMap<>();
                    tags2.put("duration", getElapsedTime());
                    NeoSceneReporter.reportSceneWithMap(host, "neo_show", tags2);
                } else {
                    reportStatus("pending");
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    public final String getNeoStatus() {
        // Returns "" rather than null, so callers can call equals directly.
        Object res = host.getJsExecutor().getParam("neo_status");
        if (res != null) {
            return res.toString();
        }
        return "";
    }

    public final float getElapsedTime() {
        long startTime = HybridMetrics.forObject(getHost().getListener()).getCreateTime();
        // Milliseconds since the listener's create time, as a float, or 0 when no create time is
        // recorded (zero or negative). For example, a page created 1200 ms ago gives 1200.0.
        return startTime <= 0 ? 0 : System.currentTimeMillis() - startTime;
    }

    /**
     * Walks the tracker list from index, recursing past cashier activities, and stops quietly when
     * the list is too short or the activity has been collected. Each step needs the one before it,
     * so a non-Neo previous page records only neo_prev_page, and one without a config records no
     * scene.
     */
    public final void reportPrevPage(int index) {
        LinkedList<WeakReference<Activity>> activities = ActivityTracker.getActivities();
        if (activities != null && activities.size() > index) {
            WeakReference<Activity> weakReference = activities.get(index);
            Activity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            // 跳过不需要记录的页面，继续向前查找
            if (PageUtils.cashierActivities.contains(activity.getClass().getName())) {
                reportPrevPage(index + 1);
                return;
            }

            // page_name
            String pageName = PageUtils.getPageName(activity);
            NeoReporter.putValue(host, "neo_prev_page", pageName);
            AppLifecycleLog.logIfEnabled();

            NeoCompatDelegate nDelegate = null;
            if (activity instanceof NeoCommonActivity) {
                NeoCommonActivity nActivity = (NeoCommonActivity) activity;
                nDelegate= nActivity.getNeoDelegate();
            } else if (activity instanceof FragmentActivity) {
                FragmentActivity fActivity = (FragmentActivity) activity;
                // A Neo fragment counts only when it is the fragment hosted in R.id.content.
                Fragment fragment = fActivity.getSupportFragmentManager()
                        .findFragmentById(R.id.content);
                if (fragment instanceof BaseNeoFragment) {
                    nDelegate = ((BaseNeoFragment) fragment).getDelegate();
                }
            }
            if (nDelegate == null) {
                return;
            }
            String rId = nDelegate.getRequestId();
            NeoReporter.putValue(host, "neo_prev_unique_id", rId);
            AppLifecycleLog.logIfEnabled();

            NeoConfig config = nDelegate.getNeoConfig();
            if (config == null) {
                return;
            }
            String nScene = config.getScene();
            NeoReporter.putValue(host, "neo_prev_neo_scene", nScene);
            AppLifecycleLog.logIfEnabled();
        }
    }

    public final void reportStatus(String status) {
        NeoReporter.putValue(host, "neo_status", status);
    }
}
