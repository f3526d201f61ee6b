/*
 * Drives a goods detail screen: it reads the sku and shop ids from the launching intent, builds a
 * title bar, a footer bar and a three-column grid list, and hands loading to a presenter that
 * calls back through the GoodsDetailView methods (setItems, scrollToPosition, showSimilarGoods,
 * setFooterState and others). onCreate must run readIntent, initCallbacks, initViews and
 * initPresenter in that order, because each step reads fields the one before it fills. One scroll
 * listener keeps the title bar fade, the selected tab, the banner play state and the back-to-top
 * button in step with the list. The fields skuId, pageKey and addingToCart are shared between the
 * click handlers, the sku popup and the cart observer callbacks; the popup can switch skuId and
 * pageKey to another sku.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dianping.widget.view.ExposeRecorder;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.NewGoodsDetailBaseActivity;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.BasicInfoItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.mapper.BasicInfoItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.mapper.PromotionInfoItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.mapper.TagInfoItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model.PromotionInfoItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model.TagInfoItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.bottom.BottomItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.bottom.BottomItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.cell.CellItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment.CommentItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail.DetailImageItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail.DetailImageItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail.DetailTitleItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail.DetailTitleItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.state.FooterState;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.goods.GoodsItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.header.HeaderItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.header.HeaderItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.operation.OperationItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.operation.OperationItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.params.ParamsItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.params.ParamsItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.section.SectionItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper.DeliveryItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper.NoticeItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper.ServiceItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper.SpecItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.DeliveryItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.NoticeItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.ServiceItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.SpecItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.shop.ShopItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.shop.ShopItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.similar.SimilarGoodsPresenter;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.tips.TipsItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.tips.TipsItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.videoimage.VideoImageItem;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.videoimage.VideoImageItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.WantToBuyItemHolder;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.WantToBuyItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemData;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemType;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.GoodsDetailPrimaryNavBar;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.GoodsDetailPrimaryTabView;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.NewGoodsDetailFooterBar;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.NewGoodsDetailTitleBar;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.WantToBuyItemDecoration;
import com.meituan.retail.c.android.goodsdetail.model.cell.ModelCellType;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailModel;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.c.android.goodsdetail.model.section.ModelItemType;
import com.meituan.retail.c.android.goodsdetail.statistics.GoodsDetailTabTypes;
import com.meituan.retail.c.android.goodsdetail.statistics.GoodsDetailTracker;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailEventHub;
import com.meituan.retail.c.android.goodsdetail.ui.ShareDialog;
import com.meituan.retail.c.android.goodsdetail.ui.ShoppingCartActions;
import com.meituan.retail.c.android.goodsdetail.ui.banner.manager.BannerHelper;
import com.meituan.retail.c.android.goodsdetail.ui.similar.GoodsDetailSimilarView;
import com.meituan.retail.c.android.model.goods.Goods;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.commerce.android.report.ReportManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatus;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.recycleview.RetailRecyclerView;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapperFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.Items;

/**
 * The screen acts as the presenter's view and also as a CartObserver. The cart callbacks are acted
 * on only while addingToCart marks a request made from this screen.
 */
