/*
 * Hosts the product detail screen for one item at one store and turns the item, store, barcode and
 * cart ids read from the launching intent into a presenter-driven page load. The presenter,
 * content list, title bar and spec selection panel talk back through handleEvent, whose integer
 * event types choose scrolling, tab selection, share, price and footer actions. Depending on the
 * event received, one of two footers is inflated: an offline variant backed by BlgCartManager or
 * an online variant backed by CartPageLauncher, and cart callbacks then update that footer. A
 * static queue of weak references caps how many detail pages stay open. Switching to another item
 * or receiving a new intent rebuilds the presenter through reload before data is loaded again.
 */
package com.meituan.retail.c.android.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dianping.judas.a.TrackedPage;
import com.meituan.retail.android.common.network.NetworkUtils;
import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.model.blg.BlgCartReqSku;
import com.meituan.retail.c.android.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.poi.PoiHelper;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.spi.trade.blg.BlgCartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.trade.shoppingcart.CartPageLauncher;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartActivity;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartManager;
import com.meituan.retail.c.android.ui.base.CommonActivity;
import com.meituan.retail.c.android.ui.detail.banner.manager.BannerManager;
import com.meituan.retail.c.android.ui.detail.floating.GoodsDetailServiceDescFloatingLayer;
import com.meituan.retail.c.android.ui.detail.floating.selection.SelectionManager;
import com.meituan.retail.c.android.ui.detail.floating.selection.SpecChangeEvent;
import com.meituan.retail.c.android.ui.detail.tabs.GoodsDetailTitleBar;
import com.meituan.retail.c.android.utils.BannerCache;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.client.android.widget.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class GoodsDetailActivity extends CommonActivity implements TrackedPage, BlgCartObserver, CartObserver, DetailEvents.Handler {


    private static final String TAG = GoodsDetailActivity.class.getSimpleName();


    /**
     * Item and store ids from the intent; either being zero or negative makes parseIntent finish
     * the page, and skuId is replaced when the user picks another item in the selection panel.
     */
    private long skuId;
    private long poiId;
    /**
     * Both default to -1 when absent; when both are zero or more, the offline cart is fetched on
     * presenter setup and the three-argument offline load is used.
     */
    private long categoryId;
    private long stallId;

    private GoodsDetailTitleBar titleBar;
    /**
     * True once event 16 has installed the offline footer, and false after event 17; it decides
     * which cart page event 5 opens and whether onResume refreshes the count.
     */
    private boolean offlineFooter;
    /**
     * Set by an offline add-to-cart click and cleared only when onOpSuccess reports addSuccess, so
     * a failed add leaves it set for the next cart result.
     */
    private boolean addToCartPending;
    /**
     * Barcode-style value from the intent; when non-null, loadData goes through the offline
     * loading path instead of the plain load.
     */
    private String offline;
    private GoodsDetailContent content;
    private GoodsDetailFooter footer;
    private GoodsDetailServiceDescFloatingLayer serviceDescLayer;
    private GoodsDetailPresenter presenter;
    private ShareHelper shareHelper;
    private String referPageModule;
    private int anchorPosition;
    private String messageId;
    private DetailEvents.Listener listener;
    private SelectionManager selectionManager;
    /**
     * Shared by every instance of this class, holding weak references so finished pages can be
     * collected; trackActivityStack adds to it and onDestroy removes this page's own reference.
     */
    public static Queue<WeakReference<Activity>> activityQueue = new LinkedList<>();
    private WeakReference<Activity> selfRef;
    private String requestId;
    private String strategy;
    /**
     * Latest result from the offline cart manager, kept so onResume can redraw the cart count
     * after returning from another screen.
     */
    private BlgCartData cartData;
    private String bannerId;
    private HashMap<String, Object> extraParams = new HashMap<>();

    @Override
    public Set<Integer> getIgnoredViewIds(Set<Integer> rects) {
        // These title-area views are added to the caller's set before the superclass sees it.
        rects.add(ResourceIds.IdRes.rl_goods_detail_title_layout);
        rects.add(ResourceIds.IdRes.iv_container);
        rects.add(ResourceIds.IdRes.rl_titlebar_container);
        return super.getIgnoredViewIds(rects);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below must be looked up before parseIntent and initPresenter, because
        // initPresenter hands content and titleBar to the presenter and creates the selection
        // manager.
        setContentView(ResourceIds.LayoutRes.activity_goods_detail_new);
        titleBar = (GoodsDetailTitleBar) findViewById(ResourceIds.IdRes.rl_goods_detail_title_layout);
        content = (GoodsDetailContent) findViewById(ResourceIds.IdRes.rl_goods_detail_content_layout);
        serviceDescLayer = (GoodsDetailServiceDescFloatingLayer) findViewById(ResourceIds.IdRes.ll_service_desc_layout);
        parseIntent();
        initPresenter();
        if (!StringUtils.isEmpty(requestId)) {
            presenter.setRequestId(requestId);
        }
        if (!StringUtils.isEmpty(strategy)) {
            presenter.setStrategy(strategy);
        }
        loadData();
        if (!(TextUtils.isEmpty(messageId))) {
            presenter.setMessageId(messageId);
        }
        shareHelper = new ShareHelper(this);
        // Runs when the user picks a value in the selection panel; the spec entrance label is
        // updated on every pick, even an incomplete one.
        selectionManager.setOnSkuSelectedListener(new SelectionManager.OnSkuSelectedListener() {
            @Override
            public void onSkuSelected(String s, String skuId, String skuAlias) {

                content.setupSpecEntrance(skuAlias);

                // Nothing is reloaded until every spec dimension is chosen and a spec key exists.
                if (!selectionManager.isSelectionComplete()
                        || TextUtils.isEmpty(s)) {
                    return;
                }

                try {
                    // A non-numeric item id throws and is caught below, so that pick is ignored
                    // after the label update.
                    long id = Long.parseLong(skuId);
                    // A different item id rebuilds the whole page; for example, if the presenter
                    // shows item 100 and the pick yields "205", skuId becomes 205, reload creates
                    // a fresh presenter and switchSku is told the spec key. Without a connection
                    // the page shows the no-network view and keeps the old item.
                    if (id != presenter.getSkuId()) {
                        if (!NetworkUtils.isConnected(GoodsDetailActivity.this)) {
                            showNoNetworkView();
                        } else {
                            GoodsDetailActivity.this.skuId = id;
                            reload();
                            presenter.switchSku(id, s);
                        }
                    } else if (!TextUtils.isEmpty(presenter.getSelectedSpec()) && !s.equals(presenter.getSelectedSpec())) {
                        presenter.setSelectedSpec(s);
                        presenter.getSpecModule().onSpecSelected(s);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        selectionManager.setOnSpecChangeListener(new SelectionManager.OnSpecChangeListener() {
            @Override
            public void onSpecChange(SpecChangeEvent e) {
                // Events without a selected spec are dropped before the presenter or footer is
                // touched.
                if (e == null || e.selected == null || e.selected.spec == null) {
                    return;
                }
                LogUtils.log(TAG, "goods detail OnSpecChange:" + e.selected.specKey);

                presenter.onSpecChanged(e.selected.specKey);
                // footer is only set once event 16 or 17 has inflated one.
                footer.updateSpec(e.selected.spec.specId, e.selected.spec.specName);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to an offline page redraws the cart count from the last cart result without
        // the add animation.
        if (footer != null && offlineFooter && cartData != null) {
            footer.addToCartWithAnimation(false, cartData.itemCount);
        }
        BannerManager.getInstance().onActivityResume(bannerId);
    }

    @Override
    public int getLayoutMode() {
        return 2;
    }

    @Override
    public int getHeaderLayout() {
        return ResourceIds.LayoutRes.activity_goods_detail_titlebar;
    }

    @Override
    public int getFooterLayout() {
        return ResourceIds.LayoutRes.activity_goods_detail_footer;
    }

    @Override
    public int getOverlayLayout() {
        return ResourceIds.LayoutRes.goods_detail_service_desc_new;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Missing ids default to 0, which the check at the end of this method treats as invalid.
        skuId = intent.getLongExtra("extra_sku_id", 0l);
        poiId = intent.getLongExtra("extra_poi_id", 0l);
        anchorPosition = intent.getIntExtra("extra_anchor_position", 0);
        offline = intent.getStringExtra("extra_offline");
        messageId = intent.getStringExtra("extra_message_id");
        requestId = intent.getStringExtra("extra_request_id");
        strategy = intent.getStringExtra("extra_strategy");
        categoryId = intent.getLongExtra("extra_category_id", -1);
        stallId = intent.getLongExtra("extra_stall_id", -1);
        referPageModule = intent.getStringExtra("extra_refer_page_module");
        bannerId = BannerManager.getInstance().getCurrentBannerId();
        // finish only schedules closing; the rest of onCreate still runs with the zero ids.
        if (skuId <= 0 || poiId <= 0) finish();
        trackActivityStack();
    }

    // Keeps at most three live detail pages; the oldest one is finished.
    private void trackActivityStack() {
        // A new reference is made on each call, so selfRef always points at the newest entry for
        // this page.
        selfRef = new WeakReference<>(this);
        activityQueue.offer(selfRef);
        Iterator<WeakReference<Activity>> iter = activityQueue.iterator();
        // Entries whose page has been collected or is finishing are dropped before counting.
        while (iter.hasNext()) {
            WeakReference<Activity> ref = iter.next();
            if (ref == null || ref.get() == null || ref.get().isFinishing()) {
                iter.remove();
            }
        }
        // Only one page is removed per call. For example, four live pages after pruning leave
        // three, with the one queued earliest finished.
        if (activityQueue.size() > 3) {
            WeakReference<Activity> ref = activityQueue.poll();
            if (ref.get() != null && !ref.get().isFinishing()) {
                ref.get().finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are read, and a presenter is built with their ids before loading.
        setIntent(intent);
        // reload must follow parseIntent so the new presenter is built with the new item and store
        // ids.
        parseIntent();
        reload();
        // reload clears referPageModule, so the new intent's value has to be read again after it.
        referPageModule = intent.getStringExtra("extra_refer_page_module");
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerManager.getInstance().onActivityPause(bannerId);
    }

    private void initPresenter() {
        // Puts the content list into its loading state before the presenter starts filling it.
        content.init(getLoadingLayout());
        presenter = new GoodsDetailPresenter(this, this, poiId, skuId);
        presenter.attachTitleBar(titleBar);
        presenter.attachContent(content);
        presenter.start();
        // The title bar starts fully transparent; event 13 later sets its alpha from the scroll
        // state.
        titleBar.setAlpha(0);
        // The selection panel is created only here; reload reuses it and only updates its item id.
        selectionManager = new SelectionManager(floatingContainer, this, skuId);
        presenter.attachSelection(selectionManager);
        if (stallId >= 0 && categoryId >= 0) {
            // An offline cart fetch is started when both stall and category ids came with the
            // intent.
            BlgCartManager.getInstance().getOp(poiId, "CART");
        }
    }

    private void reload() {
        // Mirrors initPresenter but drops the old presenter for a new one bound to the current
        // ids, then copies the request id, strategy and message id onto it.
        content.init(getLoadingLayout());
        presenter = new GoodsDetailPresenter(this, this, poiId, skuId);
        presenter.attachTitleBar(titleBar);
        presenter.attachContent(content);
        presenter.start();
        if (this.selectionManager != null) {
            selectionManager.setSkuId(skuId);
            presenter.attachSelection(selectionManager);
        }
        if (stallId >= 0 && categoryId >= 0) {
            BlgCartManager.getInstance().getOp(poiId, "CART");
        }
        if (!StringUtils.isEmpty(requestId)) {
            presenter.setRequestId(requestId);
        }
        if (!StringUtils.isEmpty(strategy)) {
            presenter.setStrategy(strategy);
        }
        if (!TextUtils.isEmpty(messageId)) {
            presenter.setMessageId(messageId);
        }
        bannerId = BannerManager.getInstance().getCurrentBannerId();
        // Later tracking calls see no source module unless onNewIntent sets it again.
        referPageModule = null;
    }

    @Override
    public void handleEvent(DetailEvents.DetailEvent e) {
        switch (e.type) {
            case 1:
                // Type 1 goes back through onBackPressed, so an open panel is closed before the
                // page itself.
                onBackPressed();
                GoodsDetailTracker.trackGoBack(presenter.getSkuId());
                break;
            case 2:
                // Types 2 to 4 scroll the list to the position the module locator returns for the
                // named module.
                content.scrollToPosition(this.presenter.getModuleLocator().locate("module_header"));
                break;
            case 3:
                content.scrollToPosition(this.presenter.getModuleLocator().locate("module_detail"));
                break;
            case 4:
                content.scrollToPosition(this.presenter.getModuleLocator().locate("module_recommend"));
                com.dianping.widget.view.ViewExposureHelper.getInstance().reset(this);
                break;
            case 5: {
                // The offline footer leads to the offline cart page; the online cart opens only
                // when a store is available, otherwise a hint toast is shown.
                if (offlineFooter) {
                    BlgCartActivity.launch(this, poiId);
                } else {
                    if (!(PoiHelper.getInstance().isPoiAvailable())) {
                        ToastUtils.show(ResourceIds.StringRes.category_tab_no_poi_hint);
                    } else {
                        CartPageLauncher.launch(this);
                    }
                }
                break;
            }
            case 6:
                // Type 6 stores the listener that dispatchEvent forwards tags to; a later type 6
                // event replaces it.
                listener = e.listener;
                break;
            case 7:
                // Types 7 to 9 select a title-bar tab by its label.
                titleBar.selectTab("\u5546\u54c1");
                break;
            case 8:
                titleBar.selectTab("\u8be6\u60c5");
                break;
            case 9:
                titleBar.selectTab("\u63a8\u8350");
                break;
            case 10:
                // A value that does not parse as a number still reaches the footer, as -1.
                long price = -1;
                try {
                    price = Long.parseLong(e.value);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                footer.setSellPrice(price);
                break;
            case 11:
                serviceDescLayer.show(presenter.getPoiId(), presenter.getSkuId());
                GoodsDetailTracker.trackServiceDesc(presenter.getSkuId());
                break;
            case 12:
                // A non-empty value is treated as the share button image: a bean with type -1
                // hides the button, otherwise it is shown with the icon's size. An empty value
                // means the user asked to share, handled by fillShareBean.
                if (!TextUtils.isEmpty(e.value)) {
                    if (e.data != null) {
                        GoodsDetailInvitationShareBean model = (GoodsDetailInvitationShareBean) e.data;
                        if (model.type == -1) {
                            titleBar.hideShareButton();
                        } else {
                            if (model.shareIcon != null) {
                                titleBar.showShareButton(e.value, model.shareIcon.width, model.shareIcon.height);
                            }
                        }
                        GoodsDetailTracker.trackInvitation(presenter.getSkuId(), model.type);
                    }

                } else {
                    if (e.data != null && e.data instanceof GoodsDetailInvitationShareBean) {
                        fillShareBean(e.data);
                    }
                }
                break;
            case 13:
                if (!TextUtils.isEmpty(e.value)) {
                    float alpha = 0f;
                    try {
                        // setAlpha sits inside the try, so an unparseable value leaves the title
                        // bar's alpha unchanged.
                        alpha = Float.parseFloat(e.value);
                        titleBar.setAlpha(alpha);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 14:
                if (!TextUtils.isEmpty(e.value)) {
                    titleBar.setShareImageUrl(e.value);
                }
                break;
            case 15:
                presenter.parseBigData(offline, categoryId, stallId);
                break;
            case 16: {
                LogUtils.log(TAG, "goods detail: offline");
                // Type 16 builds the offline footer; it registers for offline cart results and
                // immediately fetches the cart so the count is shown.
                View container = inflater.inflate(ResourceIds.LayoutRes.activity_goods_detail_footer_offline,
                        null);
                container.setVisibility(View.VISIBLE);
                updateFooter(container);
                offlineFooter = true;
                footer = (GoodsDetailFooter) container;
                presenter.attachFooter(footer);
                footer.setPresenter(presenter);
                footer.setAddToCartText(true, getString(ResourceIds.StringRes.blg_add_to_cart));
                BlgCartManager.getInstance().registerListener(this);
                BlgCartManager.getInstance().getOp(poiId, "CART");
                footer.setOnAddToCartClickListener(new GoodsDetailFooter.OnAddToCartClickListener() {
                    @Override
                    public void onAddToCartClick() {
                        // Marks that the next onOpSuccess answers this click, so the button text
                        // can change there.
                        GoodsDetailActivity.this.addToCartPending = true;
                        BlgCartReqSku sku = new BlgCartReqSku();
                        sku.skuId = GoodsDetailActivity.this.presenter.getSkuId();
                        sku.barCode = GoodsDetailActivity.this.offline;
                        sku.count = 1;
                        sku.index = 0;
                        // Category and stall ids are sent when either one came with the intent,
                        // even if the other is still -1.
                        if (categoryId != -1 || stallId != -1) {
                            sku.categoryId = categoryId;
                            sku.stallId = stallId;
                        }
                        BlgCartManager.getInstance().addOp(GoodsDetailActivity.this.presenter.getPoiId(), sku);
                        LogUtils.log(TAG, "add to cart: offline:" + categoryId + ":" + stallId);
                    }
                });
                break;
            }
            case 17: {
                LogUtils.log(TAG, "goods detail: online");
                // Type 17 builds the online footer, seeds it with the enabled cart count and
                // observes later cart changes.
                View container = inflater.inflate(ResourceIds.LayoutRes.activity_goods_detail_footer,
                        null);
                container.setVisibility(View.VISIBLE);
                updateFooter(container);
                offlineFooter = false;
                footer = (GoodsDetailFooter) container;
                int count = CartPageLauncher.getInstance().getTotalEnabledCount();
                footer.updateCartCount(count);
                CartPageLauncher.getInstance().addObserver(this);
                presenter.attachFooter(footer);
                footer.setPresenter(presenter);
                footer.setOnAddToCartClickListener(new GoodsDetailFooter.OnAddToCartClickListener() {
                    @Override
                    public void onAddToCartClick() {
                        // The online add button works through the selection panel: a complete
                        // selection closes the panel, an incomplete one opens it, or shows a toast
                        // when it is already open. The add-to-cart tracking is sent in every case.
                        if (selectionManager.isSelectionComplete()) {
                            if (selectionManager.isShowing()) {
                                selectionManager.dismiss();
                            }
                        } else {
                            if (selectionManager.isShowing()) {
                                Toast.makeText(GoodsDetailActivity.this, footer.getResources().getString(ResourceIds.StringRes.selection_toast), Toast.LENGTH_SHORT).show();
                            } else {
                                selectionManager.show();
                            }
                        }
                        String strategy = presenter.getSkuInfo() != null ? presenter.getSkuInfo().strategy : "";
                        GoodsDetailTracker.trackAddToCart(presenter.getSkuId(), presenter.getTrackingInfo(), strategy, referPageModule);
                    }
                });
                if (presenter.needsFooterExposure()) {
                    GoodsDetailTracker.trackOnlineFooterExposure();
                }
                break;
            }
            case 19:
                // Type 19 replaces the button text and clears the secondary text, then falls into
                // default.
                footer.setAddToCartText(false, e.value);
                footer.setSecondaryText(false, null);
            default:
                break;
        }
    }

    public void showSelection() {
        selectionManager.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceDescLayer.release();
        try {
            // Removes this page from the shared queue so it no longer counts toward the three-page
            // cap.
            if (activityQueue.contains(selfRef)) {
                activityQueue.remove(selfRef);
                Log.i(TAG, "activityQueue  remove");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both cart observers are removed whether or not this page registered them.
        CartPageLauncher.getInstance().removeObserver(this);
        BlgCartManager.getInstance().unRegisterListener(this);
        presenter.cancelRequests();
        presenter.destroy();
        shareHelper.destroy();

        // Module counts in the shared banner cache are cleared except those for the three
        // detail-page modules.
        Iterator<Map.Entry<String, Integer>> entryIterator =
                BannerCache.ModuleHolder.moduleCounts.entrySet().iterator();
        while (entryIterator.hasNext()) {
           Map.Entry<String, Integer> entry = entryIterator.next();
           if (!"service_desc".equals(entry.getKey())
                   && !"goods_detail".equals(entry.getKey())
                   && !"recommend".equals(entry.getKey())) {
               entryIterator.remove();
           }
        }

        if(content.helper != null) {
            content.helper.release();
        }

        ActivityRegistry.unregister(this);
    }

    @Override
    public int getGoBackViewId() {
        return ResourceIds.IdRes.iv_titlebar_go_back;
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void showContent() {
        showContentView();
    }

    @Override
    public void dispatchEvent(String tag) {
        if (listener != null) {
            listener.onEvent(tag);
        }
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    @Override
    public void onRetry(View v) {
        // Retries reuse the current presenter and the same online or offline path as the first
        // load.
        loadData();
    }

    @Override
    public void showError(ApiError error) {
        showErrorView(error);
        // The loading view is hidden after the error view is shown, so the two are never visible
        // together.
        hideLoadingView();
    }

    @Override
    public void onGoBack() {
        LogUtils.log(TAG, "onGoback");
        finish();
    }

    private void fillShareBean(Object data) {
        if (data instanceof GoodsDetailInvitationShareBean) {
            GoodsDetailInvitationShareBean bean = (GoodsDetailInvitationShareBean) data;
            // Sharing starts only when both share targets exist and the item has loaded with at
            // least one picture; the bean is then filled from the presenter's item info before
            // being handed to the share helper.
            if (bean.shareFriend != null
                    && bean.shareMoments != null
                    && presenter.getSkuInfo() != null
                    && !CollectionUtils.isEmpty(presenter.getSkuInfo().picUrls)) {

                bean.sellPrice = presenter.getSkuInfo().sellPrice;
                bean.dashPrice = presenter.getSkuInfo().dashPrice;
                bean.picUrls = presenter.getSkuInfo().picUrls;
                bean.skuTitle = presenter.getSkuInfo().skuTitle;
                bean.skuSubTitle = presenter.getSkuInfo().skuSubTitle;
                shareHelper.setShareBean(bean);
                shareHelper.share();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the selection panel first, then the service description layer, then lets the
        // presenter handle it; only if the presenter declines does the page close.
        if (selectionManager.isShowing()) {
            selectionManager.dismiss();
        } else if (serviceDescLayer.getVisibility() == View.VISIBLE) {
            serviceDescLayer.setVisibility(View.GONE);
        } else {
            if (!presenter.handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The anchor from the intent is applied on the first focus gain; setting it to -1 stops
        // later focus changes from scrolling again, while values other than 1 and 2 do nothing.
        if (hasFocus && anchorPosition != 0) {
            switch (anchorPosition) {
                case 1:
                    content.scrollToPosition(this.presenter.getModuleLocator().locate("module_detail"));
                    anchorPosition = -1;
                    break;
                case 2:
                    content.scrollToPosition(this.presenter.getModuleLocator().locate("module_recommend"));
                    anchorPosition = -1;
                    break;
            }
        }
    }

    @Override
    public void onOperationSuccess(ShoppingCartOperation operation, boolean fromOffline, int count) {
        boolean fromDetail = ShoppingCartOperation.matchesPage(operation, "ITEMDETAIL");
        boolean fromList = ShoppingCartOperation.matchesPage(operation, "ITEMLIST");
        boolean increase = ShoppingCartOperation.isAction(operation, "INCREASE");
        // The count is always passed on; the add animation plays only for an increase made from a
        // detail or list page with fromOffline set.
        footer.addToCartWithAnimation((fromDetail || fromList) && increase && fromOffline, count);
        LogUtils.log(TAG, "onOperationSuccess:" + count);
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation operation, String errorMsg) {
        ToastUtils.show(errorMsg);
        LogUtils.log(TAG, "onOperationFailed:");
    }

    @Override
    public void onOpSuccess(BlgCartData cartData) {
        if (cartData != null) {
            this.cartData = cartData;
            // Animation follows the add result, and the count is refreshed from every result.
            footer.addToCartWithAnimation(cartData.addSuccess, cartData.itemCount);
            // While an add is pending, success switches the button text and clears the flag;
            // failure shows the text the cart returned and keeps the flag set.
            if (addToCartPending) {
                if (cartData.addSuccess) {
                    footer.setAddToCartText(false, this.getString(ResourceIds.StringRes.blg_add_to_cart_too));
                    addToCartPending = false;
                } else {
                    footer.setAddToCartText(false, cartData.cartButtonText);
                    footer.setSecondaryText(false, null);
                }
            }
            LogUtils.log(TAG, "onOpSuccess:"+cartData.itemCount);
        }
    }

    @Override
    public void onOpFailed() {
        LogUtils.log(TAG, "onOpFailed:");
    }

    @NonNull
    @Override
    public String A() {
        // Returns a fixed page identifier string.
        return "c_zx3dzen";
    }

    @NonNull
    @Override
    public HashMap<String, Object> V_() {
        // The shared map is refreshed with the current skuId on each call, so values reflect any
        // item switch since the last call.
        extraParams.put("sku_id", skuId);
        extraParams.put("spu_id", skuId);
        return extraParams;
    }

    private void loadData() {
        if (!NetworkUtils.isConnected(GoodsDetailActivity.this)) {
            showNoNetworkView();
        } else {
            if (offline != null) {
                // Offline loading takes the stall and category ids only when at least one is zero
                // or more; for example, stallId 5 with categoryId -1 still uses the three-argument
                // call.
                if (stallId < 0 && categoryId < 0) {
                    presenter.loadOffline(offline);
                } else {
                    presenter.loadOffline(offline, stallId, categoryId);
                }
            } else {
                presenter.load();
            }
        }
    }


}
