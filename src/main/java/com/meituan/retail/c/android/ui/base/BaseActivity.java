package com.meituan.retail.c.android.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.metrics.speedmeter.SpeedMeter;
import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.app.android.init.AppInitHelper;
import com.meituan.retail.android.newhome.newmain.NewMainActivity;
import com.meituan.retail.common.android.report.ChaoshiReporter;
import com.meituan.retail.common.android.report.ReportContext;
import com.meituan.retail.android.report.trace.TraceWriter;
import com.meituan.retail.android.report.trace.TraceActivity;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.core.android.widget.ImmersiveUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.v.android.R;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import com.dianping.swipeback.SwipeBackListener;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base activity that publishes each lifecycle step to lifecycleSubject and records page timing and
 * statistics.
 */
public class BaseActivity extends TraceActivity implements SwipeBackListener.SwipeBackEnabled {

    /**
     * A BehaviorSubject replays the latest lifecycle event to each new subscriber.
     */
    public BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    //页面资源等其他初始化的总体耗时，初始化消耗时长
    public SpeedMeter speedMeter = SpeedMeter.create(this);
    public String pageInfoKey;

    @NonNull
    public HashSet ignoredViews = new HashSet();

    /** Whether the page may be made ahead of its start; the splash says no. */
    public boolean isPreloadEnabled() {
        return true;
    }

    @NonNull
    public final String getPageInfoKey() {
        // Generated once and reused, so every statistics call for this activity uses the same key.
        if (pageInfoKey == null) {
            pageInfoKey = AppUtil.generatePageInfoKey(this);
        }
        return pageInfoKey;
    }

