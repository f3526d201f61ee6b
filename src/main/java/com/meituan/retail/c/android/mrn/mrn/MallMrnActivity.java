/*
 * Hosts an MRN page in a retail activity. onCreate reads mrn_biz, mrn_entry and mrn_component from
 * the launch URI, uses a remote whitelist to decide whether the window resizes for the soft
 * keyboard, and registers a MallMrnBundleConfig under the bundle name derived from the entry.
 * getLaunchOptions merges the intent extras into the options given to the page and supplies a
 * default theme. The three fields set in onCreate feed getName, getPageParams and onDestroy;
 * onDestroy finishes the newest trace for trace entries and unregisters the bundle config. When
 * the retry switch is on, both the custom error view and a multi-window change lead to retryLoad.
 */
package com.meituan.retail.c.android.mrn.mrn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.mrn.config.BundleConfigRegistry;
import com.meituan.android.mrn.module.utils.ToastUtil;
import com.meituan.retail.c.android.app.config.RemoteConfig;
import com.meituan.retail.c.android.base.utils.RestoreHelper;
import com.meituan.retail.c.android.init.AppInitializer;
import com.meituan.retail.c.android.mrn.router.MrnRouter;
import com.meituan.retail.c.android.newhome.utils.PageViewHelper;
import com.meituan.retail.c.android.report.trace.Trace;
import com.meituan.retail.c.android.report.trace.TraceManager;
import com.meituan.retail.c.android.utils.RetailLog;
import com.meituan.retail.c.android.widget.SystemBarHelper;
import com.meituan.retail.common.mrn.MrnCallback;
import com.meituan.retail.common.mrn.ui.RetailMrnActivity;
import com.meituan.retail.common.utils.MrnUtils;
import com.meituan.retail.elephant.initimpl.app.ElephantEnv;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.touchmatrix.rebuild.biz.PageParamsProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallMrnActivity extends RetailMrnActivity implements PageParamsProvider {
    /**
     * Every method reads this in its PatchProxy guard. When PatchProxy.isSupport reports a patch
     * for the given key, accessDispatch runs that patch and the method body is skipped. Methods
     * that return a value return the patch's result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the mrn_entry query parameter, and stays null when the intent has no data URI. In that
     * case getName yields null_null_MallMrnActivity through string concatenation.
     */
    public String mMrnEntry;

    /**
     * Holds the mrn_component query parameter. It becomes page_id in getPageParams and is the item
     * looked up in the resize whitelist.
     */
    public String mComponentName;

    /**
     * Derived from mMrnEntry by MrnUtils.getBundleName. It is the key under which onCreate
     * registers the bundle config and onDestroy unregisters it.
     */
    public String mMrnBundleName;

    /**
     * Returns TRUE only when the remote config parses as a JSON object and the list
     * MrnUtils.getStringList reads for entryName contains componentName. For example, if that list
     * is [c1, c2], component c2 gives TRUE and c3 gives FALSE.
     */
    private Boolean checkInputAdjustResizeWhiteList(String entryName, String componentName) {
        Object[] objArr = {entryName, componentName};
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 11402871)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 11402871);
        }
        String config = RemoteConfig.getInstance().getString("com.meituan.retail.soft_input_mode_adjust_resize");
        // With no config at all, no page is whitelisted, so the default soft-input mode is kept.
        if (TextUtils.isEmpty(config)) {
            return Boolean.FALSE;
        }
        try {
            List<String> whiteList = MrnUtils.getStringList(new JSONObject(config), entryName);
            if (whiteList == null) {
                return Boolean.FALSE;
            }
            return Boolean.valueOf(whiteList.contains(componentName));
        } catch (JSONException e) {
            RetailLog.warn("retail_app", "checkInputAdjustResizeWhiteList Error " + entryName + "mComponentName", e);
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    /**
     * onCreate calls this before super.onCreate. It sets the status bar colour value to 0 and
     * turns light mode off.
     */
    private void initStatusBar() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 14302404)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 14302404);
            return;
        }
        SystemBarHelper.setStatusBarColor(this, 0);
        SystemBarHelper.setStatusBarLightMode(this, false);
    }

    /**
     * Finishes the most recent trace held by TraceManager, but only for entries MrnRouter treats
     * as trace entries. If reading the traces throws, or peekLast finds the deque empty, trace is
     * null and nothing is finished.
     */
    private void finishTrace() {
        Trace trace;
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 16170233)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 16170233);
        } else if (!MrnRouter.isTraceEntry(this.mMrnEntry)) {
        } else {
            try {
                trace = TraceManager.getInstance().getTraces().peekLast();
            } catch (Exception unused) {
                trace = null;
            }
            if (trace != null) {
                trace.finish();
            }
        }
    }

    @Override
    public Bundle getLaunchOptions() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 11814143)) {
            return (Bundle) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 11814143);
        }
        // Starts from the superclass options, or from a fresh Bundle when the superclass returns
        // none, so the merge below always has a target.
        Bundle launchOptions = super.getLaunchOptions();
        if (launchOptions == null) {
            launchOptions = new Bundle();
        }
        Intent intent = getIntent();
        if (!(intent == null || intent.getExtras() == null)) {
            Bundle extras = intent.getExtras();
            // Each extra with a non-empty key is copied through MrnUtils.putValue. Entries with
            // empty keys are dropped.
            for (String key : extras.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    MrnUtils.putValue(key, extras.get(key), launchOptions);
                }
            }
        }
        // The maicai default applies only when neither the superclass nor the extras supplied a
        // theme key. For example, an extra theme=dark keeps dark.
        if (!launchOptions.containsKey("theme")) {
            launchOptions.putString("theme", "maicai");
        }
        return launchOptions;
    }

    @Override
    public View createErrorView(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 10043659)) {
            return (View) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 10043659);
        } else if (ElephantEnv.isMrnRetryEnabled()) {
            View failedView = LayoutInflater.from(this).inflate(R.layout.maicai_controls_include_net_request_failed, null);
            View retryButton = failedView.findViewById(R.id.btn_net_request_retry);
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(v -> onRetryClick(v));
            View backButton = failedView.findViewById(R.id.iv_titlebar_go_back);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(v -> onBackClick(v));
            return failedView;
        } else {
            // Otherwise the superclass error view is kept, and only its image and retry button
            // backgrounds are swapped.
            View errorView = super.createErrorView(context);
            errorView.findViewById(R.id.error_img).setBackgroundResource(R.drawable.maicai_controls_skin_dyres_img_network);
            errorView.findViewById(R.id.mrn_retry).setBackgroundResource(R.drawable.maicai_controls_bg_retry_loading_btn);
            return errorView;
        }
    }

    @Override
    public Map<String, String> getPageParams() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 9708296)) {
            return (Map) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 9708296);
        } else if (TextUtils.isEmpty(this.mComponentName)) {
            return null;
        } else {
            HashMap<String, String> pageInfo = new HashMap<>();
            pageInfo.put("page_id", this.mComponentName);
            return pageInfo;
        }
    }

    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 10524456)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 10524456);
        }
        // Example: entry a and component b give a_b_MallMrnActivity.
        return this.mMrnEntry + "_" + this.mComponentName + "_MallMrnActivity";
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1781066)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1781066);
            return;
        }
        // The order matters. App initialisation and the status bar set-up run before
        // super.onCreate, and the fields and bundle config are filled before the saved-state check
        // that records them.
        AppInitializer.ensureInit(this);
        initStatusBar();
        super.onCreate(bundle);
        // Turns off automatic page-view reporting for this page's info key.
        Statistics.disableAutoPVPD(AppUtil.generatePageInfoKey(this));
        Intent intent = getIntent();
        // Without a data URI, the three fields stay null and no bundle config is registered.
        if (!(intent == null || intent.getData() == null)) {
            Uri data = intent.getData();
            String queryParameter = data.getQueryParameter("mrn_biz");
            this.mMrnEntry = data.getQueryParameter("mrn_entry");
            this.mComponentName = data.getQueryParameter("mrn_component");
            // Missing query parameters reach the whitelist check as null.
            if (checkInputAdjustResizeWhiteList(this.mMrnEntry, this.mComponentName).booleanValue()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            this.mMrnBundleName = MrnUtils.getBundleName(this.mMrnEntry);
            // The config is registered before the saved-state check, so a restored activity that
            // finishes at once still has a registration for onDestroy to remove.
            BundleConfigRegistry.register(this.mMrnBundleName, new MallMrnBundleConfig(queryParameter, this.mMrnEntry, this.mComponentName));
        }
        if (getWindow() != null) {
            // Binds page-view tracking to the decor view with the tag app.
            PageViewHelper.getInstance().bind(getWindow().getDecorView(), "app");
        }
        // Recreated from a saved state
        if (bundle != null) {
            // On recreation, the entry and component pair is recorded, and RestoreHelper may
            // finish the activity instead of restoring it. The early return skips reset in that
            // case.
            RestoreHelper.record("MallMrnActivity", this.mMrnEntry + "_" + this.mComponentName);
            if (RestoreHelper.shouldFinish(this)) {
                finish();
                return;
            }
            RestoreHelper.reset();
        }
    }

    @Override
    public void onDestroy() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 4782608)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 4782608);
            return;
        }
        // The trace is finished and the config unregistered before the superclass teardown. When
        // no URI was present, mMrnBundleName is null and null is what gets passed to unregister.
        finishTrace();
        BundleConfigRegistry.unregister(this.mMrnBundleName);
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // The boolean is boxed as a Byte, 1 or 0, for the PatchProxy argument array.
        Object[] objArr = {new Byte(isInMultiWindowMode ? (byte) 1 : 0)};
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 4196721)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 4196721);
            return;
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // With retry enabled, a window-mode change runs MrnUtils.prepare and reloads the page only
        // on success. Failures are ignored.
        if (ElephantEnv.isMrnRetryEnabled()) {
            MrnUtils.prepare(new MrnCallback() {
                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onSuccess() {
                    MallMrnActivity.this.retryLoad();
                }
            });
        }
    }

    private void onRetryClick(View view) {
        Object[] objArr = {view};
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15380667)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15380667);
            return;
        }
        // The error view's retry button routes here.
        retryLoad();
    }

    private void onBackClick(View view) {
        Object[] objArr = {view};
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15364596)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15364596);
            return;
        }
        // The error view's back button routes here and behaves like the system back key.
        onBackPressed();
    }

    private void retryLoad() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 5908745)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 5908745);
        } else {
            // Reloads through this activity's MRN delegate. A failure is logged with the bundle
            // name and, only in debug builds, shown as a toast; a success is only logged.
            MrnUtils.retry(getMrnDelegate(), new MrnCallback() {
                @Override
                public void onFailure(Exception e) {
                    RetailLog.error("retail_app", "getMRNDelegate retry Exception mMrnBundleName: " + MallMrnActivity.this.mMrnBundleName, e);
                    if (ElephantEnv.getInstance().isDebug()) {
                        ToastUtil.show(MallMrnActivity.this, "重试异常，请联系RD", 3);
                    }
                }

                @Override
                public void onSuccess() {
                    RetailLog.info("retail_app", "getMRNDelegate retry finish mMrnBundleName: " + MallMrnActivity.this.mMrnBundleName);
                }
            });
        }
    }

    @Override
    public View createLoadingView(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3000650)) {
            return (View) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3000650);
        }
        // Replaces the default loading view with the maicai loading layout, inflated without a
        // parent.
        return LayoutInflater.from(this).inflate(R.layout.maicai_controls_view_loading, null);
    }

    @Override
    public String getBizName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnActivity.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6414791)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6414791);
        }
        // A fixed business name, the same string that getLaunchOptions uses as the default theme.
        return "maicai";
    }
}
