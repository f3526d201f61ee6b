/*
 * Runs a screen that lists news items and a tip asking the user to turn on notifications.
 * initNewsViews wires the views, the wrapped list adapter, the presenter and the SPI callback.
 * loadNewsData then shows the loading state and asks the presenter to load; the same call repeats
 * on every resume and on reloadData. The view methods showNewsItems, showEmptyState and showError
 * switch the status layout to the matching state. The SPI callback is registered in onStart and
 * after each shown list, and unregistered in onStop. The tip's visibility comes from the system
 * notification setting and a closed flag in PushConfig, checked at creation and on restart.
 */
package com.meituan.retail.c.android.mine.components.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.mine.MineResourceIds;
import com.meituan.retail.c.android.mine.model.news.NewsItem;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.spi.ServiceManager;
import com.meituan.retail.c.android.spi.callback.SpiCallback;
import com.meituan.retail.c.android.spi.callback.SpiCallbackHost;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.PushConfig;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class MineNewsActivity extends RetailBaseActivity implements View.OnClickListener, MineNewsContract.MineNewsView, SpiCallbackHost {
    /**
     * Patch hook shared by every method: when PatchProxy.isSupport reports a patch for a method's
     * key, the call goes through PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private MineNewsPresenter presenter;
    private PullToRefreshRecyclerView pullToRefreshView;
    private RecyclerView recyclerView;
    /**
     * Wrapper set on the RecyclerView, built around pullToRefreshView and newsAdapter.
     */
    private LoadMoreAdapter adapter;
    /**
     * Inner adapter that holds the rows; showNewsItems gives it the data and notifies it, not the
     * wrapper.
     */
    private OrderStatusPusher newsAdapter;
    private StatusFrameLayout statusLayout;
    private RelativeLayout bellLayout;
    private TextView openBellText;
    private TextView closeBellText;
    /**
     * Taken from ServiceManager.getSpiCallback in initNewsViews and may be null, so each use below
     * is null-checked.
     */
    private SpiCallback settingsService;
    /**
     * Set to this activity in initNewsViews; showNewsItems registers through it, while onStart and
     * onStop pass this directly, so all three act on the same object.
     */
    private SpiCallbackHost listener;
    /**
     * Last list given to showNewsItems; null until that method first runs.
     */
    public List<NewsItem> newsItems;

    /**
     * Apart from the patch hook the constructor does nothing; view setup waits for onCreate.
     */
    public MineNewsActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c380828dc4e90374c7881d1bb10b1cef", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c380828dc4e90374c7881d1bb10b1cef", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every patched method returns right after accessDispatch, or uses an else branch, so the
        // body below runs only when no patch takes the call.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "bf669ec7d0668e68daab751f4dab5dc1", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "bf669ec7d0668e68daab751f4dab5dc1", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // initNewsViews must come before loadNewsData, because loadNewsData uses statusLayout and presenter,
        // which are only assigned in initNewsViews.
        initNewsViews();
        loadNewsData();
    }

    @Override
    public View createContentView() {
        // Inflates the news layout without a parent and returns it to RetailBaseActivity as this
        // page's content.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fef8c00b27e0d1d6207f0e09fa6a149d", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fef8c00b27e0d1d6207f0e09fa6a149d", new Class[0], View.class) : View.inflate(this, MineResourceIds.Layout2.mine_activity_news, null);
    }

    @Override
    public void reloadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c08a6c3482eeffdc39c3d6642457f210", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c08a6c3482eeffdc39c3d6642457f210", new Class[0], Void.TYPE);
        } else {
            // Retry path reuses the normal load, so the loading view reappears before the
            // presenter is asked again.
            loadNewsData();
        }
    }

    @Override
    public void setupToolbar(TitleBar toolbar) {
        if (PatchProxy.isSupport(new Object[]{toolbar}, this, changeQuickRedirect, false, "0578581e727a211845f93c4fbc760507", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toolbar}, this, changeQuickRedirect, false, "0578581e727a211845f93c4fbc760507", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        super.setupToolbar(toolbar);
        toolbar.setTitle(MineResourceIds.Str.mine_news_title).setBackVisible(true);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "86a9a22a567ef5b1768b9812ddbb9012", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "86a9a22a567ef5b1768b9812ddbb9012", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // onResume also calls loadNewsData, so the list is fetched again each time the page returns to
        // the foreground, not only on creation.
        loadNewsData();
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8af2f7482de1e8af9689fb4d86d3cfdc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8af2f7482de1e8af9689fb4d86d3cfdc", new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        // settingsService is assigned in initNewsViews. The null check covers the case where
        // ServiceManager returned no callback.
        if (this.settingsService != null) {
            // Pairs with the register in onStart, so the callback holds this activity only between
            // onStart and onStop.
            this.settingsService.unregister(this);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6ad69a3aa67501359a43f6f61d3e816f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6ad69a3aa67501359a43f6f61d3e816f", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        if (this.settingsService != null) {
            this.settingsService.register(this);
        }
    }

    private void initNewsViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1b54b2a73f87217860a46d5e24985ebe", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1b54b2a73f87217860a46d5e24985ebe", new Class[0], Void.TYPE);
            return;
        }
        // The bell tip views; the same visibility rule is repeated in onRestart, so a change to it
        // must be made in both places.
        this.bellLayout = (RelativeLayout) findViewById(MineResourceIds.Id.rl_news_bell);
        this.openBellText = (TextView) findViewById(MineResourceIds.Id.tv_bell_open);
        this.closeBellText = (TextView) findViewById(MineResourceIds.Id.tv_bell_close);
        // listener must be set before showNewsItems can run, since that method registers it.
        this.listener = this;
        // The bell tip shows only while notifications are off and the tip has not been dismissed
        if (NotificationManagerCompat.from(this).areNotificationsEnabled() || PushConfig.getInstance(this).isNewsBellClosed()) {
            this.bellLayout.setVisibility(View.GONE);
        } else {
            this.bellLayout.setVisibility(View.VISIBLE);
        }
        // Both tip buttons share onClick, which tells them apart by view id.
        this.openBellText.setOnClickListener(this);
        this.closeBellText.setOnClickListener(this);
        this.statusLayout = (StatusFrameLayout) findViewById(MineResourceIds.Id.sfl_common);
        // One layout per state (loading, content, empty, error) plus the retry button inside the
        // error layout; showLoading, showContent, showEmpty and showResponseError each pick one of
        // them.
        StatusLayoutBuilder statusLayoutBuilder = StatusLayoutBuilder.from(this).loadingView(MineResourceIds.Layout2.view_loading).contentView(MineResourceIds.Layout2.mine_view_common_recycleview).emptyView(MineResourceIds.Layout2.mine_view_status_empty).errorView(MineResourceIds.Layout2.mine_include_net_request_failed).retryButtonId(MineResourceIds.Id.btn_net_request_retry).build();
        this.statusLayout.setStatusLayoutConfig(statusLayoutBuilder);
        this.pullToRefreshView = (PullToRefreshRecyclerView) findViewById(MineResourceIds.Id.rv_mine_news);
        // Pull gestures are off; the widget serves only as the holder whose refreshable view is
        // the RecyclerView.
        this.pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.recyclerView = (RecyclerView) this.pullToRefreshView.getRefreshableView();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.newsAdapter = new OrderStatusPusher();
        // The RecyclerView gets the LoadMoreAdapter wrapper, while row data lives in newsAdapter.
        this.adapter = new LoadMoreAdapter<>(this.pullToRefreshView, this.newsAdapter, true);
        this.recyclerView.setAdapter(this.adapter);
        // May be null; onStart, onStop and showNewsItems all check for that.
        this.settingsService = ServiceManager.getSpiCallback();
        // The presenter gets this activity as its view.
        this.presenter = new MineNewsPresenter(this);
    }

    public void showEmptyState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1d3a21443ef9f743e0bdfa5b885f9016", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1d3a21443ef9f743e0bdfa5b885f9016", new Class[0], Void.TYPE);
        } else {
            // Switches from the loading view to the empty layout set in initNewsViews.
            this.statusLayout.showEmpty();
        }
    }

    public void showNewsItems(List<NewsItem> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, "9a09ea3e54b25ac646d6af52b4833eaa", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, "9a09ea3e54b25ac646d6af52b4833eaa", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The content view is shown even for an empty list, because this method never checks size;
        // only showEmptyState shows the empty layout.
        this.newsItems = list;
        this.newsAdapter.setData(list);
        this.newsAdapter.notifyDataSetChanged();
        this.statusLayout.showContent();
        // Registers again after every list shown, through listener, which is this activity, the
        // object onStart registers too; onStop's unregister is the only removal.
        if (this.settingsService != null) {
            this.settingsService.register(this.listener);
        }
    }

    public void showError(NetworkResponse networkResponse) {
        if (PatchProxy.isSupport(new Object[]{networkResponse}, this, changeQuickRedirect, false, "ffba73449b4b465fc1ad0d007f4aef44", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{networkResponse}, this, changeQuickRedirect, false, "ffba73449b4b465fc1ad0d007f4aef44", new Class[]{NetworkResponse.class}, Void.TYPE);
        } else {
            // The status layout draws the response in its error view, whose retry button id was
            // set in initNewsViews.
            this.statusLayout.showResponseError(networkResponse);
        }
    }

    private void loadNewsData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "772347e2b7bc535eb7b643936e14a364", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "772347e2b7bc535eb7b643936e14a364", new Class[0], Void.TYPE);
            return;
        }
        // Loading is shown first and stays until showNewsItems, showEmptyState or showError
        // switches the status layout.
        this.statusLayout.showLoading();
        this.presenter.loadNews();
    }

    @Override
    public void onRestart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a2ae11401b55e564aa4ef1411efe1132", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a2ae11401b55e564aa4ef1411efe1132", new Class[0], Void.TYPE);
            return;
        }
        super.onRestart();
        // The tip is checked again on restart because the user may have enabled notifications in
        // system settings, opened from the tip, while this page was stopped. This is the same rule
        // as in initNewsViews.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled() || PushConfig.getInstance(this).isNewsBellClosed()) {
            this.bellLayout.setVisibility(View.GONE);
        } else {
            this.bellLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "e47c1fc4dd27ea94125c5b0ffa55aa21", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "e47c1fc4dd27ea94125c5b0ffa55aa21", new Class[]{View.class}, Void.TYPE);
        } else if (v.getId() == MineResourceIds.Id.tv_bell_open) {
            // Opening settings leaves the tip as it is; onRestart hides it if notifications were
            // enabled meanwhile.
            openAppSettings(this);
            ReportUtils.reportEvent("b_0p6n63jz");
        } else if (v.getId() == MineResourceIds.Id.tv_bell_close) {
            // Closing hides the tip at once and records the choice in PushConfig, so the
            // isNewsBellClosed checks in initNewsViews and onRestart keep it hidden later.
            this.bellLayout.setVisibility(View.GONE);
            PushConfig.getInstance(this).closeNewsBell();
            ReportUtils.reportEvent("b_75ox7vj8");
        }
    }

    /**
     * Static so any Context can open this app's system details page.
     */
    public static void openAppSettings(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "33eb45a8fb7f2023ab90ad3433d4210a", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "33eb45a8fb7f2023ab90ad3433d4210a", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        Logger.info("permission", "startPermissionSetting");
        Intent intent = new Intent();
        // Starting an activity from a Context that is not an Activity requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Shows the system details page for the package named in the package: URI built from the
        // context's own package name.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Any failure to start, such as no activity handling the action, is logged and swallowed,
        // so a tap on the tip cannot crash the page.
        try {
            context.startActivity(intent);
        } catch (Throwable th) {
            Logger.error("permission", "startPermissionSetting throwable", th);
        }
    }

    @Override
    public void onStateChanged(int i) {
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "75c8a64ae68f99ceff9fb85b525f2030", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "75c8a64ae68f99ceff9fb85b525f2030", new Class[0], Void.TYPE);
            return;
        }
        // Nothing is released here; the callback was already unregistered in onStop.
        super.onDestroy();
        Logger.info("MineNewsActivity", "onDestroy()", new Object[0]);
    }

    @Override
    @NonNull
    public String getPageCid() {
        // Fixed page identifier handed to the base class; the method is marked @NonNull, so it
        // must not return null.
        return "c_g7u0fzdb";
    }
}