    /**
     * Runs after every setContentView overload; layouts without R.id.toolbar are left as they are.
     */
    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null || !isToolbarEnabled()) {
            return;
        }
        String appName = AppInitManager.getAppContext().getString(R.string.app_name);
        if (appName != null) {
            TextView title = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.maicai_controls_toolbar_center_title_layout, toolbar, false);
            title.setText(appName);
            toolbar.addView(title);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();
        configureActionBar(new ActionBarBuilder(this, actionBar));
        onCreateMenu(new MenuHolder(this, actionBar));
    }

    /** Pages with a title bar set its title and back button here. */
    public void setupTitleBar(TitleBar titleBar) {
    }

    /** The page itself, as the context that its helpers start pages and load resources from. */
    public Context getContext() {
        return this;
    }

    /** Whether the base sets the layout's toolbar up as the action bar; pages with their own turn it off. */
    public boolean isToolbarEnabled() {
        return true;
    }

    /** Ends a request's subscription when this page reaches the event. */
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
        return source -> source.takeUntil(lifecycleSubject.filter(event::equals));
    }

    /** bindUntilEvent for a caller that holds the ActivityEvent as an Object. */
    public final <T> Observable.Transformer<T, T> bindToLifecycle(Object event) {
        return bindUntilEvent((ActivityEvent) event);
    }

    /** Pages with a title bar put their title, back button and right-hand views on it here. */
    public void configureToolbar(TitleBar toolbar) {
    }

    /** The tab a page shows, for its page view report; pages without tabs have none. */
    @Nullable
    public HashMap<String, Object> getTabParams() {
        return null;
    }

    /** Shows title as the page's title in its action bar. */
    public void setPageTitle(CharSequence title) {
        setTitle(title);
    }

    /** The same as setPageTitle, under the name the add-on page calls. */
    public void setTitleText(String title) {
        setPageTitle(title);
    }

    /** The view ids of the page's status area, for the page tracker: pages add theirs to the set. */
    public Set<Integer> addStatusAreaViewIds(Set<Integer> statusAreaViewIds) {
        return statusAreaViewIds;
    }

    /**
     * Pages set their action bar's title and up button here, once their toolbar is in place.
     */
    public void configureActionBar(ActionBarBuilder builder) {
    }

    /** The older pages set their action bar's title and back button here. */
    public void onCreateMenu(MenuHolder menuHolder) {
    }

    /** The up button of the action bar goes back like the back key. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so app setup is finished before anything super.onCreate
        // triggers.
        AppInitHelper.initFromActivity(this);
        super.onCreate(savedInstanceState);

        // The new main page turns off automatic page views for its key and does not set page info
        // in onStart.
        if (isNewMainActivity()) {
            Statistics.disableAutoPV(getPageInfoKey());
        }

        // 使用默认 Configuration 更新资源配置(如字体缩放)
        try {
            Resources res = getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            //do nothing
        }
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        speedMeter.recordStep("create");
        PerfMonitor.addTag(this.getPageName(), "create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
    }

    @Override
    public void onPause() {
        super.onPause();
        PerfMonitor.addTag(this.getPageName(), "onPause");
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
    }

    @Override
    public void onResume() {
        // resetEventSource runs before super.onResume, so page name, channel and common parameters
        // are set before the superclass handles resume.
        PerfMonitor.addTag(this.getPageName(), "onResume");
        resetEventSource();
        super.onResume();
        LogUtils3.logDebug("ImmersiveUtils", "activity : " + this.getClass().getSimpleName());
        applyImmersiveKitkat();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        speedMeter.recordStep("resume");
    }

    @Override
    public void onStart() {
        super.onStart();
        PerfMonitor.addTag(this.getPageName(), "onStart");
        if (!isNewMainActivity()) {
            ReportContext.getInstance().setPageInfo(getPageInfoKey(), getStatisticsPageName());
        }
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        PerfMonitor.addTag(this.getPageName(), "onStop");
        lifecycleSubject.onNext(ActivityEvent.STOP);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only when focus is gained; the "interactive" step is recorded and reported every time
        // focus returns.
        if (hasFocus) {
            PerfMonitor.addTag(this.getPageName(), "onWindowFocusChanged");
            speedMeter.recordStep("interactive");
            speedMeter.report();
        }
    }

    // 设置本页的埋点参数、渠道名和页面名
    private void resetEventSource() {
        // Skipped when the statistics page name is empty.
        if (!TextUtils.isEmpty(getStatisticsPageName())) {
            String key = getPageInfoKey();
            HashMap<String, Object> valLab = new HashMap<>();
            ChaoshiReporter.addCommonParams(valLab);
            Statistics.setValLab(key, valLab);
            Statistics.setDefaultChannelName(key, TraceWriter.getInstance().getChannelName());
            Statistics.resetPageName(key, getStatisticsPageName());
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupToolbar();
    }

    // 设置沉浸式状态栏
    private void applyImmersiveKitkat() {
        // The new main page opts out through shouldApplyImmersive; views in ignoredViews are
        // passed along to ImmersiveUtils.
        ImmersiveUtils.applyImmersiveStyle(this, shouldApplyImmersive(),
                getStatusBarColor(), ignoredViews);
    }

    /**
     * Subclasses add the ids of the toolbars in their layouts; this base has none of its own.
     */
    public Set<Integer> addToolbarId(Set<Integer> toolbarIdSet) {
        return appendTitleBarIds(toolbarIdSet);
    }

    /** The name under which pages with a title bar of their own add its id to addToolbarId's set. */
    public Set<Integer> appendTitleBarIds(Set<Integer> titleBarIds) {
        return titleBarIds;
    }

    /** Whether the swipe-back frame may close the page by a swipe from its edge; pages that hold their own gestures turn it off. */
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /** The goods-detail pages' name for addToolbarId: the views the immersive style leaves alone. */
    public Set<Integer> getIgnoredViewIds(Set<Integer> ids) {
        return addToolbarId(ids);
    }

    /** The new goods-detail page's name for getIgnoredViewIds. */
    public Set<Integer> getImmersiveViewIds(Set<Integer> ids) {
        return getIgnoredViewIds(ids);
    }

    /** The values that go with the page's own page view report; none by default. */
    @NonNull
    public HashMap<String, Object> getTrackParams() {
        return new HashMap<>();
    }

    /**
     * The id under which a page reports its views; pages that report override this, the page
     * values, shouldReport and markPageReady; the base reports nothing.
     */
    @NonNull
    public String getPageReportId() {
        return "";
    }

    @Nullable
    public HashMap<String, Object> getPageValues() {
        return null;
    }

    public boolean shouldReport() {
        return false;
    }

    /** The page's id for its page view report; pages that report override it. */
    @NonNull
    public String getPageId() {
        return "";
    }

    /** Whether the page's view is reported as it starts; pages that report it themselves turn it off. */
    public boolean shouldReportPageView() {
        return true;
    }

    /** The page's id in the statistics; pages that report override it or getPageCid. */
    @NonNull
    public String getCid() {
        return getPageCid();
    }

    /** The page's id in the statistics under the name the trade and mine pages give it. */
    @NonNull
    public String getPageCid() {
        return "";
    }

    /** Whether the page shows the navigation (up) button; pages that draw their own turn it off. */
    public boolean isNavigationEnabled() {
        return true;
    }

    /** The page switched between its content and its error view; pages that report it override this. */
    public void onPageStatusChanged() {
    }

    /** The page's content is shown under its title bar. */
    public void markPageReady(TitleBar titleBar) {
        PerfMonitor.addTag(getPageName(), "ready");
    }

    public String getPageName() {
        return getClass().getName();
    }

    @NonNull
    public final String getStatisticsPageName() {
        return "";
    }

    public boolean isNewMainActivity() {
        return this instanceof NewMainActivity;
    }


    /**
     * Subclasses override this to change the status bar color used by the immersive style.
     */
    protected @ColorRes
    int getStatusBarColor() {
        return R.color.maicai_controls_colorWhite;
    }

    public boolean shouldApplyImmersive() {
        return !(this instanceof NewMainActivity);
    }

}
