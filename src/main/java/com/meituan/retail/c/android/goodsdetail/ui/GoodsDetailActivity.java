/*
 * Shows the detail page for one SKU at one store. The ids arrive as intent extras, and a
 * GoodsDetailPresenter is built and bound to the title bar, the content list and the SKU selector.
 * Data is loaded either by plain refresh or by an offline source code, which may come with stall
 * and category ids. Views and the presenter report user actions to handleUiEvent as numbered event
 * types, which drive tab jumps, footer swaps, sharing and the service description layer. Cart
 * results come back through the trade and cart callbacks, which are registered in onResume and
 * removed in onPause. A static queue of weak references limits how many detail pages stay open.
 */
package com.meituan.retail.c.android.goodsdetail.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.dianping.judas.interfaces.JudasPage;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.retail.android.common.utils.NetworkUtils;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.statistics.GoodsDetailTabTypes;
import com.meituan.retail.c.android.goodsdetail.statistics.GoodsDetailTracker;
import com.meituan.retail.c.android.goodsdetail.helper.GoodsDetailCleaner;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailModel;
import com.meituan.retail.c.android.goodsdetail.ui.banner.manager.BannerHelper;
import com.meituan.retail.c.android.goodsdetail.ui.base.GoodsDetailBaseActivity;
import com.meituan.retail.c.android.goodsdetail.ui.floating.GoodsDetailServiceDescFloatingLayer;
import com.meituan.retail.c.android.goodsdetail.ui.similar.SimilarGoodsPanel;
import com.meituan.retail.c.android.goodsdetail.ui.tabs.GoodsDetailTitleBar;
import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.model.cart.CartItem;
import com.meituan.retail.c.android.model.goods.Goods;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.commerce.android.report.ReportManager;
import com.meituan.retail.c.android.spi.ServiceManager;
import com.meituan.retail.c.android.spi.trade.TradeManager;
import com.meituan.retail.c.android.spi.trade.listener.TradeEventListener;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatus;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlConfig;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Serves as the page for analytics, as the presenter's event listener, and as both the trade and
 * cart listener, so every callback below arrives on this instance.
 */
public class GoodsDetailActivity extends GoodsDetailBaseActivity implements JudasPage, GoodsDetailContract.EventListener, TradeEventListener, CartObserver {
    /**
     * Read by the PatchProxy checks at the top of most methods here. When a check reports support,
     * the call is dispatched through PatchProxy and the local body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String logTag;
    /**
     * Shared by all detail pages. It holds weak references, so a finished page can still be
     * collected. manageActivityQueue appends to it and trims it, and onDestroy removes this page's
     * own entry.
     */
    public static Queue<WeakReference<Activity>> activityQueue;
    /**
     * Created in onCreate and shown by applyInvitationShare. Dismissing it shows the banner again.
     * It is released in onDestroy.
     */
    private ShareDialog detailBridge;
    /**
     * Read from the intent, default 2. It selects the cart service, the TradeManager subscription
     * channel, the title bar's shopping cart type and pageSource.
     */
    private int flowId;
    private GoodsDetailContent content;
    /**
     * Derived from flowId by buildContentView and sent as page_source in the analytics params.
     */
    private int pageSource;
    private long thirdCategoryId;
    private int typeId;
    /**
     * Set to true by event 16 (offline footer) and to false by event 17 (regular footer). Event 5
     * uses it to choose between the per-SKU store switch and the general store selector.
     */
    private boolean offline;
    private GoodsDetailServiceDescFloatingLayer serviceDescLayer;
    /**
     * This page's entry in activityQueue. It is replaced on every readIntentExtras call, including
     * the one from onNewIntent.
     */
    private WeakReference<Activity> activityRef;
    /**
     * A non-empty value makes registerObserver subscribe through TradeManager. A non-null value
     * makes loadGoodsData load by source. The same value is sent as the bar code of the cart item
     * added from the offline footer.
     */
    private String offlineSource;
    private long skuId;
    private long poiId;
    /**
     * 0 means no jump, 1 jumps to the detail module and 2 jumps to the recommend module.
     * onWindowFocusChanged sets it to -1 after jumping, so the jump happens only once.
     */
    private int anchorPosition;
    /**
     * Set when the offline footer's add button is tapped. It is cleared only by a successful
     * onBlgCartUpdated, so a failed add leaves it set.
     */
    private boolean addingBlgToCart;
    /**
     * Replaced whenever event 16 or 17 inflates a new footer. Many callers check for null because
     * the footer may not exist yet.
     */
    private GoodsDetailFooter footer;
    private SimilarGoodsPanel similarGoodsPanel;
    /**
     * Defaults to -1 when the extra is missing. Both loadGoodsData and the offline add-to-cart
     * treat -1 as absent.
     */
    private long categoryId;
    private long stallId;
    private String referPageModule;
    private ViewStub serviceDescStub;
    /**
     * Passed to every BannerHelper call from this page. readIntentExtras and reloadDetail fetch a
     * fresh key.
     */
    private String bannerKey;
    /**
     * Created in initViews and created again by reloadDetail for a new SKU, so code that holds the
     * old instance will see stale data.
     */
    private GoodsDetailPresenter presenter;
    /**
     * Holds the action carried by the latest type-6 event.
     */
    private GoodsDetailContract.Action pendingAction;
    private String messageId;
    private SkuSelector skuSelector;
    private GoodsDetailTitleBar titleBar2;
    private String requestId;
    private String strategy;
    /**
     * A single map kept for the whole page. getAnalyticsParams overwrites its entries on each
     * call.
     */
    private HashMap<String, Object> analyticsParams;
    /**
     * Set when a type 2, 3 or 4 event jumps to a module. The tab event caused by that scroll (7, 8
     * or 9) then selects the tab without tracking a tab click. Any tab event clears it again.
     */
    private boolean tabSwitchSuppressed;