public class NewGoodsDetailActivity extends NewGoodsDetailBaseActivity implements
        GoodsDetailContract.GoodsDetailView, CartObserver {

    /**
     * Every method first passes its arguments to PatchProxy.isSupport with this field. When that
     * returns true, PatchProxy.accessDispatch handles the call and the rest of the method body is
     * skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    private NewGoodsDetailTitleBar titleBarView;
    private NewGoodsDetailFooterBar footerBar;

    /**
     * The list shows everything below the title bar. The span lookup, the back-to-top logic and
     * the item mapper factory all read its data source.
     */
    private RetailRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    /**
     * updateBackToTop sets this button's visibility on every scroll, and a click on it scrolls to
     * the first tab.
     */
    private ImageView backToTopView;

    /**
     * The stub is inflated at most once, on the first showSimilarGoods call, and the result is
     * cached in similarView.
     */
    private ViewStub similarViewStub;

    private GoodsDetailSimilarView similarView;

    /**
     * Built in initCallbacks before initViews runs, so the title bar, the footer bar and
     * OperationItemMapper all receive the same clickListener and navBarListener.
     */
    private ActionCallbacks callbackContext;
    /**
     * The dialog is created on first use in showShareDialog and kept afterwards, so the dismiss
     * callback is attached only once.
     */
    private ShareDialog shareDialog;

    /**
     * Stays null until showSimilarGoods runs. Each later call releases the old instance before
     * making a new one, and onDestroy releases it and clears the field.
     */
    private SimilarGoodsPresenter similarPresenter;

    private GoodsDetailContract.GoodsDetailPresenterApi presenter;

    /**
     * One map is reused: getTrackParams writes the current values into it on every call and
     * returns the same instance.
     */
    private HashMap<String, Object> trackParams;
    /**
     * Created lazily by the first showSkuSelect call. Later calls show the same popup, so the spec
     * list passed to those calls is not applied to it.
     */
    private SkuSelectPopup skuSelectPopup;
    /**
     * Key under which BannerHelper tracks this page's banner. It is created in readIntent and
     * replaced when the sku popup switches to another sku.
     */
    private String pageKey;
    /**
     * Set by the footer add-to-cart click (from the presenter's return value) and by a confirmed
     * sku popup. onOperationSuccess and onOperationFailed clear it, so a cart event only counts as
     * this screen's result while it is true.
     */
    private boolean addingToCart;
    private String requestId;
    /**
     * Read from the intent, overwritten by each showSkuSelect call, and sent with the add-to-cart
     * success report.
     */
    private String strategy;
    /**
     * 0 when the intent has no sku extra. It is replaced when the sku popup is dismissed with a
     * different sku.
     */
    private long skuId;
    private long poiId;
    private int anchorPosition;
    private String referPageModule;
    /**
     * The category id defaults to -1 and typeId defaults to -1 when the intent lacks them. Both go
     * into the tracking params and the add-to-cart report.
     */
    private long thirdCategoryId;
    private int typeId;
    /**
     * Used as the scroll distance over which the title bar fades in (see updateTitleAlpha).
     */
    private int statusBarHeight;
    /**
     * Starts at 0 and is measured on first need by ensureTitleBarHeight. Any value of 0 or less
     * means it has not been measured yet.
     */
    private int titleBarHeight;
    /**
     * Set when a tab is tapped so the next onScrolled does not report a tab change that the tap
     * itself caused. Every onScrolled call clears it again.
     */
    private boolean scrollLocked;
    @NonNull
    private BannerHelper bannerHelper;

    /**
     * Passed to VideoImageItemMapper. Invoking it calls showSecondTab, which asks the presenter to
     * scroll to the second tab.
     */
    @NonNull
    private VideoImageItemMapper.VideoImageHelper videoImageHelper;

    /**
     * The listeners are built in the constructor, before onCreate, so initCallbacks can copy them
     * into callbackContext and initRecyclerView can attach scrollListener.
     */
    public NewGoodsDetailActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8c81b61c70ad5c1acc3ee6725d2fec5d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8c81b61c70ad5c1acc3ee6725d2fec5d", new Class[0], Void.TYPE);
        } else {
            trackParams = new HashMap<>();
            bannerHelper = BannerHelper.getInstance();
            // The helper interface has a single method, which just scrolls to the second tab.
            videoImageHelper = () -> showSecondTab();
            scrollListener = new RecyclerView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                    if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "f8da49ad6b27288b7356fe00ec4ba942", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "f8da49ad6b27288b7356fe00ec4ba942", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    super.onScrolled(recyclerView, dx, dy);

                    // The fade depends only on item 0's offset, so it is updated before the tab
                    // and banner logic.
                    updateTitleAlpha();
                    //记录滚动时的skuid
                    final long referenceSkuId = skuId;
                    // The returned value is 0, 1 or 2 and is used directly as an index into
                    // GoodsDetailTabTypes.TAB_KEYS.
                    int scrollState = getScrollState();
                    // A report is sent only when updateSelectedTab returns true and the scroll did
                    // not come from a tab tap. Because scrollLocked is cleared on every callback,
                    // a tab tap suppresses exactly one onScrolled report.
                    if (titleBarView.updateSelectedTab(scrollState) && !scrollLocked) {
                        GoodsDetailTracker.reportTabSelected(GoodsDetailTabTypes.TAB_KEYS[scrollState], referenceSkuId);
                    }
                    // 点击tab，滚动结束后，再回到正常状态
                    scrollLocked = false;
                    // Both of these reread the layout on every scroll event, so they must run
                    // after the layout manager has positioned the new views, which is the case
                    // inside onScrolled.
                    updateBannerState();
                    updateBackToTop();
                }
            };
            // One listener serves the title bar, the footer bar, the back-to-top button and the
            // operation items; it branches on the clicked view's id.
            clickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "a0e8c0537b09bd7aefa811f47b9e3a55", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "a0e8c0537b09bd7aefa811f47b9e3a55", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    int vId = v.getId();
                    if (vId == R.id.iv_go_back) {
                        // The back press is handled first; the report afterwards still reads the
                        // skuId field.
                        onBackPressed();
                        GoodsDetailTracker.reportBackClick(skuId);
                    } else if (vId == R.id.sdv_share_invitation) {
                        presenter.shareInvitation();
                    } else if (vId == R.id.btn_add_to_shopping_cart_in_footer_bar) {
                        // The footer button may carry a GoodsOperationResult as its tag. Any other
                        // tag, or none, passes null to the presenter.
                        Object tag = v.getTag();
                        GoodsOperationResult result = null;
                        if (tag instanceof GoodsOperationResult) {
                            result = (GoodsOperationResult) tag;
                        }
                        // The presenter's return value records whether an add-to-cart request was
                        // started, which lets onOperationSuccess tell this screen's requests apart
                        // from other cart events.
                        addingToCart = presenter.addToShoppingCart(result);
                    } else if (vId == R.id.btn_close_notice) {
                        presenter.closeNotice();
                    } else if (vId == R.id.panel_similar_goods) {
                        // Null until showSimilarGoods has run, so a tap on the panel before then
                        // does nothing.
                        if (similarPresenter != null) {
                            similarPresenter.show();
                        }
                    } else if (vId == R.id.iv_back_to_top) {
                        presenter.scrollToFirstTab();
                    }
                }
            };
            // navBarListener forwards tab taps to onTabSelected.
            navBarListener = (view, tabPosition, itemIndex) -> onTabSelected(view, tabPosition, itemIndex);
        }
    }

    /**
     * The views must exist before the presenter starts loading, because the presenter calls back
     * into titleBarView, recyclerView and footerBar through the view methods.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "4552246a8837a09560ba692539912f3b", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "4552246a8837a09560ba692539912f3b", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById.
        setContentView(R.layout.goods_detail_activity_new_goods_detail);

        // readIntent comes first: initViews needs poiId for the cart icon, and initPresenter needs
        // skuId, poiId, requestId and anchorPosition.
        readIntent();
        // callbackContext has to exist before initViews hands it to the title bar and the footer
        // bar.
        initCallbacks();
        initViews();
        initPresenter();
        registerEventHub();
    }

    /**
     * Called from both onCreate and onResume. The matching removal happens only in onDestroy.
     */
    private void registerEventHub() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d33b31233b6bf11b2714f2d783c677ec", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d33b31233b6bf11b2714f2d783c677ec", new Class[0], Void.TYPE);
        } else {
            GoodsDetailEventHub.getInstance().addObserver(this);
        }
    }

    private void unregisterEventHub() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "38bc295c6b9ae279143256d363223e56", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "38bc295c6b9ae279143256d363223e56", new Class[0], Void.TYPE);
        } else {
            GoodsDetailEventHub.getInstance().removeObserver(this);
        }
    }

    private void initCallbacks() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "197c33abe464f24a0cbc3a7c35722f5d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "197c33abe464f24a0cbc3a7c35722f5d", new Class[0], Void.TYPE);
        } else {
            callbackContext = new ActionCallbacks();
            callbackContext.onClickListener = clickListener;
            callbackContext.onTabClickListener = navBarListener;
        }
    }

    /**
     * The presenter gets this activity as its view, a new repository, the request id and the
     * anchor position, and starts loading the detail at once.
     */
    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b680052b60dbd9609684769e2bd90276", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b680052b60dbd9609684769e2bd90276", new Class[0], Void.TYPE);
        } else {
            presenter = new GoodsDetailPresenterImpl(
                    this, new GoodsDetailRepository(), requestId, anchorPosition);
            presenter.loadGoodsDetail(poiId, skuId);
        }
    }

    /**
     * Missing extras fall back to defaults: skuId, poiId and anchorPosition become 0, the category
     * id and typeId become -1, and the string extras become null. pageKey is created here so the
     * banner helper has a key before any lifecycle callback uses it.
     */
    private void readIntent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "db8455859a31111233759bfe8a51ab65", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "db8455859a31111233759bfe8a51ab65", new Class[0], Void.TYPE);
        } else {
            Intent intent = getIntent();
            skuId = intent.getLongExtra("extra_sku_id", 0L);
            poiId = intent.getLongExtra("extra_poi_id", 0L);
            anchorPosition = intent.getIntExtra("extra_anchor_position", 0);
            requestId = intent.getStringExtra("extra_request_id");
            strategy = intent.getStringExtra("extra_strategy");
            referPageModule = intent.getStringExtra("extra_refer_page_module");
            thirdCategoryId = intent.getLongExtra("extra_third_category_id", -1L);
            typeId = intent.getIntExtra("extra_type_id", -1);
            pageKey = bannerHelper.createPageKey();
        }
    }

    /**
     * statusBarHeight is read here for the title bar fade. The list is set up last, after the
     * other views.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6cfc4aa479b565fc9db2fda8313ea80d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6cfc4aa479b565fc9db2fda8313ea80d", new Class[0], Void.TYPE);
        } else {
            statusBarHeight = DensityUtils.getStatusBarHeight(this);
            titleBarView = findViewById(R.id.bar_goods_detail_title);
            titleBarView.setShoppingCartPoiId(poiId);
            titleBarView.setCallbackContext(callbackContext);

            footerBar = findViewById(R.id.bar_goods_detail_footer);
            footerBar.setCallbackContext(callbackContext);

            backToTopView = findViewById(R.id.iv_back_to_top);
            // The back-to-top button shares the common clickListener, wrapped in
            // CartAddClickListener.
            backToTopView.setOnClickListener(new CartAddClickListener(clickListener));

            similarViewStub = findViewById(R.id.view_stub_similar);

            initRecyclerView();
        }
    }

    /**
     * A three-span grid lets "want to buy" cells sit three to a row while every other item takes
     * the full width.
     */
    private void initRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0d718c3ef3c62e93101bc5192f128a0d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0d718c3ef3c62e93101bc5192f128a0d", new Class[0], Void.TYPE);
        } else {
            recyclerView = findViewById(R.id.rv_goods_detail_content);
            gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // WantToBuyItemData items take 1 of the 3 spans and all other items take 3. For
            // example, the items [header, wtb, wtb, wtb, wtb, shop] lay out as a header row, a row
            // of three wtb cells, a row with one wtb cell, and then the shop row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int getSpanSize(int position) {
                    if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, "a8be92dfa4b3337608ad2062e1b51096", 4611686018427387904L, new Class[]{Integer.TYPE}, Integer.TYPE)) {
                        return ((Integer) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, "a8be92dfa4b3337608ad2062e1b51096", new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
                    }
                    // The lookup reads the list's own data source, so it always reflects the items
                    // passed to setItems.
                    Object dataSource = recyclerView.getDataSource().get(position);
                    if (dataSource instanceof WantToBuyItemData) {
                        return 1;
                    }
                    return 3;
                }
            });

            // The decoration receives the want-to-buy padding dimension and is given the context
            // as well.
            recyclerView.addItemDecoration(new WantToBuyItemDecoration(this,
                    getResources().getDimensionPixelSize(R.dimen.goods_detail_want_to_buy_padding)));

            // Without an item animator, refreshAdapter updates redraw in place instead of running
            // RecyclerView's default change animations.
            recyclerView.setItemAnimator(null);

            recyclerView.addOnScrollListener(scrollListener);

            initItemMapperFactory();
        }
    }

    /**
     * The list asks this factory for a mapper by class name. Each name is compared with getName of
     * one item class, and a new mapper is returned for every call. Any item class the presenter
     * puts into the list must have a branch here, or the final else throws a RuntimeException.
     */
    private void initItemMapperFactory() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4dc83808abdcb15f4344f4a7b3795a09", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4dc83808abdcb15f4344f4a7b3795a09", new Class[0], Void.TYPE);
        } else {
            recyclerView.setItemMapperFactory(new ItemMapperFactory() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public ItemMapper getItemMapper(String classname) {
                    if (PatchProxy.isSupport(new Object[]{classname}, this, changeQuickRedirect, false, "b6401f75355ae25f9c7b45557ad35de8", 4611686018427387904L, new Class[]{String.class}, ItemMapper.class)) {
                        return (ItemMapper) PatchProxy.accessDispatch(new Object[]{classname}, this, changeQuickRedirect, false, "b6401f75355ae25f9c7b45557ad35de8", new Class[]{String.class}, ItemMapper.class);
                    }
                    if (classname.equals(getName(HeaderItem.class))) {
                        return new HeaderItemMapper();
                    } else if (classname.equals(getName(VideoImageItem.class))) {
                        // The video mapper gets the activity lifecycle and videoImageHelper, so
                        // its view can scroll the page to the second tab.
                        return new VideoImageItemMapper(NewGoodsDetailActivity.this.getLifecycle(), videoImageHelper);
                    } else if (classname.equals(getName(BasicInfoItem.class))) {
                        return new BasicInfoItemMapper();
                    } else if (classname.equals(getName(PromotionInfoItem.class))) {
                        return new PromotionInfoItemMapper();
                    } else if (classname.equals(getName(TagInfoItem.class))) {
                        return new TagInfoItemMapper();
                    } else if (classname.equals(getName(DeliveryItem.class))) {
                        return new DeliveryItemMapper();
                    } else if (classname.equals(getName(NoticeItem.class))) {
                        return new NoticeItemMapper();
                    } else if (classname.equals(getName(ServiceItem.class))) {
                        return new ServiceItemMapper();
                    } else if (classname.equals(getName(SpecItem.class))) {
                        return new SpecItemMapper();
                    } else if (classname.equals(getName(ParamsItem.class))) {
                        return new ParamsItemMapper();
                    } else if (classname.equals(getName(GoodsItemType.class))) {
                        return new GoodsItemMapper();
                    } else if (classname.equals(getName(CommentNewData.class))) {
                        return new CommentItemMapper();
                    } else if (classname.equals(getName(DetailTitleItem.class))) {
                        return new DetailTitleItemMapper();
                    } else if (classname.equals(getName(ShopItem.class))) {
                        return new ShopItemMapper();
                    } else if (classname.equals(getName(DetailImageItem.class))) {
                        return new DetailImageItemMapper();
                    } else if (classname.equals(getName(ModelItemType.class))) {
                        return new SectionItemMapper();
                    } else if (classname.equals(getName(TipsItem.class))) {
                        return new TipsItemMapper();
                    } else if (classname.equals(getName(OperationItem.class))) {
                        // This is the only mapper given callbackContext, which carries
                        // clickListener and navBarListener.
                        return new OperationItemMapper(callbackContext);
                    } else if (classname.equals(getName(ModelCellType.class))) {
                        return new CellItemMapper();
                    } else if (classname.equals(getName(BottomItem.class))) {
                        return new BottomItemMapper();
                    } else if (classname.equals(getName(WantToBuyItemType.class))) {
                        // Two classes map here: WantToBuyItemType uses WantToBuyItemMapper, while
                        // each WantToBuyItemData cell uses WantToBuyItemHolder.
                        return new WantToBuyItemMapper();
                    } else if (classname.equals(getName(WantToBuyItemData.class))) {
                        return new WantToBuyItemHolder();
                    } else {
                        throw new RuntimeException("not support for: " + classname);
                    }
                }
            });
        }
    }

    /**
     * Computes the distance left to scroll, range - offset - extent, and compares it with 70dp.
     * For example, with range 5000, offset 3800 and extent 1000, 200px remain; at a density of 3
     * the limit is 210px, so the result is true. A null list gives false.
     */
    private boolean isNearBottom(@Nullable RecyclerView recyclerView) {
        if (PatchProxy.isSupport(new Object[]{recyclerView}, this, patchRedirect, false, "3247889b207078953d0841be3ab72a91", 4611686018427387904L, new Class[]{RecyclerView.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{recyclerView}, this, patchRedirect, false, "3247889b207078953d0841be3ab72a91", new Class[]{RecyclerView.class}, Boolean.TYPE)).booleanValue();
        }
        if (recyclerView != null) {
            int off = recyclerView.computeVerticalScrollOffset();
            int extent = recyclerView.computeVerticalScrollExtent();
            int range = recyclerView.computeVerticalScrollRange();
            return range - off - extent <= DensityUtils.dp2px(recyclerView.getContext(), 70.0F);
        }
        return false;
    }

    @NonNull
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * When item 0's view still shows below the title bar, the banner counts as visible. If item 0
     * is off screen or not laid out, the banner is marked invisible, except while the similar
     * goods panel is open.
     */
    private void updateBannerState() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9ece43328bf3c0ab09393bb89854c3a4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9ece43328bf3c0ab09393bb89854c3a4", new Class[0], Void.TYPE);
        } else {
            if (isItemBelowTitleBar(0)) {
                bannerHelper.onBannerVisible(pageKey);
            } else if (!isSimilarShowing()) {
                bannerHelper.onBannerInvisible(pageKey);
            }
        }
    }

    /**
     * Shows the back-to-top button once the content is scrolled past the second tab,
     * and hides it again when the list is near its bottom.
     */
    private void updateBackToTop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "29fc1fdacaaf7f19b18f7a8e361ffc4d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "29fc1fdacaaf7f19b18f7a8e361ffc4d", new Class[0], Void.TYPE);
        } else {
            // The first block decides visibility from the second tab's position. The second block,
            // when it applies, overrides that choice near the end of the list.
            int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
            int secondTabPosition = presenter.getSecondTabPosition();
            // Before the second tab, the button appears only once that tab's view has moved up to
            // the title bar. If that view is not laid out, isItemAboveTitleBar returns false and
            // the button stays hidden.
            if (firstVisiblePosition < secondTabPosition) {
                if (isItemAboveTitleBar(secondTabPosition)) {
                    backToTopView.setVisibility(View.VISIBLE);
                } else {
                    backToTopView.setVisibility(View.INVISIBLE);
                }
            } else {
                backToTopView.setVisibility(View.VISIBLE);
            }
            // This applies only when the third tab index lies within the data and the last visible
            // item is past it. For example, with the third tab at 12, 20 items, the last visible
            // item at 15 and 150px left to scroll, the button is hidden.
            int thirdTabPosition = presenter.getThirdTabPosition();
            if (thirdTabPosition >= 0 && thirdTabPosition < recyclerView.getDataSource().size()
                    && gridLayoutManager.findLastVisibleItemPosition() > thirdTabPosition) {
                if (isNearBottom(recyclerView)) {
                    backToTopView.setVisibility(View.INVISIBLE);
                } else {
                    backToTopView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Compares the item's bottom edge with the measured title bar height. An item that is not laid
     * out returns false, as it also does in isItemAboveTitleBar, so the two methods are not exact
     * opposites.
     */
    private boolean isItemBelowTitleBar(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, "129e4965eb5349069822eb01a857b3d1", 4611686018427387904L, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, "129e4965eb5349069822eb01a857b3d1", new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        View view = gridLayoutManager.findViewByPosition(position);
        if (view != null) {
            ensureTitleBarHeight();
            return view.getBottom() > titleBarHeight;
        }
        return false;
    }

    /**
     * 判断当前处于上、中、下哪一个位置
     */
    private int getScrollState() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "520e4a3942009770c3cda0e50c0b5723", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "520e4a3942009770c3cda0e50c0b5723", new Class[0], Integer.TYPE)).intValue();
        }
        // A list that cannot scroll up is at its very top, so the state is 0 whatever the tab
        // positions are.
        if (!recyclerView.canScrollVertically(-1)) return 0;

        // The locals wantToBuyPos and videoPos hold the presenter's second and third tab
        // positions.
        int pos = gridLayoutManager.findFirstVisibleItemPosition();
        int wantToBuyPos = presenter.getSecondTabPosition();
        int videoPos = presenter.getThirdTabPosition();
        // Before the second tab, the state is 1 once that tab's item has slid under the title bar,
        // otherwise 0. Between the second and third tabs it becomes 2 once the third tab's item
        // is under the bar. From the third tab on it is always 2.
        if (pos < wantToBuyPos) {
            return isItemAboveTitleBar(wantToBuyPos) ? 1 : 0;
        } else if (pos < videoPos) {
            return isItemAboveTitleBar(videoPos) ? 2 : 1;
        } else {
            return 2;
        }
    }

    /**
     * True when the item's bottom is at or above the title bar's bottom edge. Because the title
     * bar overlays the list, such an item is hidden behind or past it.
     */
    private boolean isItemAboveTitleBar(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, "5acc5b887929cbe463afbc192d2f30d1", 4611686018427387904L, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, "5acc5b887929cbe463afbc192d2f30d1", new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        View view = gridLayoutManager.findViewByPosition(position);
        if (view != null) {
            ensureTitleBarHeight();
            return view.getBottom() <= titleBarHeight;
        }
        return false;
    }

    /**
     * The alpha is min(|top of item 0|, statusBarHeight) / statusBarHeight. With statusBarHeight
     * 72, a top of -36 gives 0.5 and a top of -100 gives 1. If item 0 is not laid out, the alpha
     * is 1. A zero statusBarHeight clamps top to 0, which takes the 0 branch and never divides.
     */
    private void updateTitleAlpha() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "fcc711f7dda856619216c43fb33b100f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "fcc711f7dda856619216c43fb33b100f", new Class[0], Void.TYPE);
        } else {
            View view = gridLayoutManager.findViewByPosition(0);
            float alpha = 1;
            if (view != null) {
                int top = Math.abs(view.getTop());
                top = Math.min(statusBarHeight, top);
                alpha = (top == 0) ? 0 : (float) top / statusBarHeight;
            }
            titleBarView.setAlpha(alpha);
        }
    }

    /**
     * Assigned in the constructor and handed to the title bar through callbackContext.
     */
    @NonNull
    private GoodsDetailPrimaryNavBar.OnTabClickListener navBarListener;

    /**
     * Assigned in the constructor and shared through callbackContext and the back-to-top button.
     */
    @NonNull
    private View.OnClickListener clickListener;

    private void showSecondTab() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "3a71588710258bde757df14c558f5b7a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "3a71588710258bde757df14c558f5b7a", new Class[0], Void.TYPE);
        } else {
            presenter.scrollToSecondTab();
        }
    }

    /**
     * scrollLocked is set before scrolling so onScrolled skips its own tab report. The tap is
     * reported here with the tab's key. itemIndex values 0, 1 and 2 scroll to the first, second
     * and third tab; any other value scrolls nowhere.
     */
    private void onTabSelected(GoodsDetailPrimaryTabView view, int tabPosition, int itemIndex) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(tabPosition), new Integer(itemIndex)}, this, patchRedirect, false, "9dfaecc38e6db4ceba32497644884f01", 4611686018427387904L, new Class[]{GoodsDetailPrimaryTabView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(tabPosition), new Integer(itemIndex)}, this, patchRedirect, false, "9dfaecc38e6db4ceba32497644884f01", new Class[]{GoodsDetailPrimaryTabView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        scrollLocked = true;
        GoodsDetailTracker.reportTabSelected(GoodsDetailTabTypes.TAB_KEYS[itemIndex], skuId);
        switch (itemIndex) {
            case 0:
                presenter.scrollToFirstTab();
                break;
            case 1:
                presenter.scrollToSecondTab();
                break;
            case 2:
                presenter.scrollToThirdTab();
                break;
            default:
                break;
        }
    }

    /**
     * Measures the title bar only while the cached height is 0 or less. If a measurement returns
     * 0, it is taken again on the next call.
     */
    private void ensureTitleBarHeight() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c14501b54efe6f212f15800093ade681", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c14501b54efe6f212f15800093ade681", new Class[0], Void.TYPE);
        } else {
            if (titleBarHeight <= 0) {
                titleBarHeight = measureHeight(titleBarView, getResources().getDisplayMetrics().widthPixels);
            }
        }
    }

    /**
     * The view is measured at the given exact width, with the height bounded by (1 << 30) - 1, the
     * largest size a MeasureSpec can hold. The result is the height the view wants at that width,
     * even before it has been laid out.
     */
    private int measureHeight(@NonNull View view, int widthSize) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(widthSize)}, this, patchRedirect, false, "8ecadd30d1b64f3c6fdddd48b28c2158", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{view, new Integer(widthSize)}, this, patchRedirect, false, "8ecadd30d1b64f3c6fdddd48b28c2158", new Class[]{View.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * A retry reloads with the same shop and sku ids that the first load used.
     */
    @Override
    public void onRetry(View retryView) {
        if (PatchProxy.isSupport(new Object[]{retryView}, this, patchRedirect, false, "9292af9e9bc1e32afa4b50b6f8b89caf", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{retryView}, this, patchRedirect, false, "9292af9e9bc1e32afa4b50b6f8b89caf", new Class[]{View.class}, Void.TYPE);
            return;
        }
        presenter.loadGoodsDetail(poiId, skuId);
    }

    /**
     * A back press is handled in this order: leave landscape, then close the similar goods panel,
     * then the default back behaviour. Each of the first two steps ends the press.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1a0a95b0f70290dcb816d2dc5b6122ac", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1a0a95b0f70290dcb816d2dc5b6122ac", new Class[0], Void.TYPE);
            return;
        }
        if (exitLandscape()) {
            return;
        }
        if (similarPresenter != null && similarPresenter.isShowing()) {
            similarPresenter.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The event hub observer is added again on every resume. The banner resumes only when no sku
     * popup, share dialog or similar goods panel is covering the page.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f88e450ad34c767239292c5bf5f2544d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f88e450ad34c767239292c5bf5f2544d", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        registerEventHub();
        if (!isOverlayShowing()) {
            bannerHelper.resume(pageKey);
        }
    }

    /**
     * Any orientation other than portrait, whether landscape or undefined, requests portrait and
     * reports that the back press was used up.
     */
    private boolean exitLandscape() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "cdc68b997a62536ce128ed0ebee79d09", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "cdc68b997a62536ce128ed0ebee79d09", new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * The bars and the banner are updated for the new orientation before the base class handles
     * the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.isSupport(new Object[]{newConfig}, this, patchRedirect, false, "d710265819ceb9a8ffbf09471c30bc0d", 4611686018427387904L, new Class[]{Configuration.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newConfig}, this, patchRedirect, false, "d710265819ceb9a8ffbf09471c30bc0d", new Class[]{Configuration.class}, Void.TYPE);
            return;
        }
        updateForOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape hides the title and footer bars; portrait shows them again. Each orientation is
     * also reported to the banner helper. Any other orientation value changes nothing, and the
     * null checks cover a call made before initViews has run.
     */
    private void updateForOrientation(Configuration newConfig) {
        if (PatchProxy.isSupport(new Object[]{newConfig}, this, patchRedirect, false, "2566eef4b898fce26e3e26a49fed4982", 4611686018427387904L, new Class[]{Configuration.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newConfig}, this, patchRedirect, false, "2566eef4b898fce26e3e26a49fed4982", new Class[]{Configuration.class}, Void.TYPE);
            return;
        }
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (titleBarView != null) {
                titleBarView.setVisibility(View.GONE);
            }
            if (footerBar != null) {
                footerBar.setVisibility(View.GONE);
            }
            bannerHelper.onLandscape(pageKey);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (titleBarView != null) {
                titleBarView.setVisibility(View.VISIBLE);
            }
            if (footerBar != null) {
                footerBar.setVisibility(View.VISIBLE);
            }
            bannerHelper.onPortrait(pageKey);
        }
    }

    /**
     * The banner is paused before the base class pauses, so pausing is the first step when the
     * screen leaves the foreground.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0c07f51ef86aface756e96a0d277cea8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0c07f51ef86aface756e96a0d277cea8", new Class[0], Void.TYPE);
            return;
        }
        bannerHelper.pause(pageKey);
        super.onPause();
    }

    /**
     * The presenter is destroyed, the similar goods presenter is released and cleared, and then
     * the screen leaves the event hub before the base class finishes.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "deaab268b7ed817a7062d314f4205b5b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "deaab268b7ed817a7062d314f4205b5b", new Class[0], Void.TYPE);
            return;
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (similarPresenter != null) {
            similarPresenter.release();
            similarPresenter = null;
        }
        unregisterEventHub();
        super.onDestroy();
    }

    /**
     * Delegates to the base class's loading display.
     */
    @Override
    public void showLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "db13b2f4dd14d14e6011999127cc5fe0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "db13b2f4dd14d14e6011999127cc5fe0", new Class[0], Void.TYPE);
        } else {
            showLoading();
        }
    }

    @Override
    public void showContentView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ba70046d171e9e6ec07cdbac6d334637", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ba70046d171e9e6ec07cdbac6d334637", new Class[0], Void.TYPE);
        } else {
            showContent();
        }
    }

    /**
     * Delegates to the base class's request error display, which shows the failed response.
     */
    @Override
    public void onRequestError(@NonNull NetworkResponse response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, "55f5c4147513e5db603ab15de4cac261", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, "55f5c4147513e5db603ab15de4cac261", new Class[]{NetworkResponse.class}, Void.TYPE);
        } else {
            showRequestError(response);
        }
    }

    @Override
    public void showToast(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, "901da7b00aab0f2d9560a8902755ec89", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, "901da7b00aab0f2d9560a8902755ec89", new Class[]{String.class}, Void.TYPE);
        } else {
            ToastUtils2.show((CharSequence) msg);
        }
    }

    @Override
    public void setTitle(@NonNull String name) {
        if (PatchProxy.isSupport(new Object[]{name}, this, patchRedirect, false, "7e448f5d6f279555b30b64f5f183373f", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name}, this, patchRedirect, false, "7e448f5d6f279555b30b64f5f183373f", new Class[]{String.class}, Void.TYPE);
        } else {
            titleBarView.setTitle(name);
        }
    }

    /**
     * The base class's showEmptyView runs before the list's data source is replaced with the
     * presenter's items. The span lookup and the mapper factory both read these items.
     */
    @Override
    public void setItems(@NonNull Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, "1041f164d9ed153dc44d3e7a4538f3db", 4611686018427387904L, new Class[]{Items.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, "1041f164d9ed153dc44d3e7a4538f3db", new Class[]{Items.class}, Void.TYPE);
        } else {
            showEmptyView();
            recyclerView.setDataSource(items);
        }
    }

    @Override
    public void refreshAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2218108f27a48de0610216601ea30f38", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2218108f27a48de0610216601ea30f38", new Class[0], Void.TYPE);
        } else {
            recyclerView.refreshAdapter();
        }
    }

    @Override
    public void showShareFailed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4c16d3a04bc368b984f5994f1a74e9cb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4c16d3a04bc368b984f5994f1a74e9cb", new Class[0], Void.TYPE);
        } else {
            ToastUtils2.show((CharSequence) getString(R.string.goods_detail_share_invitation_failed));
        }
    }

    /**
     * Shows the invitation entry in the title bar and reports that it was shown, with the bean's
     * type.
     */
    @Override
    public void onShareInvitation(@NonNull GoodsDetailInvitationShareBean bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, patchRedirect, false, "34c7ed11a456594b662ad133f9136524", 4611686018427387904L, new Class[]{GoodsDetailInvitationShareBean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, patchRedirect, false, "34c7ed11a456594b662ad133f9136524", new Class[]{GoodsDetailInvitationShareBean.class}, Void.TYPE);
        } else {
            titleBarView.showShareInvitation(bean);
            GoodsDetailTracker.reportShareInvitationShow(skuId, bean.type);
        }
    }

    /**
     * The dialog is built once, and its dismiss callback resumes the banner. Every call sets the
     * new bean, shows the dialog and pauses the banner while the dialog is open.
     */
    @Override
    public void showShareDialog(@NonNull GoodsDetailInvitationShareBean bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, patchRedirect, false, "5dffbc262078d9d1894d84751f1ffb47", 4611686018427387904L, new Class[]{GoodsDetailInvitationShareBean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, patchRedirect, false, "5dffbc262078d9d1894d84751f1ffb47", new Class[]{GoodsDetailInvitationShareBean.class}, Void.TYPE);
        } else {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
                shareDialog.setOnDismissCallback(() -> updateBannerSection());
            }
            shareDialog.setShareBean(bean);
            shareDialog.show();

            bannerHelper.pause(pageKey);
        }
    }

    private void updateBannerSection() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e29f1a4137665713ed27fdf8ced42fdc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e29f1a4137665713ed27fdf8ced42fdc", new Class[0], Void.TYPE);
        } else {
            bannerHelper.resume(pageKey);
        }
    }

    /**
     * The stub is inflated only on the first call, because the stub is replaced by the inflated
     * view. Each call releases any earlier presenter, builds a new one for this detail and binds
     * the footer to the detail before showing the panel.
     */
    @Override
    public void showSimilarGoods(GoodsDetailModel detail) {
        if (PatchProxy.isSupport(new Object[]{detail}, this, patchRedirect, false, "cd2429b7d49c7bafff395bb14d2cb956", 4611686018427387904L, new Class[]{GoodsDetailModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detail}, this, patchRedirect, false, "cd2429b7d49c7bafff395bb14d2cb956", new Class[]{GoodsDetailModel.class}, Void.TYPE);
        } else {
            if (similarView == null) {
                similarView = (GoodsDetailSimilarView) similarViewStub.inflate();
            }
            if (similarPresenter != null) {
                similarPresenter.release();
            }
            similarPresenter = new SimilarGoodsPresenter(getContext(), similarView, detail,
                    footerBar, skuId, pageKey);
            footerBar.bindGoodsDetail(detail);

            similarPresenter.show();
        }
    }

    /**
     * True while the sku popup, the share dialog or the similar goods panel is showing. onResume
     * uses it to keep the banner paused.
     */
    private boolean isOverlayShowing() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "09c30a7b361101a78b425b8e78d6ea3c", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "09c30a7b361101a78b425b8e78d6ea3c", new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (skuSelectPopup != null && skuSelectPopup.isShowing()) {
            return true;
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            return true;
        }
        if (isSimilarShowing()) {
            return true;
        }
        return false;
    }

    private boolean isSimilarShowing() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "620d86893c9c17ab57101cda32bc287e", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "620d86893c9c17ab57101cda32bc287e", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return similarPresenter != null && similarPresenter.isShowing();
    }

    /**
     * Resets both bars and hides the similar goods panel if it was ever inflated.
     */
    @Override
    public void clearPanels() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "43928dc478f15a6e74d3d227f822d8f6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "43928dc478f15a6e74d3d227f822d8f6", new Class[0], Void.TYPE);
        } else {
            titleBarView.reset();
            footerBar.reset();
            if (similarView != null) {
                similarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitleBarStatus(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, "2937981b1fa5fdbb92d19e5f8c39a84e", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, "2937981b1fa5fdbb92d19e5f8c39a84e", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            titleBarView.setStatus(index);
        }
    }

    /**
     * The scroll is stopped first so a running fling cannot move the list past the target. The
     * offset of titleBarHeight places the item's top just under the title bar; for example, with a
     * 150px bar the item's top lands at 150px.
     */
    @Override
    public void scrollToPosition(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, "a78d15d5aef6680202c71e0e2af18e74", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, "a78d15d5aef6680202c71e0e2af18e74", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            recyclerView.stopScroll();
            ensureTitleBarHeight();
            gridLayoutManager.scrollToPositionWithOffset(position, titleBarHeight);
        }
    }

    @Override
    public void setFooterState(@NonNull FooterState state) {
        if (PatchProxy.isSupport(new Object[]{state}, this, patchRedirect, false, "15f501389eded5dfc93a1176dfd197dc", 4611686018427387904L, new Class[]{FooterState.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state}, this, patchRedirect, false, "15f501389eded5dfc93a1176dfd197dc", new Class[]{FooterState.class}, Void.TYPE);
        } else {
            footerBar.setFooterState(state);
        }
    }

    /**
     * Shows the result message as a toast and passes the result to the footer.
     */
    @Override
    public void onOperationResult(@NonNull GoodsOperationResult result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, "aa68ac4833c7087e880ac1057ca69c61", 4611686018427387904L, new Class[]{GoodsOperationResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, "aa68ac4833c7087e880ac1057ca69c61", new Class[]{GoodsOperationResult.class}, Void.TYPE);
        } else {
            ToastUtils2.show((CharSequence) result.message);
            footerBar.updateOperationResult(result);
        }
    }

    /**
     * The strategy is kept for the add-to-cart success report. The popup is built only on the
     * first call, and the banner pauses while it is open.
     */
    @Override
    public void showSkuSelect(String strategy, List<SkuSpecChoices> skuSpecChoices) {
        if (PatchProxy.isSupport(new Object[]{strategy, skuSpecChoices}, this, patchRedirect, false, "6b1faa5b64dad20747c803f2793f14ab", 4611686018427387904L, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{strategy, skuSpecChoices}, this, patchRedirect, false, "6b1faa5b64dad20747c803f2793f14ab", new Class[]{String.class, List.class}, Void.TYPE);
        } else {
            this.strategy = strategy;
            if (skuSelectPopup == null) {
                initSkuPopup(skuSpecChoices);
            }
            skuSelectPopup.show();

            bannerHelper.pause(pageKey);
        }
    }

    /**
     * The popup opens on the current skuId. On confirm it adds the chosen sku to the cart; on
     * dismiss it either reloads the page for a different sku or shows the subscribe status.
     */
    private void initSkuPopup(@Nullable List<SkuSpecChoices> defaultSpecChoicesList) {
        if (PatchProxy.isSupport(new Object[]{defaultSpecChoicesList}, this, patchRedirect, false, "03f893b982567e977bed3fd5673c3832", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{defaultSpecChoicesList}, this, patchRedirect, false, "03f893b982567e977bed3fd5673c3832", new Class[]{List.class}, Void.TYPE);
        } else {
            skuSelectPopup = new SkuSelectPopup(skuId, defaultSpecChoicesList);
            skuSelectPopup.setSkuSelectListener(new SkuSelectPopup.SkuSelectListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onSkuConfirmed(@Nullable Goods goods) {
                    if (PatchProxy.isSupport(new Object[]{goods}, this, changeQuickRedirect, false, "c5b12f5416733d884223be895305abd1", 4611686018427387904L, new Class[]{Goods.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{goods}, this, changeQuickRedirect, false, "c5b12f5416733d884223be895305abd1", new Class[]{Goods.class}, Void.TYPE);
                        return;
                    }
                    if (goods != null) {
                        // The local skuId shadows the field, so confirming a sku does not change
                        // the page's sku. Only onSkuDismissed does that.
                        long skuId = goods.skuId;
                        String quantity = goods.quantity;
                        SkuSpecChoices choices = goods.processService;
                        // With no process service chosen, an empty id is sent to addToCart.
                        String processServiceId = (choices != null) ? String.valueOf(choices.attrId) : "";
                        // 加入购物车中
                        addingToCart = true;
                        // 点击“确定”时，弹窗内所选的sku加入购物车
                        ShoppingCartActions.addToCart(skuId, quantity, processServiceId);
                    }
                }

                @Override
                public void onSkuDismissed(@Nullable Goods goods) {
                    if (PatchProxy.isSupport(new Object[]{goods}, this, changeQuickRedirect, false, "a31d2f31ace1ec72953e9250ad078b92", 4611686018427387904L, new Class[]{Goods.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{goods}, this, changeQuickRedirect, false, "a31d2f31ace1ec72953e9250ad078b92", new Class[]{Goods.class}, Void.TYPE);
                        return;
                    }
                    // 继续主界面的交互轮播
                    bannerHelper.resume(pageKey);
                    // When the dismissed sku differs from the page's sku, the page is reloaded.
                    // The old banner key is released before pageKey is replaced, because releasing
                    // after the change would target the new key. referPageModule is cleared, and
                    // the page view is reported again with the new sku in the tracking params.
                    if (goods != null) {
                        long switchSkuId = goods.skuId;
                        if (switchSkuId != skuId) {
                            //先终止上一个page的轮播任务，再初始化新page的轮播任务
                            BannerHelper.getInstance().release(pageKey);
                            // 其它sku的详情，做重新加载轮播
                            skuId = switchSkuId;
                            presenter.loadGoodsDetail(poiId, skuId);

                            pageKey = bannerHelper.createPageKey();
                            referPageModule = null;

                            trackPageView();
                            // 补充子页面的埋点上报
                            ExposeRecorder.getInstance().recordPage(NewGoodsDetailActivity.this);
                        } else {
                            // When the sku is unchanged, only the footer is updated with the sku's
                            // subscribe status.
                            showOperationStatus(goods.subscribeStatus);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses getTrackParams, so the report carries the current skuId, including one just switched to
     * by the sku popup.
     */
    private void trackPageView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "41ecc766946db1817269f077480877ba", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "41ecc766946db1817269f077480877ba", new Class[0], Void.TYPE);
        } else {
            String pageInfoKey = ReportManager.getInstance().getPageInfoKey();
            StatisticsManager.getInstance().reportPageView(pageInfoKey, getPageCid(), getTrackParams());
        }
    }

    /**
     * A status of 0 is ignored. Any other value is wrapped in a new GoodsOperationResult that
     * carries only the status and is passed to the footer.
     */
    private void showOperationStatus(int operationStatus) {
        if (PatchProxy.isSupport(new Object[]{new Integer(operationStatus)}, this, patchRedirect, false, "3df972a03ab0c79beebf338c1e0957c8", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(operationStatus)}, this, patchRedirect, false, "3df972a03ab0c79beebf338c1e0957c8", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (operationStatus != 0) {
            GoodsOperationResult result = new GoodsOperationResult();
            result.status = operationStatus;
            footerBar.updateOperationResult(result);
        }
    }

    /**
     * Adds the title bar and the immersive line to the caller's set, then lets the base class add
     * its own ids.
     */
    @Override
    public Set<Integer> getImmersiveViewIds(Set<Integer> ids) {
        if (PatchProxy.isSupport(new Object[]{ids}, this, patchRedirect, false, "bcf5c7abd1c493fbc8d1e5eda61981f3", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{ids}, this, patchRedirect, false, "bcf5c7abd1c493fbc8d1e5eda61981f3", new Class[]{Set.class}, Set.class);
        }
        ids.add(R.id.bar_goods_detail_title);
        ids.add(R.id.view_immersive_line);
        return super.getImmersiveViewIds(ids);
    }

    /**
     * Both sku_id and spu_id are written from skuId, and page_source is always 1. Each call
     * overwrites the same shared map and returns it.
     */
    @NonNull
    @Override
    public HashMap<String, Object> getTrackParams() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "add2cdd1570d637b2e756984b74b7c58", 4611686018427387904L, new Class[0], HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "add2cdd1570d637b2e756984b74b7c58", new Class[0], HashMap.class);
        }
        trackParams.put("sku_id", skuId);
        trackParams.put("spu_id", skuId);
        trackParams.put("page_source", 1);
        trackParams.put("refer_tertiary_id", thirdCategoryId);
        trackParams.put("type_id", typeId);
        return trackParams;
    }

    /**
     * Cart events while addingToCart is false come from elsewhere and are ignored. Otherwise the
     * flag is cleared whatever the outcome, and only a success updates the footer and sends the
     * add-to-cart report with the current sku, request id, strategy and referrer.
     */
    @Override
    public void onOperationSuccess(CartEventStatus cartEventStatus, boolean success) {
        if (PatchProxy.isSupport(new Object[]{cartEventStatus, new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "9693dda28644b792e9320798fa593c00", 4611686018427387904L, new Class[]{CartEventStatus.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cartEventStatus, new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "9693dda28644b792e9320798fa593c00", new Class[]{CartEventStatus.class, Boolean.TYPE}, Void.TYPE);
        } else if (addingToCart) {
            addingToCart = false;
            if (success) {
                footerBar.onAddToCartSuccess();

                GoodsDetailTracker.reportAddToCartSuccess(skuId, requestId,
                        strategy, referPageModule, thirdCategoryId, typeId);
            }
        }
    }

    /**
     * Clearing the flag makes the next success event count only if another add is started from
     * this screen.
     */
    @Override
    public void onOperationFailed(CartEventStatus cartEventStatus, String errorMsg) {
        addingToCart = false;
    }

}