    static {
        if (PatchProxy.isSupport(new Object[0], (Object)null, changeQuickRedirect, true, "73c9d0dcb8ba19b3561ea650515ce4d5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], (Object)null, changeQuickRedirect, true, "73c9d0dcb8ba19b3561ea650515ce4d5", new Class[0], Void.TYPE);
        } else {
            // The simple class name is used as the log tag. The queue starts empty and is shared
            // by all instances.
            logTag = GoodsDetailActivity.class.getSimpleName();
            activityQueue = new LinkedList<WeakReference<Activity>>();
        }
    }

    public GoodsDetailActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1cf5591b3070e457c90d13dae89a6c55", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1cf5591b3070e457c90d13dae89a6c55", new Class[0], Void.TYPE);
        } else {
            // Starts without a refer module, message, request id or strategy and in the
            // non-offline state. Each of these is filled only when the intent carries it.
            this.referPageModule = null;
            this.messageId = null;
            this.offline = false;
            this.addingBlgToCart = false;
            this.requestId = null;
            this.strategy = null;
            this.analyticsParams = new HashMap();
        }
    }

    @Override
    public Set<Integer> getIgnoredViewIds(Set<Integer> var1) {
        // Adds the title bar and its container ids to the caller's set, then returns what the base
        // class returns for that set.
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "0a976e80a7890b4f77347c9a45dd352d", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set)PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "0a976e80a7890b4f77347c9a45dd352d", new Class[]{Set.class}, Set.class);
        } else {
            var1.add(R.id.bar_goods_detail_title);
            var1.add(R.id.rl_titlebar_container);
            return super.getIgnoredViewIds(var1);
        }
    }

    @Override
    @RequiresApi(
            api = 21
    )
    public void onCreate(@Nullable Bundle var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "762a7576fa9b4ab8b059da072a886291", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "762a7576fa9b4ab8b059da072a886291", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            // Steps must stay in this order. The extras must be read before initViews, which
            // builds the presenter from skuId and poiId. The presenter must exist before the
            // request id, strategy and message id are given to it.
            super.onCreate(var1);
            // 1 is portrait. The page starts in portrait, and onKeyDown returns to it from
            // landscape.
            this.setRequestedOrientation(1);
            this.setContentView(R.layout.goods_detail_activity_goods_detail);
            // This may call finish() on invalid ids, but onCreate still goes on to build views and
            // load.
            this.readIntentExtras();
            this.initViews();
            if (!StringUtils.isEmpty(this.requestId)) {
                this.presenter.setRequestId(this.requestId);
            }

            if (!StringUtils.isEmpty(this.strategy)) {
                this.presenter.setStrategy(this.strategy);
            }

            // Loads before the message id is set, so only the request id and strategy are in place
            // when loading starts.
            this.loadGoodsData();
            if (!TextUtils.isEmpty(this.messageId)) {
                this.presenter.setMessageId(this.messageId);
            }

            this.detailBridge = new ShareDialog(this);
            this.detailBridge.setCallback(new ShareDialog.Callback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismiss() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8c366da30906119c526f4f0b14c30a9f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8c366da30906119c526f4f0b14c30a9f", new Class[0], Void.TYPE);
                    } else {
                        // Showing the share dialog hides the banner, so the banner is shown again
                        // once the dialog closes.
                        BannerHelper.getInstance().onShow(GoodsDetailActivity.this.bannerKey);
                    }
                }
            });
            this.skuSelector.setCallback(new SkuSelector.Callback() {
                public static ChangeQuickRedirect changeQuickRedirect;


                @Override
                public void onSelectionChanged(@Nullable Goods var1) {
                    if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "8d92e343a4ae810f9be94d06d2fc5d00", 4611686018427387904L, new Class[]{Goods.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "8d92e343a4ae810f9be94d06d2fc5d00", new Class[]{Goods.class}, Void.TYPE);
                    } else {
                        BannerHelper.getInstance().onShow(GoodsDetailActivity.this.bannerKey);
                        if (var1 != null) {
                            String var2 = var1.getSpecAreaText();
                            GoodsDetailActivity.this.content.setupSpecEntrance(var2);
                            GoodsDetailActivity.this.applySubscribeStatus(var1);
                            if (GoodsDetailActivity.this.skuSelector.canShow()) {
                                String var3 = var1.quantity;
                                if (!TextUtils.isEmpty(var3)) {
                                    long var4 = var1.skuId;
                                    // Example: the presenter is on SKU 100 and the user picks SKU
                                    // 200 with quantity "2". skuId becomes 200, reloadDetail
                                    // builds a presenter for 200, and that new presenter is asked
                                    // to add 200 × "2".
                                    if (var4 != GoodsDetailActivity.this.presenter.getSkuId()) {
                                        BannerHelper.getInstance().onSkuChanged(GoodsDetailActivity.this.bannerKey);
                                        // Without a network the page shows blank, and skuId keeps
                                        // the previous SKU.
                                        if (!NetworkUtils.isNetworkConnected(GoodsDetailActivity.this)) {
                                            GoodsDetailActivity.this.showBlank();
                                        } else {
                                            GoodsDetailActivity.this.skuId = var4;
                                            // Must run before addToCart, because it replaces the
                                            // presenter that addToCart is called on.
                                            GoodsDetailActivity.this.reloadDetail();
                                            SkuSpecChoices var7 = var1.processService;
                                            // Sends the service option's attrValue, with an empty
                                            // string when there is none. onConfirm sends attrId
                                            // instead.
                                            String var6 = "";
                                            if (var7 != null) {
                                                var6 = StringUtils.toSafeString(var7.attrValue);
                                            }

                                            GoodsDetailActivity.this.presenter.addToCart(var4, var3, var6);
                                        }
                                    } else if (!TextUtils.isEmpty(GoodsDetailActivity.this.presenter.getSelectedQuantity())) {
                                        GoodsDetailActivity.this.presenter.updateQuantity(var3);
                                        GoodsDetailActivity.this.skuSelector.setQuantity(var3);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onConfirm(@Nullable Goods var1) {
                    if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "a533a9635de28c5ce76bd5b247776bd1", 4611686018427387904L, new Class[]{Goods.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "a533a9635de28c5ce76bd5b247776bd1", new Class[]{Goods.class}, Void.TYPE);
                    } else if (var1 != null) {
                        long var2 = var1.skuId;
                        String var4 = var1.quantity;
                        SkuSpecChoices var5 = var1.processService;
                        String var6 = null;
                        if (var5 != null) {
                            // attrId is turned into a string. With no service option the value
                            // stays null and is replaced by an empty string below.
                            var6 = String.valueOf(var5.attrId);
                        }

                        if (var6 == null) {
                            var6 = "";
                        }

                        ShoppingCartActions.addToCart(var2, var4, var6);
                        GoodsDetail var8 = GoodsDetailActivity.this.presenter.getGoodsDetail();
                        String var7 = "";
                        if (var8 != null) {
                            // The strategy comes from the loaded detail. It is empty when no
                            // detail is loaded yet.
                            var7 = StringUtils.toSafeString(var8.strategy);
                        }

                        GoodsDetailTracker.trackGoodsDetail(GoodsDetailActivity.this.presenter.getSkuId(), GoodsDetailActivity.this.presenter.getSpuId(), var7, GoodsDetailActivity.this.referPageModule, GoodsDetailActivity.this.thirdCategoryId, GoodsDetailActivity.this.typeId);
                        if (GoodsDetailActivity.this.footer != null) {
                            View var9 = GoodsDetailActivity.this.footer.findViewById(R.id.btn_add_to_shopping_cart);
                            // Sets the button's tag to true, then fires its click listener in
                            // code, without a tap.
                            var9.setTag(true);
                            var9.performClick();
                        }
                    }

                }
            });
        }
    }

    /**
     * 0 hides the subscribe control and marks the item as not subscribed. Any other value shows
     * the control, and only 1 counts as subscribed. For example, status 2 gives visible, not
     * subscribed, and the footer gets a GoodsOperationResult with status 2.
     */
    private void applySubscribeStatus(@NonNull Goods var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "fa86fbd1620332cb991438a5bdc5acc2", 4611686018427387904L, new Class[]{Goods.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "fa86fbd1620332cb991438a5bdc5acc2", new Class[]{Goods.class}, Void.TYPE);
        } else {
            int var2 = var1.subscribeStatus;
            if (var2 != 0) {
                this.presenter.setSubscribeVisible(true);
                this.presenter.setSubscribed(var2 == 1);
                GoodsOperationResult var3 = new GoodsOperationResult();
                var3.status = var2;
                if (this.footer != null) {
                    this.footer.showSubscribeStatus(var3);
                }
            } else {
                this.presenter.setSubscribeVisible(false);
                this.presenter.setSubscribed(false);
            }

        }
    }

    /**
     * A non-empty offline source subscribes to TradeManager on the flowId channel. Otherwise the
     * page is added as an observer of GoodsDetailEventHub. unregisterObserver uses the same test,
     * so the pair stays matched while offlineSource is unchanged.
     */
    private void registerObserver() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "14d0cbd716e7ad9750b20da38f6a84a3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "14d0cbd716e7ad9750b20da38f6a84a3", new Class[0], Void.TYPE);
        } else {
            boolean var1 = !TextUtils.isEmpty(this.offlineSource);
            if (var1) {
                TradeManager.getInstance().subscribe(this.flowId, this);
            } else {
                GoodsDetailEventHub.getInstance().addObserver(this);
            }

        }
    }

    private void unregisterObserver() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6fd34c98c078939ef2f85304e87f16fe", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6fd34c98c078939ef2f85304e87f16fe", new Class[0], Void.TYPE);
        } else {
            boolean var1 = !TextUtils.isEmpty(this.offlineSource);
            if (var1) {
                TradeManager.getInstance().unsubscribe(this.flowId, this);
            } else {
                GoodsDetailEventHub.getInstance().removeObserver(this);
            }

        }
    }

    @Override
    public boolean supportsSwipeBack() {
        return true;
    }

    @Override
    public String getPageName() {
        // Without dispatch, the page name is the page cid.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fb9afa34a436499e4b35d485de1d1a62", 4611686018427387904L, new Class[0], String.class) ? (String)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fb9afa34a436499e4b35d485de1d1a62", new Class[0], String.class) : this.getPageCid();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6cb1f114ede8ceec8a7ea3fec530c810", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6cb1f114ede8ceec8a7ea3fec530c810", new Class[0], Void.TYPE);
        } else {
            // Registers on every resume and unregisters on every pause, so cart events arrive only
            // while the page is in the foreground.
            super.onResume();
            this.registerObserver();
            // The banner is shown only when no selector, share dialog or similar-goods panel
            // covers the page.
            if (!this.isAnyPanelShowing()) {
                BannerHelper.getInstance().onShow(this.bannerKey);
            }

        }
    }

    private boolean isAnyPanelShowing() {
        // True when any of the three overlays exists and is showing. A null overlay counts as not
        // showing.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e02d68a86bc5bfa8db0b9e6345eda81a", 4611686018427387904L, new Class[0], Boolean.TYPE) ? (Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e02d68a86bc5bfa8db0b9e6345eda81a", new Class[0], Boolean.TYPE) : this.skuSelector != null && this.skuSelector.isShowing() || this.detailBridge != null && this.detailBridge.isShowing() || this.similarGoodsPanel != null && this.similarGoodsPanel.isShowing();
    }

    @Override
    public int getFooterLayoutRes() {
        return R.layout.goods_detail_activity_goods_detail_footer;
    }

    private void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fc046d222dfbd726333d85e8acc9e3ed", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fc046d222dfbd726333d85e8acc9e3ed", new Class[0], Void.TYPE);
        } else {
            Intent var1 = this.getIntent();
            // The SKU and store ids default to 0, which the check below treats as invalid.
            this.skuId = var1.getLongExtra("extra_sku_id", 0L);
            this.poiId = var1.getLongExtra("extra_poi_id", 0L);
            this.anchorPosition = var1.getIntExtra("extra_anchor_position", 0);
            this.offlineSource = var1.getStringExtra("extra_offline");
            this.messageId = var1.getStringExtra("extra_message_id");
            this.requestId = var1.getStringExtra("extra_request_id");
            this.strategy = var1.getStringExtra("extra_strategy");
            this.categoryId = var1.getLongExtra("extra_category_id", -1L);
            this.stallId = var1.getLongExtra("extra_stall_id", -1L);
            this.referPageModule = var1.getStringExtra("extra_refer_page_module");
            // With no flow id extra, flowId is 2, which maps to page source 1.
            this.flowId = var1.getIntExtra("extra_flow_id", 2);
            this.pageSource = buildContentView(this.flowId);
            this.thirdCategoryId = var1.getLongExtra("extra_third_category_id", -1L);
            this.typeId = var1.getIntExtra("extra_type_id", -1);
            // Each read gets a new banner key, so a new intent starts a fresh banner session.
            this.bannerKey = BannerHelper.getInstance().getBannerKey();
            // finish() does not return here, so the queue is still updated and any caller goes on
            // after this check.
            if (this.skuId <= 0L || this.poiId <= 0L) {
                this.finish();
            }

            this.manageActivityQueue();
        }
    }

    // Maps the flow id to the page source value reported to analytics.
    private static int buildContentView(int var0) {
        if (PatchProxy.isSupport(new Object[]{var0}, (Object)null, changeQuickRedirect, true, "dbbe805f3063c759c892b782bd77a5f3", 4611686018427387904L, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return (Integer)PatchProxy.accessDispatch(new Object[]{var0}, (Object)null, changeQuickRedirect, true, "dbbe805f3063c759c892b782bd77a5f3", new Class[]{Integer.TYPE}, Integer.TYPE);
        } else {
            // Example: flow 0 gives 2, flow 1 gives 3, flow 2 gives 1, and any other flow id gives
            // 0.
            byte var1 = 0;
            switch (var0) {
                case 0:
                    var1 = 2;
                    break;
                case 1:
                    var1 = 3;
                    break;
                case 2:
                    var1 = 1;
            }

            return var1;
        }
    }

    // Keeps at most three live detail pages; the oldest one is finished.
    private void manageActivityQueue() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "df00274cd8173644426de6a83f701d09", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "df00274cd8173644426de6a83f701d09", new Class[0], Void.TYPE);
        } else {
            // A new reference is created on each call. onNewIntent can therefore add a second
            // entry for the same page, which survives pruning while the page is alive.
            this.activityRef = new WeakReference(this);
            activityQueue.offer(this.activityRef);
            Iterator var1 = activityQueue.iterator();

            WeakReference var2;
            while(var1.hasNext()) {
                var2 = (WeakReference)var1.next();
                // Drops null references, collected pages and pages already finishing before
                // counting, so only live pages count toward the limit.
                if (var2 == null || var2.get() == null || ((Activity)var2.get()).isFinishing()) {
                    var1.remove();
                }
            }

            // Only one entry is taken from the head per call. The polled entry leaves the queue
            // even when its page is already gone or finishing.
            if (activityQueue.size() > 3) {
                var2 = (WeakReference)activityQueue.poll();
                if (var2.get() != null && !((Activity)var2.get()).isFinishing()) {
                    ((Activity)var2.get()).finish();
                }
            }

        }
    }

    @Override
    public void onNewIntent(Intent var1) {
        // Re-reads the extras and loads again with the presenter built in initViews, which was
        // built from the ids read at creation.
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "2b0b2098e3cbe953a7723f8ddbb9e774", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "2b0b2098e3cbe953a7723f8ddbb9e774", new Class[]{Intent.class}, Void.TYPE);
        } else {
            super.onNewIntent(var1);
            this.readIntentExtras();
            this.loadGoodsData();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d202261153f426f54e65141b853189aa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d202261153f426f54e65141b853189aa", new Class[0], Void.TYPE);
        } else {
            // Unregistering here matches the registration in onResume. The banner is hidden while
            // the page is in the background.
            super.onPause();
            this.unregisterObserver();
            BannerHelper.getInstance().onHide(this.bannerKey);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "a005756b94ea0e41854d01266962bfae", 4611686018427387904L, new Class[]{Configuration.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "a005756b94ea0e41854d01266962bfae", new Class[]{Configuration.class}, Void.TYPE);
        } else {
            // Reads the resources' current configuration, not the argument. 2 is landscape and 1
            // portrait; any other value leaves the views untouched. Landscape hides the footer and
            // title bar, and portrait restores them.
            if (this.getResources().getConfiguration().orientation == 2) {
                // In landscape the banner has the screen to itself. The footer and title bar come
                // back in portrait.
                Logger.log(logTag, "ORIENTATION_LANDSCAPE=2", new Object[0]);
                if (this.footer != null) {
                    this.footer.setVisibility(View.GONE);
                }

                if (this.titleBar2 != null) {
                    this.titleBar2.setVisibility(View.GONE);
                }

                BannerHelper.getInstance().onLandscape(this.bannerKey);
            } else if (this.getResources().getConfiguration().orientation == 1) {
                Log.d(logTag, "ORIENTATION_PORTRAIT=1");
                if (this.footer != null) {
                    this.footer.setVisibility(View.VISIBLE);
                }

                if (this.titleBar2 != null) {
                    this.titleBar2.setVisibility(View.VISIBLE);
                }

                BannerHelper.getInstance().onPortrait(this.bannerKey);
            }

            // super is called after the views are adjusted.
            super.onConfigurationChanged(var1);
        }

    }

    @Override
    public boolean onKeyDown(int var1, KeyEvent var2) {
        boolean var3;
        if (PatchProxy.isSupport(new Object[]{var1, var2}, this, changeQuickRedirect, false, "34e7aceb5ac6f46fbc6d78a093fa317e", 4611686018427387904L, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            var3 = (Boolean)PatchProxy.accessDispatch(new Object[]{var1, var2}, this, changeQuickRedirect, false, "34e7aceb5ac6f46fbc6d78a093fa317e", new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        } else if (var1 == 4 && this.getResources().getConfiguration().orientation == 2) {
            this.setRequestedOrientation(1);
            var3 = true;
        } else {
            var3 = super.onKeyDown(var1, var2);
        }

        return var3;
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ce6e6e66bc8a2c865332e3d6822ac4f5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ce6e6e66bc8a2c865332e3d6822ac4f5", new Class[0], Void.TYPE);
        } else {
            // The content is bound to its data source before the presenter exists. The presenter
            // then binds the title bar, content and views.
            this.titleBar2 = (GoodsDetailTitleBar)this.findViewById(R.id.bar_goods_detail_title);
            this.content = (GoodsDetailContent)this.findViewById(R.id.rl_goods_detail_content_layout);
            this.serviceDescStub = (ViewStub) this.findViewById(R.id.goods_detail_view_stub_service_desc);
            this.content.bind(this.getContentDataSource());
            this.presenter = new GoodsDetailPresenter(this, this, this.poiId, this.skuId);
            this.presenter.bindTitleBar(this.titleBar2);
            this.presenter.bindContent(this.content);
            this.presenter.bindViews();
            // The title bar starts fully transparent. Type-13 events later set its alpha from the
            // scroll position text.
            this.titleBar2.setAlpha(0.0F);
            // The selector starts on the launch SKU. reloadDetail later moves it to a newly chosen
            // one.
            this.skuSelector = new SkuSelector(this.skuId);
            this.presenter.bindSkuSelector(this.skuSelector);
            this.titleBar2.setShoppingCartType(this.flowId);
        }
    }

    /**
     * Switches the page to the current skuId. It rebuilds the presenter, rebinds the views and a
     * reset selector, gives the new presenter the request, strategy and message ids again, and
     * starts a new banner session and page view.
     */
    private void reloadDetail() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c4ca89b14459efc14fc5819480943374", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c4ca89b14459efc14fc5819480943374", new Class[0], Void.TYPE);
        } else {
            this.content.bind(this.getContentDataSource());
            this.presenter = new GoodsDetailPresenter(this, this, this.poiId, this.skuId);
            this.presenter.bindTitleBar(this.titleBar2);
            this.presenter.bindContent(this.content);
            this.presenter.bindViews();
            if (this.skuSelector != null) {
                this.skuSelector.setSkuId(this.skuId);
                this.skuSelector.reset();
                this.presenter.bindSkuSelector(this.skuSelector);
            }

            if (!StringUtils.isEmpty(this.requestId)) {
                this.presenter.setRequestId(this.requestId);
            }

            if (!StringUtils.isEmpty(this.strategy)) {
                this.presenter.setStrategy(this.strategy);
            }

            if (!TextUtils.isEmpty(this.messageId)) {
                this.presenter.setMessageId(this.messageId);
            }

            this.bannerKey = BannerHelper.getInstance().getBannerKey();
            // Cleared so that tracking after a SKU switch is no longer credited to the referring
            // module.
            this.referPageModule = null;
            this.reportPageView();
        }
    }

    private void reportPageView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a0e933ca089aa01ae0c1450154319537", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a0e933ca089aa01ae0c1450154319537", new Class[0], Void.TYPE);
        } else {
            // Registers the page with statistics under the current report page id, the page cid
            // and the refreshed analytics params.
            String var1 = ReportManager.getInstance().getPageId();
            StatisticsManager.getInstance().setPageInfo(var1, this.getPageCid(), this.getAnalyticsParams());
        }
    }

    @Override
    public void handleUiEvent(GoodsDetailContract.ClickEvent var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "3c43ffac125ff4e5f8aeb49bcee13746", 4611686018427387904L, new Class[]{GoodsDetailContract.ClickEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "3c43ffac125ff4e5f8aeb49bcee13746", new Class[]{GoodsDetailContract.ClickEvent.class}, Void.TYPE);
        } else {
            switch (var1.type) {
                case 1:
                    // The back press runs first. The track call reads the presenter, which is
                    // still alive at that point.
                    this.onBackPressed();
                    GoodsDetailTracker.trackBackClick(this.presenter.getSkuId());
                    break;
                case 2:
                    // Types 2 to 4 jump to the header, detail or recommend module. The flag set
                    // first stops the tab event caused by the jump from being tracked as a tab
                    // click.
                    this.tabSwitchSuppressed = true;
                    this.content.bind(this.presenter.getModuleTree().findModule("module_header"));
                    break;
                case 3:
                    this.tabSwitchSuppressed = true;
                    this.content.bind(this.presenter.getModuleTree().findModule("module_detail"));
                    BannerHelper.getInstance().onModuleShown(this.bannerKey);
                    break;
                case 4:
                    this.tabSwitchSuppressed = true;
                    this.content.bind(this.presenter.getModuleTree().findModule("module_recommend"));
                    BannerHelper.getInstance().onModuleShown(this.bannerKey);
                    break;
                case 5:
                    GoodsDetailTracker.trackPoiSwitchClick();
                    // Offline pages open a store switch for this SKU and flow. Other pages need a
                    // current store first, and without one they show a hint and stop.
                    if (this.offline) {
                        GoodsDetailEventHub.openPoiSwitchForSku(this, this.poiId, this.flowId);
                    } else {
                        if (!PoiManager.getInstance().hasPoi()) {
                            ToastUtils2.showToast(R.string.goods_detail_no_poi_hint);
                            return;
                        }

                        GoodsDetailEventHub.openPoiSelector(this);
                    }
                    break;
                case 6:
                    // Only stores the action. The event is not otherwise handled here.
                    this.pendingAction = var1.action;
                    break;
                case 7:
                    // The tab click is tracked only when selectTab returns true and the change was
                    // not caused by a module jump. The suppression flag is cleared either way.
                    if (this.titleBar2.selectTab("商品") && !this.tabSwitchSuppressed) {
                        GoodsDetailTracker.trackTab(GoodsDetailTabTypes.TYPES[0], this.skuId);
                    }

                    this.tabSwitchSuppressed = false;
                    break;
                case 8:
                    if (this.titleBar2.selectTab("详情") && !this.tabSwitchSuppressed) {
                        GoodsDetailTracker.trackTab(GoodsDetailTabTypes.TYPES[1], this.skuId);
                    }

                    this.tabSwitchSuppressed = false;
                    break;
                case 9:
                    if (this.titleBar2.selectTab("推荐") && !this.tabSwitchSuppressed) {
                        GoodsDetailTracker.trackTab(GoodsDetailTabTypes.TYPES[2], this.skuId);
                    }

                    this.tabSwitchSuppressed = false;
                    break;
                case 10:
                    // Only a GoodsItem payload updates the footer. Any other payload is ignored.
                    Object var2 = var1.data;
                    if (var2 instanceof GoodsItem) {
                        this.footer.showGoods((GoodsItem)var2);
                    }
                    break;
                case 11:
                    // The stub is inflated only once and the layer is cached, because a ViewStub
                    // cannot be inflated a second time.
                    if (this.serviceDescLayer == null) {
                        this.serviceDescLayer = (GoodsDetailServiceDescFloatingLayer)this.serviceDescStub.inflate();
                    }

                    this.serviceDescLayer.loadServiceDesc(this.presenter.getPoiId(), this.presenter.getSkuId());
                    GoodsDetailTracker.trackServiceDescClick(this.presenter.getSkuId());
                    break;
                case 12:
                    // With text, the event updates the title bar's invitation entry: type -1 hides
                    // it, and any other type shows it when an icon size is given. Without text, a
                    // share bean opens the share dialog and hides the banner.
                    if (!TextUtils.isEmpty(var1.text)) {
                        if (var1.data != null) {
                            // This cast is not guarded by an instanceof check, unlike the branch
                            // without text.
                            GoodsDetailInvitationShareBean var3 = (GoodsDetailInvitationShareBean)var1.data;
                            if (var3.type == -1) {
                                this.titleBar2.hideShareInvitation();
                            } else if (var3.shareIcon != null) {
                                this.titleBar2.showShareInvitation(var1.text, var3.shareIcon.width, var3.shareIcon.height);
                            }

                            GoodsDetailTracker.trackInvitationShare(this.presenter.getSkuId(), var3.type);
                        }
                    } else if (var1.data instanceof GoodsDetailInvitationShareBean) {
                        this.applyInvitationShare(var1.data);
                        BannerHelper.getInstance().onHide(this.bannerKey);
                    }
                    break;
                case 13:
                    if (!TextUtils.isEmpty(var1.text)) {
                        // The text is parsed as the title bar's alpha. Text that cannot be parsed
                        // is logged and leaves the alpha unchanged.
                        try {
                            this.titleBar2.setAlpha(Float.parseFloat(var1.text));
                        } catch (Exception var4) {
                            var4.printStackTrace();
                        }
                    }
                    break;
                case 14:
                    if (!TextUtils.isEmpty(var1.text)) {
                        this.titleBar2.updateRecommendTab(var1.text);
                    }
                    break;
                case 15:
                    GoodsDetailTracker.trackOfflineClick(this.presenter.getSkuId());
                    this.openOrderPreview();
                    break;
                // Swaps in the offline footer. Its add button puts one unit of the current SKU in
                // the flow's cart, with the offline source as bar code. The result comes back
                // through onBlgCartUpdated.
                case 16:
                    Logger.log(logTag, "goods detail: offline");
                    View var5 = this.inflater.inflate(R.layout.goods_detail_activity_goods_detail_footer_offline, null);
                    var5.setVisibility(View.VISIBLE);
                    this.updateFooter(var5);
                    this.offline = true;
                    this.footer = (GoodsDetailFooter)var5;
                    this.presenter.bindFooter(this.footer);
                    this.footer.bindPresenter(this.presenter);
                    this.footer.setAddButton(true, this.getString(R.string.goods_detail_blg_add_to_cart));
                    this.footer.setOnAddToCartClickListener(new GoodsDetailFooter.OnAddToCartClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean onAddToCartClick() {
                            boolean var1;
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "35b78979d972d45770ac911faa650bfe", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
                                var1 = (Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "35b78979d972d45770ac911faa650bfe", new Class[0], Boolean.TYPE);
                            } else {
                                GoodsDetailActivity.this.addingBlgToCart = true;
                                CartItem var2 = new CartItem();
                                var2.setSkuId(GoodsDetailActivity.this.presenter.getSkuId());
                                var2.setBarCode(GoodsDetailActivity.this.offlineSource);
                                var2.setCount(1);
                                var2.setIndex(0L);
                                // Category and stall are copied only when at least one is known.
                                // Example: category 5 with stall -1 sends both, so stall -1 is
                                // still set on the item.
                                if (GoodsDetailActivity.this.categoryId != -1L || GoodsDetailActivity.this.stallId != -1L) {
                                    var2.setCategoryId(GoodsDetailActivity.this.categoryId);
                                    var2.setStallId(GoodsDetailActivity.this.stallId);
                                }

                                // The item goes to the cart service for this flow and store,
                                // tagged with the "ITEMDETAIL" source.
                                ServiceManager.getCartService(GoodsDetailActivity.this.flowId, GoodsDetailActivity.this.presenter.getPoiId()).add("ITEMDETAIL", var2);
                                Logger.log(GoodsDetailActivity.logTag, "add to cart: offline:" + GoodsDetailActivity.this.categoryId + ":" + GoodsDetailActivity.this.stallId);
                                var1 = true;
                            }

                            return var1;
                        }
                    });
                    break;
                case 17:
                    // Swaps in the regular footer. Its add button runs trackDetailExposure, and
                    // add-to-cart exposure is tracked only when the presenter says the cart is
                    // enabled.
                    this.footer = (GoodsDetailFooter)this.inflater.inflate(R.layout.goods_detail_activity_goods_detail_footer, null);
                    this.footer.setVisibility(View.VISIBLE);
                    this.updateFooter(this.footer);
                    this.offline = false;
                    this.presenter.bindFooter(this.footer);
                    this.footer.bindPresenter(this.presenter);
                    this.footer.setOnAddToCartClickListener(this::trackDetailExposure);
                    if (this.presenter.isCartEnabled()) {
                        GoodsDetailTracker.trackAddToCartExposure();
                    }
            }

        }
    }

    /**
     * Runs on the regular footer's add tap. Once a detail is loaded, it tracks the detail when the
     * selector can show and the item has no process option, and hides the selector otherwise. The
     * local body returns false.
     */
    private boolean trackDetailExposure() {
        boolean var1 = false;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ca0c357592f793bb258ed38eff2e1140", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            var1 = (Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ca0c357592f793bb258ed38eff2e1140", new Class[0], Boolean.TYPE);
        } else {
            GoodsDetail var2 = this.presenter.getGoodsDetail();
            if (var2 != null) {
                if (this.skuSelector.canShow() && !var2.process) {
                    String var3 = StringUtils.toSafeString(var2.strategy);
                    GoodsDetailTracker.trackGoodsDetail(this.presenter.getSkuId(), this.presenter.getSpuId(), var3, this.referPageModule, this.thirdCategoryId, this.typeId);
                } else {
                    this.skuSelector.hide();
                }
            }
        }

        return var1;
    }

    private void openOrderPreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "390b2adb520a9ebd98f6cce51f084f82", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "390b2adb520a9ebd98f6cce51f084f82", new Class[0], Void.TYPE);
        } else {
            // Sends the launching intent's extras unchanged to the offline SKU order preview
            // route.
            Bundle var1 = this.getIntent().getExtras();
            Router.route(RouterRequest.builder().path("/order/preview/offline/sku").mode("inside").type(1).extras(var1).context(this).build());
        }

    }

    public void onPageHidden() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "64141624933d90b3d0bbe64a887c6617", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "64141624933d90b3d0bbe64a887c6617", new Class[0], Void.TYPE);
        } else {
            // Hides the selector and the banner together when the page is reported hidden.
            this.skuSelector.hide();
            BannerHelper.getInstance().onHide(this.bannerKey);
        }

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "de06f3b24efc400a3bf2a256d9655d71", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "de06f3b24efc400a3bf2a256d9655d71", new Class[0], Void.TYPE);
        } else {
            // After super, this page releases the service layer, leaves the shared queue, and
            // detaches and releases the presenter and share dialog.
            super.onDestroy();
            if (this.serviceDescLayer != null) {
                this.serviceDescLayer.release();
            }

            // Any failure while removing the queue entry is printed and ignored, so the cleanup
            // steps below still run.
            try {
                if (activityQueue.contains(this.activityRef)) {
                    activityQueue.remove(this.activityRef);
                    Log.i(logTag, "activityQueue  remove");
                }
            } catch (Exception var3) {
                var3.printStackTrace();
            }

            this.presenter.detachViews();
            this.presenter.release();
            this.detailBridge.release();
            // Removes every entry of the shared page map except the service_desc, goods_detail and
            // recommend keys.
            Iterator var1 = UrlConfig.Registry.pageMap.entrySet().iterator();

            while(var1.hasNext()) {
                Map.Entry var2 = (Map.Entry)var1.next();
                if (!"service_desc".equals(var2.getKey()) && !"goods_detail".equals(var2.getKey()) && !"recommend".equals(var2.getKey())) {
                    var1.remove();
                }
            }

            GoodsDetailCleaner.clean(this);
            this.similarGoodsPanel = null;
        }
    }

    /**
     * Fills the share bean from the loaded detail (prices, pictures, title and subtitle) and shows
     * the share dialog. It returns without showing anything if either share target is missing, no
     * detail is loaded, or the detail has no pictures. The passed bean itself is changed.
     */
    private void applyInvitationShare(Object var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "411a88161bc2389cea076cef7dde54b3", 4611686018427387904L, new Class[]{Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "411a88161bc2389cea076cef7dde54b3", new Class[]{Object.class}, Void.TYPE);
        } else {
            if (!(var1 instanceof GoodsDetailInvitationShareBean)) {
                return;
            }

            GoodsDetailInvitationShareBean var2 = (GoodsDetailInvitationShareBean)var1;
            if (var2.shareFriend == null || var2.shareMoments == null || this.presenter.getGoodsDetail() == null || CollectionUtils.isEmpty((Collection) this.presenter.getGoodsDetail().picUrls)) {
                return;
            }

            var2.sellPrice = this.presenter.getGoodsDetail().sellPrice;
            var2.dashPrice = this.presenter.getGoodsDetail().dashPrice;
            var2.picUrls = this.presenter.getGoodsDetail().picUrls;
            var2.skuTitle = this.presenter.getGoodsDetail().skuTitle;
            var2.skuSubTitle = this.presenter.getGoodsDetail().skuSubTitle;
            this.detailBridge.setShareData(var2);
            this.detailBridge.show();
        }

    }

    /**
     * Back closes the first open overlay: the service layer, then the similar-goods panel, which
     * also collapses the footer. Next the presenter may consume the back press. Only after all of
     * these does the page close.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ee8031af543ad3c34601094684b87a41", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ee8031af543ad3c34601094684b87a41", new Class[0], Void.TYPE);
        } else if (this.serviceDescLayer != null && this.serviceDescLayer.getVisibility() == View.VISIBLE) {
            this.serviceDescLayer.setVisibility(View.GONE);
        } else if (this.similarGoodsPanel != null && this.similarGoodsPanel.isShowing()) {
            this.similarGoodsPanel.hide();
            if (this.footer != null) {
                this.footer.collapse();
            }
        } else if (!this.presenter.isBackConsumed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean var1) {
        if (PatchProxy.isSupport(new Object[]{new Byte(var1 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "e95cf2f1813d3e68745da781d3456594", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(var1 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "e95cf2f1813d3e68745da781d3456594", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            super.onWindowFocusChanged(var1);
            // The anchor jump waits for window focus. It runs at most once, because the anchor
            // becomes -1 and -1 matches no case.
            if (var1 && this.anchorPosition != 0) {
                switch (this.anchorPosition) {
                    case 1:
                        this.content.bind(this.presenter.getModuleTree().findModule("module_detail"));
                        this.anchorPosition = -1;
                        break;
                    case 2:
                        this.content.bind(this.presenter.getModuleTree().findModule("module_recommend"));
                        this.anchorPosition = -1;
                }
            }

        }
    }

    @Override
    public void onActivityResult(int var1, int var2, Intent var3) {
        if (PatchProxy.isSupport(new Object[]{var1, var2, var3}, this, changeQuickRedirect, false, "7ba2fc5cae6f985e672aa78b3772d991", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1, var2, var3}, this, changeQuickRedirect, false, "7ba2fc5cae6f985e672aa78b3772d991", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else {
            super.onActivityResult(var1, var2, var3);
            // Acts only on request code 1, a result code other than -1, and a non-null intent.
            if (var2 != -1 && var1 == 1 && var3 != null) {
                this.handleCartResult(var3);
            }

        }
    }

    private void handleCartResult(@NonNull Intent var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "29976663393b702d0daa5831ceb32bdd", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "29976663393b702d0daa5831ceb32bdd", new Class[]{Intent.class}, Void.TYPE);
        } else {
            // Code 1023 with both a message and button text disables the add button, sets its
            // label to the given text and clears the cart button text. The message is only checked
            // and not shown.
            int var2 = var1.getIntExtra("error_code", 0);
            String var3 = var1.getStringExtra("error_msg");
            String var4 = var1.getStringExtra("cart_button_text");
            if (var2 == 1023 && !TextUtils.isEmpty(var3) && !TextUtils.isEmpty(var4)) {
                this.footer.setAddButton(false, var4);
                this.footer.setCartButtonText(false, (String)null);
            }

        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "40ec9e52fdbbaad5e8503a677b2723c8", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "40ec9e52fdbbaad5e8503a677b2723c8", new Class[]{NetworkResponse.class}, Void.TYPE);
        } else {
            // Shows the error state for the response and then ends the loading state.
            this.showError(var1);
            this.finishLoading();
        }
    }

    @Override
    public int getEmptyViewId() {
        // Uses the title bar's back button view id as the empty view id.
        return R.id.iv_titlebar_go_back;
    }

    @Override
    public void onRetryFinished() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "caa2279ac684fe8c163dc6cb07b1e92d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "caa2279ac684fe8c163dc6cb07b1e92d", new Class[0], Void.TYPE);
        } else {
            // Switches back to the content view when a retry finishes.
            this.showContent();
        }

    }

    @Override
    public void onFooterDismissed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0df133b6dce1bb4e8aa34ad7ea8432cc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0df133b6dce1bb4e8aa34ad7ea8432cc", new Class[0], Void.TYPE);
        } else {
            // Shows the empty state when the footer is dismissed.
            this.showEmpty();
        }

    }

    @Override
    public void onTitleBarClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a082ea049cdc63b6effc3e8deb92277d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a082ea049cdc63b6effc3e8deb92277d", new Class[0], Void.TYPE);
        } else {
            // Shows the loading state on a title bar click.
            this.showLoading();
        }

    }

    @Override
    public void onRetry(View var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "44cc233c90a25880cbe57f3a9df8c728", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "44cc233c90a25880cbe57f3a9df8c728", new Class[]{View.class}, Void.TYPE);
        } else {
            // Retrying runs the same network check and load branches as the first load.
            this.loadGoodsData();
        }

    }

    @Override
    public void onEmptyAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3496c42c5d20948df5e77e31e08eb58b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3496c42c5d20948df5e77e31e08eb58b", new Class[0], Void.TYPE);
        } else {
            // The empty state's action closes the page.
            this.finish();
        }

    }

    @Override
    public void onOperationSuccess(CartEventStatus var1, boolean var2) {
        if (PatchProxy.isSupport(new Object[]{var1, new Byte(var2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "d5c3cc5532360b78c7794eada65e278d", 4611686018427387904L, new Class[]{CartEventStatus.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1, new Byte(var2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "d5c3cc5532360b78c7794eada65e278d", new Class[]{CartEventStatus.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // Clears the presenter's pending add flag. When var2 is true, the page shows a toast
            // if an add was pending and plays the footer's success feedback otherwise. Example:
            // pending and true gives a toast; not pending, true and a footer present gives the
            // footer feedback.
            boolean var3 = this.presenter.isAddingToCart();
            if (var3) {
                this.presenter.setAddingToCart(false);
            }

            if (var2) {
                if (var3) {
                    ToastUtils2.showToast(R.string.goods_detail_add_goods_to_shopping_cart_success);
                } else if (this.footer != null) {
                    this.footer.showAddSuccess();
                }
            }

        }
    }

    @Override
    public void onOperationFailed(CartEventStatus var1, String var2) {
        if (PatchProxy.isSupport(new Object[]{var1, var2}, this, changeQuickRedirect, false, "03aa0400c92d6620692613a764ee62c9", 4611686018427387904L, new Class[]{CartEventStatus.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1, var2}, this, changeQuickRedirect, false, "03aa0400c92d6620692613a764ee62c9", new Class[]{CartEventStatus.class, String.class}, Void.TYPE);
        } else if (this.presenter.isAddingToCart()) {
            this.presenter.setAddingToCart(false);
        }
    }

    @Override
    public void onBlgCartUpdated(BlgCartData var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "462ed36f14213f1328a1a88bb611ac19", 4611686018427387904L, new Class[]{BlgCartData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "462ed36f14213f1328a1a88bb611ac19", new Class[]{BlgCartData.class}, Void.TYPE);
        } else if (var1 != null) {
            if (this.addingBlgToCart) {
                if (var1.addSuccess) {
                    this.footer.showAddSuccess();
                    this.footer.setAddButton(false, this.getString(R.string.goods_detail_blg_add_to_cart_too));
                    this.addingBlgToCart = false;
                } else {
                    this.footer.setAddButton(false, var1.cartButtonText);
                    this.footer.setCartButtonText(false, (String)null);
                }
            }

            // The item count is logged for every non-null update, pending or not.
            Logger.log(logTag, "onOpSuccess:" + var1.itemCount);
        }
    }

    @Override
    public void logCartOpFailed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5bd7a91e78785dd302a29b131ccc458e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5bd7a91e78785dd302a29b131ccc458e", new Class[0], Void.TYPE);
        } else {
            Logger.log(logTag, "onOpFailed:");
        }
    }

    @Override
    @NonNull
    public String getPageCid() {
        // Constant page cid, used as the page name and in setPageInfo.
        return "c_zx3dzen";
    }

    @Override
    @NonNull
    public HashMap<String, Object> getAnalyticsParams() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "51498b778efbb44e0002d655a8828f97", 4611686018427387904L, new Class[0], HashMap.class)) {
            return (HashMap)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "51498b778efbb44e0002d655a8828f97", new Class[0], HashMap.class);
        } else {
            // The shared map is overwritten and returned on each call, so every caller holds the
            // same live instance.
            this.analyticsParams.put("sku_id", this.skuId);
            this.analyticsParams.put("spu_id", this.skuId);
            this.analyticsParams.put("page_source", this.pageSource);
            this.analyticsParams.put("refer_tertiary_id", this.thirdCategoryId);
            this.analyticsParams.put("type_id", this.typeId);
            return this.analyticsParams;
        }
    }

    /**
     * Without a network the page shows blank. With an offline source it loads by that source, and
     * also by stall and category unless both are below zero. Otherwise it refreshes. Example:
     * stall -1 with category 7 calls loadBySourceAndIds.
     */
    private void loadGoodsData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "80449486f557132e1d9c544d4e15c958", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "80449486f557132e1d9c544d4e15c958", new Class[0], Void.TYPE);
        } else if (!NetworkUtils.isNetworkConnected(this)) {
            this.showBlank();
        } else if (this.offlineSource != null) {
            if (this.stallId < 0L && this.categoryId < 0L) {
                this.presenter.loadBySource(this.offlineSource);
            } else {
                this.presenter.loadBySourceAndIds(this.offlineSource, this.stallId, this.categoryId);
            }
        } else {
            this.presenter.refresh();
        }

    }

    public void showSimilarGoods(GoodsDetailModel var1) {
        if (PatchProxy.isSupport(new Object[]{var1}, this, changeQuickRedirect, false, "20c7374a1ef4c7f5061cc4d4e108ced7", 4611686018427387904L, new Class[]{GoodsDetailModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{var1}, this, changeQuickRedirect, false, "20c7374a1ef4c7f5061cc4d4e108ced7", new Class[]{GoodsDetailModel.class}, Void.TYPE);
        } else if (var1 != null) {
            // The panel is built once, from the first non-null model. Later calls reuse it and
            // update only its SKU id and banner key before showing it.
            if (this.similarGoodsPanel == null) {
                this.similarGoodsPanel = new SimilarGoodsPanel(this.getContext(), var1, this.footer, this.rootLayout, this.presenter, this.skuId, this.bannerKey);
            }

            this.similarGoodsPanel.setSkuId(this.skuId);
            this.similarGoodsPanel.setBannerKey(this.bannerKey);
            this.similarGoodsPanel.show();
        }
    }

}
