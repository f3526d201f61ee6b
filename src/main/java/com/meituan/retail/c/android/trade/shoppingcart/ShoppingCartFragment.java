/*
 * Shows the shopping cart as one flat list of mixed rows in a two-column grid, with a bottom bar
 * for totals and checkout, or for deleting lines in edit mode. Cart data comes from the
 * `ShoppingCartManager` singleton. The presenter asks the manager to load, then calls
 * `showCartGoods`, which rebuilds `items` and the per-position `decorations` in a fixed order
 * before handing both to the adapter and `SectionDecoration`. Lifecycle, visibility, login and
 * cart-event callbacks decide when to reload, using the `dataDirty` and `pendingScrollToTop`
 * flags. Checkout opens `OrderPreviewActivity` with request code 1, and the error it returns is
 * routed to dialogs, a login or a reload.
 */
package com.meituan.retail.c.android.trade.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatus;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatusListener;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.model.home.StyleSkuList;
import com.meituan.retail.c.android.trade.bean.order.ResponseErrorButtonView;
import com.meituan.retail.c.android.trade.bean.order.ResponseErrorReason;
import com.meituan.retail.c.android.trade.bean.order.ResponseViewContent;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartDeliveryInfo;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartDialogButton;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartDialogData;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartItemGroup;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartPresentInfo;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartServerData;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.bean.shoppingcart.DiscountInfo;
import com.meituan.retail.c.android.trade.model.shoppingcart.ShoppingCartCouponData;
import com.meituan.retail.c.android.trade.model.style.LinkStyle;
import com.meituan.retail.c.android.trade.order.preview.DiscountDialogHelper;
import com.meituan.retail.c.android.trade.order.preview.OrderPreviewActivity;
import com.meituan.retail.c.android.trade.statistics.CouponExposureTracker;
import com.meituan.retail.c.android.trade.shoppingcart.coupon.CartCouponBinder;
import com.meituan.retail.c.android.trade.shoppingcart.dialog.CartFailedItemDialog;
import com.meituan.retail.c.android.trade.shoppingcart.dialog.CartSkuDialog;
import com.meituan.retail.c.android.trade.shoppingcart.empty.CartEmptyStateBinder;
import com.meituan.retail.c.android.trade.shoppingcart.empty.CartEmptyStateItem;
import com.meituan.retail.c.android.trade.shoppingcart.empty.CartEmptyStateListener;
import com.meituan.retail.c.android.trade.shoppingcart.error.CartErrorDialog;
import com.meituan.retail.c.android.trade.shoppingcart.gift.CartGiftItemBinder;
import com.meituan.retail.c.android.trade.shoppingcart.gift.CartTypeStyleBinder;
import com.meituan.retail.c.android.trade.shoppingcart.invalid.CartGroupHeader;
import com.meituan.retail.c.android.trade.shoppingcart.invalid.CartGroupHeaderBinder;
import com.meituan.retail.c.android.trade.shoppingcart.invalid.CartLostItemsBinder;
import com.meituan.retail.c.android.trade.shoppingcart.invalid.CartLostItemsGroup;
import com.meituan.retail.c.android.trade.shoppingcart.invalid.CartLostItemsListener;
import com.meituan.retail.c.android.trade.shoppingcart.invalid.CartSpacerItem;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartDividerBinder;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartDividerItem;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartFooterBinder;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartFooterItem;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartItemBinder;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartItemListener;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartPlaceholderBinder;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartPlaceholderItem;
import com.meituan.retail.c.android.trade.shoppingcart.login.CartLoginTipBinder;
import com.meituan.retail.c.android.trade.shoppingcart.login.CartLoginTipItem;
import com.meituan.retail.c.android.trade.shoppingcart.login.CartLoginTipListener;
import com.meituan.retail.c.android.trade.shoppingcart.popular.CartPopularFooter;
import com.meituan.retail.c.android.trade.shoppingcart.popular.CartPopularFooterBinder;
import com.meituan.retail.c.android.trade.shoppingcart.popular.CartPopularHeader;
import com.meituan.retail.c.android.trade.shoppingcart.popular.CartPopularHeaderBinder;
import com.meituan.retail.c.android.trade.shoppingcart.popular.CartSkuItem;
import com.meituan.retail.c.android.trade.shoppingcart.popular.CartSkuItemBinder;
import com.meituan.retail.c.android.trade.shoppingcart.section.CartSectionBinder;
import com.meituan.retail.c.android.trade.widget.decoration.SectionDecoration;
import com.meituan.retail.c.android.trade.widget.decoration.SectionDecorationItem;
import com.meituan.retail.c.android.trade.widget.notifybar.GiftBarView;
import com.meituan.retail.c.android.trade.widget.notifybar.NotificationBarView;
import com.meituan.retail.c.android.ui.base.RetailBaseFragment;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.c.android.utils.NetworkUtils;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.trello.rxlifecycle.FragmentEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Acts as the cart view for `CartContract` and as the listener for its own rows, clicks,
 * pull-to-refresh, login and cart events. In `onViewCreated` it registers itself with the cart
 * manager and the account manager, and `onDestroyView` removes both registrations. It adds the
 * presenter as a cart observer in `onStart`, `onVisibilityChanged`, `onLogin` and
 * `resumeAfterLogin`, and removes it in `onStop` and when the fragment is hidden.
 */
public class ShoppingCartFragment extends RetailBaseFragment
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2,
        IAccountManager.OnLoginSuccessListener,
        CartEventStatusListener,
        CartItemListener,
        CartEmptyStateListener,
        CartSelectionManager.CartSelectionListener,
        CartLoginTipListener,
        CartLostItemsListener,
        CartContract.View {

    /**
     * Used in `toString`, which the log lines print.
     */
    public static final String TAG = ShoppingCartFragment.class.getSimpleName();

    /**
     * Holds the edit mode and the lines selected for deletion. Mode 0 shows totals and the preview
     * button; mode 1 shows the delete button and enables local selection.
     */
    private CartSelectionManager cartModeHelper;
    /**
     * Created in `onViewCreated` and replaceable through `setCartPresenter`. While it is null,
     * `onVisibilityChanged` does nothing.
     */
    private CartContract.Presenter cartPresenter;
    /**
     * Popular-goods rows (`CartSkuItem`) take one of the two grid columns, so they sit in pairs;
     * every other row spans both. It reads `items`, which is the same list the adapter holds after
     * `refreshGoodsList`. Example: a popular header at 0 and goods at 1 and 2 give spans 2, 1 and
     * 1. An empty list or an index past the end falls back to 2.
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (adapter == null || adapter.getItems().size() == 0 || position >= adapter.getItems().size()) {
                return 2;
            } else {
                return (items.get(position) instanceof CartSkuItem) ? 1 : 2;
            }
        }
    };
    /**
     * Type 1 means the cart is hosted as a page of the main activity; any other value means a
     * standalone cart activity (see `toString`). It decides whether the back button shows and how
     * `onStart` loads.
     */
    @HostActivityType
    private int hostActivityType = 1;
    /**
     * Used as the context for the grid layout manager.
     */
    private Activity hostActivity;
    /**
     * Rows shown by the adapter. `showCartGoods` rebuilds them from scratch, and
     * `onLostItemsToggle` inserts or removes rows in place.
     */
    private Items items = new Items();
    private MultiTypeAdapter adapter;
    private SectionDecoration sectionDecoration;
    /**
     * In tab-hosted mode the first `onStart` only sets this flag; later starts may reload.
     */
    private boolean started = false;
    /**
     * When false, a tab-hosted `onStart` skips reloading. The login paths clear it so the return
     * from the login screen does not reload a second time; `onLogin` reloads instead.
     */
    private boolean dataDirty = true;
    private CartProgressDialog progressDialogHelper = new CartProgressDialog();
    /**
     * Section background styles keyed by adapter position, filled while rows are appended and
     * handed to `SectionDecoration`.
     */
    private SparseArray<SectionDecorationItem> decorations = new SparseArray<>();
    /**
     * The last line dialog opened by `showItemDialog`. It is closed by a successful SET cart event
     * or by `onDestroyView`.
     */
    private DialogFragment dialogFragment;
    /**
     * One-shot listener installed by `loginThen`. It is kept so that a new login attempt or a
     * cancel can unregister it.
     */
    private CartEventStatusListener loginEventListener = null;
    /**
     * True between `onViewCreated` and `onDestroyView`, so `onVisibilityChanged` reloads only when
     * the views exist.
     */
    private boolean viewCreated;
    /**
     * Ensures the coupon row's exposure is reported once each time the fragment becomes visible.
     * It is reset in `onVisibilityChanged`.
     */
    private boolean couponShown = false;

    /**
     * The host type travels in the arguments so that it survives re-creation. `onAttach` reads it
     * back and defaults to 1.
     */
    public static ShoppingCartFragment newInstance(@HostActivityType int hostActivityType) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_host_activity_type", hostActivityType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.log("shopping_cart", "ShoppingCartFragment  onAttach");
        // The context must be an `Activity`; a different context type fails at this cast.
        hostActivity = (Activity) context;
        hostActivityType = getArguments().
                getInt("arg_host_activity_type", 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log("shopping_cart", "ShoppingCartFragment  onViewCreated");
        // The selection manager must exist before the first reload, which calls `setMode` and
        // `clearSelection` on it. The presenter is created after the views, because presenter
        // callbacks write into them.
        cartModeHelper = new CartSelectionManager(this);
        initViews(view);
        cartPresenter = new CartPresenter(this);
        viewCreated = true;
        // These two registrations are undone in `onDestroyView`.
        ShoppingCartManager.getInstance().addEventStatusListener(this);
        RetailAccountManager.getInstance().addOnLoginSuccessListener(this);
    }

    private StatusFrameLayout statusLayout;
    private NotificationBarView notificationBar;
    public GiftBarView giftBarView;
    private PullToRefreshRecyclerView goodsListView;

    private RelativeLayout payBar;
    private CheckBox selectAllBox;
    private LinearLayout moneyInfoLayout;
    private TextView addOnText;
    private TextView totalMoneyText;
    private TextView reduceMoneyText;

    private Button previewButton;
    private Button deleteButton;
    private TextView freeShippingFeeText;
    private View freeTipLayout;
    private View backButton;
    private Button menuButton;

    private Dialog deleteDialog;

    /**
     * Set by `scrollIfItemAddedStatus` when goods were added from outside the cart.
     * `scrollToTopIfNeeded` consumes it on the next reload.
     */
    private boolean pendingScrollToTop;

    /**
     * Binds all views once per view creation. The status layout swaps between loading, content and
     * network-error layouts, and its retry button goes through `bindRetryListener`.
     */
    private void initViews(View view) {
        statusLayout = (StatusFrameLayout) view.findViewById(TradeResources.Id.sfl_shopping_cart);
        statusLayout.setBackground(null);
        StatusLayoutBuilder builder = StatusLayoutBuilder.with(getContext())
                .loadingLayout(TradeResources.Layout2.view_loading)
                .contentLayout(TradeResources.Layout2.trade_layout_shopping_cart_body)
                .errorLayout(TradeResources.Layout2.include_net_request_failed)
                .retryViewId(TradeResources.Id.btn_net_request_retry)
                .retryListener(this::bindRetryListener).build();
        statusLayout.setStatusLayoutConfig(builder);

        backButton = view.findViewById(TradeResources.Id.btn_back);
        menuButton = (Button) view.findViewById(TradeResources.Id.btn_menu);
        notificationBar = (NotificationBarView) view.findViewById(TradeResources.Id.nbv_notification_bar);
        goodsListView = (PullToRefreshRecyclerView) view.findViewById(TradeResources.Id.ptr_shopping_cart_goods);

        payBar = (RelativeLayout) view.findViewById(TradeResources.Id.rl_pay);
        selectAllBox = (CheckBox) view.findViewById(TradeResources.Id.cb_select_all);
        moneyInfoLayout = (LinearLayout) view.findViewById(TradeResources.Id.ll_money_info);
        totalMoneyText = (TextView) view.findViewById(TradeResources.Id.tv_money_total);
        reduceMoneyText = (TextView) view.findViewById(TradeResources.Id.tv_money_reduce);
        deleteButton = (Button) view.findViewById(TradeResources.Id.btn_bottom_delete);
        previewButton = (Button) view.findViewById(TradeResources.Id.btn_bottom_preview);
        freeShippingFeeText = (TextView) view.findViewById(TradeResources.Id.tv_tip_free_shipping_fee);
        addOnText = (TextView) view.findViewById(TradeResources.Id.tv_add_on);
        freeTipLayout = view.findViewById(TradeResources.Id.rl_free_tip);
        giftBarView = (GiftBarView) view.findViewById(TradeResources.Id.gbv_bar);

        // The back button is hidden when the cart is a page of the main activity (type 1).
        backButton.setVisibility(hostActivityType == 1 ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The delivery tip stays hidden until `showCartContent` or `showDeliveryTip` shows it.
        freeTipLayout.setVisibility(View.GONE);

        // `initRecyclerView` creates the adapter, so it must run before `registerItemViewTypes`
        // registers binders on it.
        initRecyclerView();
        registerItemViewTypes();
    }

    /**
     * Only the retry button reloads; the status layout may report clicks on other views.
     */
    private void bindRetryListener(View view) {
        if (view.getId() == TradeResources.Id.btn_net_request_retry) {
            refreshShoppingCartData();
        }
    }

    /**
     * Full reload entry point. It closes the progress dialog, clears the selection, scrolls to the
     * top if an external add is pending, and leaves edit mode. It then reports a network error
     * only when nothing has been shown yet and the device is offline. Without a selected store it
     * shows the empty state and a toast. Otherwise it asks the presenter to load, and the result
     * returns through `showCartGoods`.
     */
    private void refreshShoppingCartData() {
        Logger.log("shopping_cart", "ShoppingCartFragment  refreshShoppingCartData");
        // The performance measurement ends here on the two early exits. On the load path it stays
        // open until `onStop` ends it.
        PerfMonitor.start("ShoppingCart", "refreshShoppingCartData");
        resetState();
        scrollToTopIfNeeded();
        cartModeHelper.setMode(0);
        // With rows already on screen, being offline does not replace them with the error layout;
        // the code falls through to the store check and the load.
        if (items.isEmpty() && !NetworkUtils.isConnected()) {
            statusLayout.showNetworkError();
            PerfMonitor.end("ShoppingCart");
        } else if (!PoiManager.getInstance().hasSelectedPoi()) {
            statusLayout.showEmpty();
            ToastUtils2.show(TradeResources.StringRes.trade_category_tab_no_poi_hint);
            Logger.log("shopping_cart", "ShoppingCartFragment  未选择门店");
            PerfMonitor.end("ShoppingCart");
        } else {
            dataDirty = true;
            cartPresenter.loadCart();
        }
    }

    /** The submit button and totals follow the cart as last loaded (an unloaded cart changes nothing). */
    private void updateSubmitButtonState() {
        CartServerData data = ShoppingCartManager.getInstance().getServerData();
        // The pay bar is visible only after a non-empty cart was shown (see `showEmptyCart` and
        // `showCartContent`), so an empty cart's bar is never updated.
        if (data != null && payBar.getVisibility() == View.VISIBLE) {
            updateSummary(data);
        }
    }

    /** The delivery tip follows the cart as last loaded. */
    private void updateFreeTip() {
        CartServerData data = ShoppingCartManager.getInstance().getServerData();
        if (data != null && payBar.getVisibility() == View.VISIBLE) {
            showDeliveryTip(data.catDeliveryInfo);
        }
    }

    /** A reload starts with no open progress dialog and no line chosen to delete. */
    private void resetState() {
        dismissDialog();
        cartModeHelper.clearSelection();
    }

    /**
     * Allows pull-down only, so `onPullUpToRefresh` is never triggered. The grid has two columns,
     * and `spanSizeLookup` decides the width of each row.
     */
    private void initRecyclerView() {
        goodsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        goodsListView.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) goodsListView.getRefreshableView();
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 2);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);

        sectionDecoration = new SectionDecoration();
        recyclerView.addItemDecoration(sectionDecoration);
    }

    /**
     * Each row model class maps to one binder, except `CartSku`, which maps to four binders picked
     * per row by `getItemViewClassFor`. Binders created with `this` report their events back to
     * this fragment.
     */
    private void registerItemViewTypes() {
        adapter.register(ShoppingCartCouponData.class, new CartCouponBinder());
        adapter.register(CartGroupHeader.class, new CartGroupHeaderBinder());
        adapter.register(CartLostItemsGroup.class, new CartLostItemsBinder(this));
        adapter.register(CartItemGroup.class, new CartSectionBinder());

        adapter.register(CartLoginTipItem.class, new CartLoginTipBinder(this));
        adapter.register(CartPopularHeader.class, new CartPopularHeaderBinder());
        adapter.register(CartSkuItem.class, new CartSkuItemBinder(spanSizeLookup));
        adapter.register(CartPopularFooter.class, new CartPopularFooterBinder());
        adapter.register(CartEmptyStateItem.class, new CartEmptyStateBinder(this));
        adapter.register(CartFooterItem.class, new CartFooterBinder());
        // The divider binder receives 34dp converted to pixels.
        adapter.register(CartDividerItem.class, new CartDividerBinder(DensityUtils.dp2px(getContext(), 34f)));

        adapter.register(CartPlaceholderItem.class, new CartPlaceholderBinder());
        // The class linker must return one of the four classes passed to `to(...)`, or the adapter
        // cannot pick a binder.
        adapter.register(CartSku.class)
                .to(new CartItemBinder(this),
                        new CartGiftItemBinder(this),
                        new CartSpacerItem(),
                        new CartTypeStyleBinder())
                .withClassLinker(ShoppingCartFragment::getItemViewClassFor);
    }

    /**
     * Picks the binder for a cart line from its own `entryType` and `typeStyle`. For entryType 1
     * the gift binder is used when `gift` is set. Type 11 uses the spacer, and type 3 uses the
     * type-style binder only when `typeStyle` is 2, which `addAssociatedItems` assigns to gift
     * lines. Everything else uses the normal line binder. Example: entryType 3 with typeStyle 1
     * gives `CartItemBinder`.
     */
    private static Class getItemViewClassFor(int position, CartSku cartSku) {
        switch (cartSku.entryType) {
            case 1:
                return cartSku.gift != null ? CartGiftItemBinder.class : CartItemBinder.class;
            case 2:
                return CartItemBinder.class;
            case 11:
                return CartSpacerItem.class;
            case 3:
                return cartSku.typeStyle == 2 ? CartTypeStyleBinder.class : CartItemBinder.class;
            default:
                return CartItemBinder.class;
        }
    }

    /**
     * The flag is cleared before scrolling, so one external add causes one scroll. The null check
     * covers calls made before `initViews`.
     */
    private void scrollToTopIfNeeded() {
        if (pendingScrollToTop) {
            pendingScrollToTop = false;
            if (goodsListView != null) {
                goodsListView.getRefreshableView().scrollToPosition(0);
            }
        }
    }

    /**
     * The two host types load differently. Hosted in the main activity, the first start only marks
     * `started`, because loading is left to `onVisibilityChanged`. Later starts observe and reload
     * only while visible, dirty and with a store selected. Standalone, every start observes the
     * cart and reloads when dirty.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.log("shopping_cart", "ShoppingCartFragment  onStart");
        if (hostActivityType == 1) {
            if (started && getUserVisibleHint()) {
                ShoppingCartManager.getInstance().addObserver(cartPresenter);
                // A clean cart keeps observing but skips the reload, for example after returning
                // from a login started here.
                if (!dataDirty) {
                    return;
                }
                if (PoiManager.getInstance().hasSelectedPoi()) {
                    refreshShoppingCartData();
                }
            }
            started = true;

        } else {
            ShoppingCartManager.getInstance().addObserver(cartPresenter);
            if (dataDirty) {
                refreshShoppingCartData();
            }
        }
    }

    /**
     * Updates the totals, button and delivery tip from the cached server data without a request.
     * They can change while the fragment is in the background.
     */
    @Override
    public void onResume() {
        Logger.log("shopping_cart", "ShoppingCartFragment  onResume");
        if(getUserVisibleHint()) {
            updateSubmitButtonState();
            updateFreeTip();
        }
        super.onResume();
    }

    /**
     * Stops cart updates while the fragment is not started. This is paired with the `addObserver`
     * calls in `onStart`, `onVisibilityChanged`, `onLogin` and `resumeAfterLogin`.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.log("shopping_cart", "ShoppingCartFragment  onStop");
        ShoppingCartManager.getInstance().removeObserver(cartPresenter);
        PerfMonitor.end("ShoppingCart");
    }

    /**
     * Undoes the registrations made in `onViewCreated`, drops any pending login continuation, and
     * closes open dialogs. Clearing `viewCreated` stops `onVisibilityChanged` from reloading into
     * views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("shopping_cart", "ShoppingCartFragment  onDestroyView");
        dismissDialog();
        viewCreated = false;
        ShoppingCartManager.getInstance().removeEventStatusListener(this);
        RetailAccountManager.getInstance().removeOnLoginSuccessListener(this);
        removeLoginEventListener();
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public Set<Integer> addHiddenTitleId(Set<Integer> idSet) {
        idSet.add(TradeResources.Id.shopping_cart_title);
        return idSet;
    }

    /**
     * Before `onViewCreated` the presenter is null and nothing happens. Becoming visible re-allows
     * the coupon exposure report, starts observing, and reloads if views exist. Becoming hidden
     * stops observing.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        Logger.log("shopping_cart", this + " onFragmentVisibleHint isVisibleToUser:" +
                isVisibleToUser + ", mViewCreated:" + viewCreated);
        if (cartPresenter != null) {
            if (isVisibleToUser) {
                couponShown = false;
                ShoppingCartManager.getInstance().addObserver(cartPresenter);
                if (viewCreated) {
                    refreshShoppingCartData();
                }
            } else {
                ShoppingCartManager.getInstance().removeObserver(cartPresenter);
            }
        }
    }

    @Override
    public void putSkuListParams(HashMap<String, Object> params) {
        if (params != null) {
            params.put("sku_list", ShoppingCartManager.getInstance().getAvailableSkuIds());
        }
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_c3ngiv1";
    }

    @Override
    public boolean isNetworkRequired() {
        return false;
    }

    /**
     * Closes only the progress dialog, not the line or delete dialogs.
     */
    private void dismissDialog() {
        Logger.log("shopping_cart", "ShoppingCartFragment  dismissDialog");
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
        }
    }

    /**
     * Unregisters the pending login continuation, if there is one, and forgets it so it cannot run
     * later.
     */
    private void removeLoginEventListener() {
        if (loginEventListener != null) {
            ShoppingCartManager.getInstance().removeEventStatusListener(loginEventListener);
            loginEventListener = null;
        }
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public String getPageCid() {
        return getPageId();
    }

    /**
     * Dispatches bottom-bar and title-bar clicks by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TradeResources.Id.btn_back) {
            getActivity().finish();
            ReportUtils.reportClick("b_6zh04xsc");

        } else if (id == TradeResources.Id.btn_menu) {
            toggleEditMode();

        } else if (id == TradeResources.Id.cb_select_all) {
            // 切换所有商品的选中状态
            boolean currentStatus = selectAllBox.isChecked();
            // In edit mode, select-all only changes the local delete selection. In normal mode,
            // the presenter applies the check state to the cart.
            if (cartModeHelper.getMode() == 1) {
                if (currentStatus) {
                    List<CartSku> allItems = CartCountUtils.getAllSkus();
                    cartModeHelper.selectAll(allItems);
                } else {
                    cartModeHelper.clearSelection();
                }
            } else {
                cartPresenter.selectAll(currentStatus);
            }
        } else if (id == TradeResources.Id.btn_bottom_delete) {
            showDeleteConfirm();
        } else if (id == TradeResources.Id.btn_bottom_preview) {
            previewOrder(0);
        }
    }

    /**
     * Switches between mode 0 and mode 1; any other mode is left as it is.
     */
    private void toggleEditMode() {
        CartTracker.reportEditClick();
        int currentMode = cartModeHelper.getMode();
        if (currentMode == 0) {
            cartModeHelper.setMode(1);
        } else if (currentMode == 1) {
            cartModeHelper.setMode(0);
        }
    }

    /**
     * Same reset as `refreshShoppingCartData` but without the offline, store and scroll checks.
     * The refresh indicator is closed in `onEventStatusCompleted`.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        dataDirty = true;
        resetState();
        cartModeHelper.setMode(0);
        cartPresenter.loadCart();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * A login-tip click. The cart is marked clean so the `onStart` that follows the login screen
     * does not reload; the `onLogin` callback reloads instead.
     */
    @Override
    public void onLoginRequired() {
        CartTracker.reportLoginClick();
        dataDirty = false;
        startLogin();
    }

    @Override
    public void onCheckoutLoginClick() {
        CartTracker.reportCheckoutLoginClick();
        openLoginSettings();
    }

    private void openLoginSettings() {
        ShoppingCartRouter.openLoginSettings(getActivity());
    }

    private void startLogin() {
        Logger.log("shopping_cart", "loginNoConnect : 尝试登陆");
        RetailAccountManager.getInstance().login();
    }

    /**
     * Handled the same way as `onLoginRequired`.
     */
    @Override
    public void onLoginFailed() {
        CartTracker.reportLoginClick();
        dataDirty = false;
        startLogin();
    }

    /**
     * Routes the error that `OrderPreviewActivity` returned. Code 5 logs in, then reopens the
     * preview. 5008 and 5009 offer address selection. 3011 with view content opens a chooser, and
     * the chosen code reopens the preview. No buttons gives a plain message. Otherwise the
     * server's buttons are shown. Example: 3011 with a null reason falls to the plain-message
     * branch.
     */
    private void handleRequestError(int code, String message,
                                    ResponseErrorReason reason) {
        if (code == 5) {
            loginThen(this::reloadPreview);
        } else {
            // Except for the login case, the bottom bar is refreshed from cached data first,
            // because the preview may have changed the cart.
            updateSubmitButtonState();
            updateFreeTip();
            if (code == 5008 || code == 5009) {
                showErrorDialog(message);
            } else if (code == 3011 && reason != null && !CollectionUtils.isEmpty(reason.viewContent)) {
                CartTracker.reportViewContentDialog();
                CartErrorDialog.show(getChildFragmentManager(), reason, new CartErrorDialog.Callback() {
                    @Override
                    public void onSelected(ResponseViewContent content) {
                        if (content != null) {
                            openPreview(0, content.code);
                            Logger.log("shopping_cart", content.toString());
                        }
                    }
                });
            } else if (reason == null || CollectionUtils.isEmpty(reason.buttonViews)) {
                CartTracker.reportErrorDialogShown();
                // An empty message falls back to the generic request-failed text.
                showMessageDialog(TextUtils.isEmpty(message) ?
                        getString(TradeResources.StringRes.app_request_net_failed) : message);
            } else {
                showErrorButtons(message, reason.buttonViews, reason.contentSelect);
            }
        }
    }

    private void reloadPreview() {
        previewOrder(0);
    }

    /**
     * Does nothing for an empty message. The positive button opens address selection; the negative
     * button has no action here.
     */
    private void showErrorDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            ReportUtils.reportView("b_chaoshi_xe1ss6i3_mv");

            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
            dialogBuilder.setMessage(message);
            dialogBuilder.setNegativeButton(TradeResources.StringRes.trade_order_address_drop)
                    .setPositiveButton(TradeResources.StringRes.trade_order_address_select,
                            this::onSettingsConfirm);
            Dialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void onSettingsConfirm(DialogInterface dialog, int which) {
        ShoppingCartRouter.openAddressSelect(getActivity());
        ReportUtils.reportClick("b_chaoshi_5f43f052_mc");
    }

    /**
     * One button runs its action whenever the dialog is dismissed, not only on a tap. With two or
     * more buttons, the first becomes the negative button, the second the positive one, and any
     * further buttons are ignored. `selectIndex` is passed through as the preview's content index.
     */
    private void showErrorButtons(String message, List<ResponseErrorButtonView> buttonViews, final int selectIndex) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
        dialogBuilder.setMessage(message);
        if (buttonViews.size() == 1) {
            CartTracker.reportSingleButtonDialog(message);
            dialogBuilder.setPositiveButton(buttonViews.get(0).desc)
                    .setOnDismissListener(
                            dialogInterface -> onFirstButtonClick(buttonViews, selectIndex, dialogInterface));
        } else if (buttonViews.size() >= 2) {
            CartTracker.reportDoubleButtonDialog(message);
            dialogBuilder.setNegativeButton(buttonViews.get(0).desc,
                    (dialogInterface, which) -> onFirstButtonClickAt(buttonViews, selectIndex, dialogInterface, which))
                    .setPositiveButton(buttonViews.get(1).desc,
                            (dialogInterface, which) -> onSecondButtonClick(buttonViews, selectIndex,
                                    dialogInterface, which));
        }
        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * These three handlers differ only in which button's code they pass on.
     */
    private void onFirstButtonClick(final List buttonViews, final int selectIndex, final DialogInterface dialog) {
        onActionResult(((ResponseErrorButtonView) buttonViews.get(0)).code,
                selectIndex);
    }

    private void onFirstButtonClickAt(final List buttonViews, final int selectIndex, final DialogInterface dialog,
                                      final int which) {
        onActionResult(((ResponseErrorButtonView) buttonViews.get(0)).code,
                selectIndex);
    }

    private void onSecondButtonClick(final List buttonViews, final int selectIndex,
                                     final DialogInterface dialog, final int which) {
        onActionResult(((ResponseErrorButtonView) buttonViews.get(1)).code,
                selectIndex);
    }

    /**
     * The first argument is the server button code and the second the content index. Code 1 opens
     * the preview with action index 1, and code 6 reloads the cart; other codes do nothing.
     * Example: code 1 with index 2 calls `openPreview(1, 2)`.
     */
    private void onActionResult(int requestCode, int resultCode) {
        if (requestCode == 1) {
            openPreview(requestCode, resultCode);
        } else if (requestCode == 6) {
            refreshShoppingCartData();
        }
    }

    /**
     * The only button reloads the cart after closing the dialog. The dialog cannot be closed by
     * touching outside it.
     */
    private void showMessageDialog(@NonNull String message) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
        dialogBuilder.setMessage(message)
                .setPositiveButton(TradeResources.StringRes.trade_shopping_cart_i_know, this::onRetryConfirm);
        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void onRetryConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        refreshShoppingCartData();
    }

    /**
     * Starts a login and runs `runnable` on the next completed cart event, not on the login
     * callback itself. A pending continuation from an earlier call is replaced first. The cart
     * listener unregisters itself after running. If the login is cancelled, the continuation is
     * dropped, so a later cart event cannot trigger it. The account listener removes itself on
     * whichever callback comes first.
     */
    private void loginThen(final Runnable runnable) {
        Logger.log("shopping_cart", "login : 尝试登陆");
        removeLoginEventListener();
        loginEventListener = new CartEventStatusListener() {
            @Override
            public void onEventStatusStart(CartEventStatus eventStatus) {

            }

            @Override
            public void onEventStatusCompleted(CartEventStatus event) {
                runnable.run();
                ShoppingCartManager.getInstance().removeEventStatusListener(this);
            }
        };
        ShoppingCartManager.getInstance().addEventStatusListener(loginEventListener);
        IAccountManager.OnAccountChangedListener accountListener = new IAccountManager.OnAccountChangedListener() {

            @Override
            public void onLogin(RetailAccount account) {
                Logger.log("shopping_cart", "login : success");
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLoginCanceled() {
                Logger.log("shopping_cart", "login : cancel");
                removeLoginEventListener();
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onUpdate(RetailAccount account) {
                Logger.log("shopping_cart", "login : update");
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLogout() {
                Logger.log("shopping_cart", "login : logout");
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }
        };
        RetailAccountManager.getInstance().addOnAccountChangeListener(accountListener);
        RetailAccountManager.getInstance().login();
    }

    /**
     * `updateSummaryCount` places this row before the first group, and each group builder places
     * one after its group, so it separates groups.
     */
    private void addFooterItem() {
        items.add(new CartFooterItem());
    }

    @Override
    public void setCartPresenter(CartContract.Presenter presenter) {
        cartPresenter = presenter;
    }

    /**
     * Rebuilds every row from the manager's cached data. The order of appends matters, because
     * decoration keys come from `items.size()` at the time each group is added. Afterwards the
     * cart is marked dirty, so the next eligible `onStart` reloads.
     */
    @Override
    public void showCartGoods() {
        Logger.log("shopping_cart", "ShoppingCartFragment  showShoppingCartGoods");

        items.clear();
        decorations.clear();

        // 需要注意add顺序
        fillServerCartData();

        addPopularGoods();

        if (!items.isEmpty()) {
            items.add(new CartDividerItem());
        }
        updateMenuState();

        refreshGoodsList();
        dataDirty = true;
    }

    /**
     * An empty cart forces normal mode and disables the edit button, so edit mode never shows with
     * nothing to select.
     */
    private void updateMenuState() {
        boolean isDateEmpty = CollectionUtils.isEmpty(CartCountUtils.getAllSkus());
        if (isDateEmpty) {
            cartModeHelper.setMode(0);
        }
        menuButton.setEnabled(!isDateEmpty);
    }

    /**
     * Closes the line dialog only after a successful SET event, and clears the reference so it is
     * closed only once.
     */
    private void dismissEventDialog(CartEventStatus event) {
        if (event != null
                && dialogFragment != null
                && CartEventStatus.matchType(event, "SET")
                && event.isSuccess()) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }

    @Override
    public boolean needsRefresh() {
        return dataDirty;
    }

    /**
     * The status layout shows the error first. Code 5 then goes through login and opens the
     * preview; any other error becomes a toast, using the generic text when the message is empty.
     */
    @Override
    public void onCartRequestResult(NetworkResponse<ResponseError> result) {
        statusLayout.showResponseError(result);
        if (result != null) {
            if (result.code == 5) {
                loginThen(this::reloadPreviewFor);
            } else {
                ToastUtils2.show(TextUtils.isEmpty(result.getMessage())
                        ? getString(TradeResources.StringRes.app_request_net_failed) :
                        result.getMessage());
            }
        }
    }

    /**
     * Static, so the click listener it backs holds no reference to the fragment.
     */
    private static void openUrlClick(LinkStyle urlStyle, View v) {
        UrlRouter.open(v.getContext(), urlStyle.url);
        CartTracker.reportFreeTipClick();
    }

    private void reloadPreviewFor() {
        previewOrder(0);
    }

    /**
     * Any change to the coupon data rebuilds the whole list, so the coupon row appears or
     * disappears in its ordered place.
     */
    @Override
    public void onCouponDataChanged(ShoppingCartCouponData couponData) {
        showCartGoods();
    }

    /**
     * Hands the same `items` list and decoration map to the adapter and the decoration, then
     * redraws every row. An empty list shows the manager's last API error instead.
     */
    private void refreshGoodsList() {
        if (items.isEmpty()) {
            statusLayout.showResponseError(ShoppingCartManager.getInstance().getApiError());
        } else {
            statusLayout.showContent();
            adapter.setItems(items);
            sectionDecoration.setDecorations(decorations);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Appends the recommendations block: a header, one `CartSkuItem` per non-null entry, and a
     * footer, but only when at least one item exists. `position` keeps the entry's index in the
     * source list, so [a, null, b] gives positions 0 and 2. `cartEmpty` is true when the cart has
     * no available line ids.
     */
    private void addPopularGoods() {
        StyleSkuList styleSkuList = ShoppingCartManager.getInstance().getStyleSkuList();
        if (styleSkuList != null && styleSkuList.skuList != null) {
            Styles.putStyleMap("style_module_shopping_cart_popular", styleSkuList.styleMap);

            List<CartSkuItem> cartSkuItems = new ArrayList<>();

            boolean isAdded = CollectionUtils.isEmpty(ShoppingCartManager.getInstance().getAvailableSkuIds());
            for (int i = 0; i < styleSkuList.skuList.size(); i++) {
                GoodsItem goodsItem = styleSkuList.skuList.get(i);
                if (goodsItem != null) {
                    CartSkuItem cartSkuItem = new CartSkuItem(goodsItem);
                    cartSkuItem.strategy = styleSkuList.strategy;
                    cartSkuItem.position = i;
                    cartSkuItem.cartEmpty = isAdded;
                    cartSkuItems.add(cartSkuItem);
                }
            }
            if (!CollectionUtils.isEmpty(cartSkuItems)) {
                items.add(new CartPopularHeader());
                items.addAll(cartSkuItems);
                items.add(new CartPopularFooter());
            }
        }
    }

    /**
     * With no server data, shows the empty state and clears the notification and gift bars.
     * Otherwise it shows the server's dialog, then appends the login tip, the coupon row and the
     * groups, in that order. The summary is updated only when at least one line was counted, and
     * the gift bar is set from the present info.
     */
    private void fillServerCartData() {
        CartServerData data = ShoppingCartManager.getInstance().getServerData();
        if (data == null) {
            notificationBar.setVisibility(View.GONE);
            showPresentInfo(null);
            showEmptyCart();
            Logger.log("shopping_cart", "ShoppingCartFragment  shoppingCartData == null");

        } else {
            addCouponItem(data);
            if (RetailAccountManager.getInstance().isLogin()) {
                // The push message is shown only to logged-in users.
                notificationBar.update(data.pushMsg, "CART");
            } else {
                notificationBar.setVisibility(View.GONE);
            }

            addLoginTip();
            addCouponItem();

            if (updateSummaryCount(data) == 0) {
                showEmptyCart();
                Logger.log("shopping_cart", "ShoppingCartFragment  购物车数量为空,显示空界面");
            } else {
                showCartContent();
                updateSummary(data);
            }
            showPresentInfo(data.presentInfo);
        }
    }

    /**
     * Adds the coupon row only when the first group tag has text. Its exposure is reported only on
     * the first add since the fragment last became visible.
     */
    private void addCouponItem() {
        ShoppingCartCouponData data = cartPresenter.getCouponData();
        if (data != null && !CollectionUtils.isEmpty(data.getGroupTagTextList()) &&
                !CollectionUtils.isEmpty(data.getGroupTagTextList().get(0).textList)) {
            items.add(data);
            if (!couponShown) {
                couponShown = true;
                CouponExposureTracker.report(data);
            }
        }
    }

    public void showPresentInfo(CartPresentInfo presentInfo) {
        giftBarView.setPresentInfo(presentInfo);
    }

    /**
     * Returns the number of base lines in all non-empty groups and appends each group's rows as a
     * side effect. Entry types 1, 4 and 10 are plain lists, 2 and 3 are promotion sections, and 11
     * is a collapsible group. Other types are counted but add no rows. Example: groups of 2 lines
     * (type 1) and 3 lines (type 2) return 5. Their rows are a footer, 2 lines, a footer, the
     * section row, 3 lines plus gifts, and a footer.
     */
    private int updateSummaryCount(CartServerData data) {
        int totalCount = 0;
        if (data != null && !CollectionUtils.isEmpty(data.cartItems)) {
            for (CartItemGroup itemGroup : data.cartItems) {
                if (itemGroup != null && !CollectionUtils.isEmpty(itemGroup.baseItems)) {
                    if (totalCount == 0) {
                        addFooterItem();
                    }
                    totalCount = totalCount + itemGroup.baseItems.size();
                    switch (itemGroup.entryType) {
                        case 1:
                        case 4:
                        case 10:
                            addSimpleGroup(itemGroup);
                            break;
                        case 2:
                        case 3:
                            addPromotionGroup(itemGroup);
                            break;
                        case 11:
                            addGroupedItems(itemGroup);
                            break;
                        default:
                    }
                }
            }
        }
        return totalCount;
    }

    /**
     * Hiding the pay bar also makes `updateSubmitButtonState` and `updateFreeTip` do nothing until
     * lines appear again.
     */
    private void showEmptyCart() {
        items.add(new CartEmptyStateItem());
        freeTipLayout.setVisibility(View.GONE);
        payBar.setVisibility(View.GONE);
        CartTracker.reportEmptyCartShown();
    }

    private void showCartContent() {
        freeTipLayout.setVisibility(View.VISIBLE);
        payBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shown only to users who are not logged in, and reported each time it is added.
     */
    private void addLoginTip() {
        if (!RetailAccountManager.getInstance().isLogin()) {
            CartTracker.reportLoginTipShown();
            items.add(new CartLoginTipItem());
        }
    }

    /**
     * Shows a modal dialog, not a row, built from the first dialog entry. It needs at least one
     * button: one button becomes the negative button, and with more, the first two become negative
     * and positive. No click actions are attached here. It runs on every rebuild that has dialog
     * data, including rebuilds caused by coupon changes.
     */
    private void addCouponItem(@NonNull CartServerData data) {
        List<CartDialogData> dialogDataList = data.dialogDataList;
        if (CollectionUtils.isEmpty(dialogDataList)) {
            return;
        }

        CartDialogData dialogData = dialogDataList.get(0);
        List<CartDialogButton> cartDialogButtons = dialogData.buttonDataList;
        if (CollectionUtils.isEmpty(cartDialogButtons)) {
            return;
        }

        AlertDialogBuilder couponDialogBuilder = new AlertDialogBuilder(getActivity());
        String message = dialogData.message;
        couponDialogBuilder.setMessage(message);
        int size = cartDialogButtons.size();
        if (size == 1) {
            CartTracker.reportSingleButtonDialog(message);
            couponDialogBuilder.setNegativeButton(cartDialogButtons.get(0).buttonText);
        } else if (size > 1) {
            CartTracker.reportDoubleButtonDialog(message);
            couponDialogBuilder.setNegativeButton(cartDialogButtons.get(0).buttonText);
            couponDialogBuilder.setPositiveButton(cartDialogButtons.get(1).buttonText);
        }
        android.app.AlertDialog alertDialog = couponDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * A dialog still showing is closed first, so only one confirmation exists. Confirming deletes
     * the current selection.
     */
    private void showDeleteConfirm() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        FragmentActivity activity = getActivity();
        AlertDialogBuilder deleteDialogBuilder = new AlertDialogBuilder(activity);
        deleteDialogBuilder.getMessageView()
                .setTextColor(ContextCompat.getColor(activity, TradeResources.TradeColor.trade_textColorCoffee));
        deleteDialogBuilder.setMessage(TradeResources.StringRes.trade_shopping_cart_delete_goods_message)
                .setNegativeButton(TradeResources.StringRes.trade_shopping_cart_delete_goods_cancel)
                .setPositiveButton(TradeResources.StringRes.trade_shopping_cart_delete_goods_ok,
                        this::onDeleteConfirmed);
        deleteDialog = deleteDialogBuilder.create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();

    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteSelectedGoods();
    }

    /**
     * Does nothing when the selection is empty. The tracked ids are comma-joined, for example ids
     * 11 and 12 give "11,12"; removing the last character drops the trailing comma, which is only
     * valid because the set is non-empty. The selection is cleared right after sending the DELETE
     * request, without waiting for its result.
     */
    private void deleteSelectedGoods() {
        Set<CartSku> items = cartModeHelper.getSelectedItems();
        if (!CollectionUtils.isEmpty(items)) {
            StringBuilder builders = new StringBuilder();
            for (CartSku item : items) {
                builders.append(item.skuId).append(",");
            }
            builders.deleteCharAt(builders.length() - 1);
            CartTracker.reportDeleteSelected(builders.toString());

            CartOperationRequest request = CartCountUtils.buildRequest(items);
            request.setSource("CART")
                    .setType("DELETE");
            ShoppingCartManager.getInstance().opt(request);

            cartModeHelper.clearSelection();
        }
    }

    /**
     * Builds a collapsible group (entry type 11): a header row, then only the first line, then a
     * collapse row when there are two or more lines. Lines from another store get `typeStyle` 4.
     * Example: 3 lines starting at index 10 put the header at 10, the first line at 11 and the
     * collapse row at 12, with decorations 2, 3 and 4.
     */
    private void addGroupedItems(CartItemGroup invalidGroup) {
        if (invalidGroup == null) {
            return;
        }
        List<CartSku> goodsItems = invalidGroup.baseItems;
        if (CollectionUtils.isEmpty(goodsItems)) {
            return;
        }
        String backgroundColor = invalidGroup.getBackgroundColor();
        int startPosition = items.size();

        CartGroupHeader header = new CartGroupHeader(goodsItems);
        items.add(header);

        for (CartSku goods : goodsItems) {
            long poiId = PoiManager.getInstance().getPoiId();
            if (goods.poiId != poiId) {
                // set typeStyle
                goods.typeStyle = 4;
            }
            // `addCartItem` only reports tracking events for each line; it does not add rows.
            addCartItem(goods);
        }
        int size = goodsItems.size();

        CartSku itemFirst = goodsItems.get(0);
        if (itemFirst != null) {
            itemFirst.needLine = false;
        }
        items.add(itemFirst);

        if (size > 1) {
            CartLostItemsGroup lostItemsGroup = new CartLostItemsGroup(goodsItems);
            lostItemsGroup.backgroundColor = backgroundColor;
            items.add(lostItemsGroup);
        }
        scrollIfItemAdded(startPosition, items.size(), backgroundColor);

        addFooterItem();

    }

    /**
     * A promotion section: the group object itself is the section row drawn by
     * `CartSectionBinder`, followed by its lines and then its gift lines. One decoration span
     * covers all of them.
     */
    private void addPromotionGroup(CartItemGroup promotionGroup) {
        if (promotionGroup == null) {
            return;
        }

        String backgroundColor = promotionGroup.getBackgroundColor();
        int startPosition = items.size();

        items.add(promotionGroup);
        reportHeatStyle(promotionGroup);

        addNormalItems(promotionGroup.baseItems);
        addAssociatedItems(promotionGroup.giftItems);

        scrollIfItemAdded(startPosition, items.size(), backgroundColor);

        addFooterItem();

    }

    /**
     * Reports per-line tracking events (price drop, next-day label, processing service) and adds
     * no row.
     */
    private void addCartItem(CartSku goods) {
        trackDepreciateItem(goods);
        trackNextDayItem(goods);
        showProcessingWarning(goods);
    }

    private void showProcessingWarning(CartSku goods) {
        if (goods != null && goods.processingServiceInfo != null) {
            CartTracker.reportProcessingServiceItem(goods.skuId);
        }
    }

    private void trackDepreciateItem(CartSku goods) {
        if (goods == null || goods.itemStyle == null || goods.itemStyle.depreciateLabel == null
                || TextUtils.isEmpty(goods.itemStyle.depreciateLabel.text)) {
            return;
        }
        CartTracker.reportDepreciateItem(goods.skuId);
    }

    /**
     * A plain list without a header row; its lines alone form the decorated section.
     */
    private void addSimpleGroup(CartItemGroup simpleGroup) {
        if (simpleGroup == null) {
            return;
        }
        String backgroundColor = simpleGroup.getBackgroundColor();

        int startPosition = items.size();

        addNormalItems(simpleGroup.baseItems);

        scrollIfItemAdded(startPosition, items.size(), backgroundColor);

        addFooterItem();

    }

    /**
     * Counts a line only when its picture label text contains the literal string checked here.
     */
    private void trackNextDayItem(CartSku sku) {
        if (sku == null || sku.itemStyle == null || sku.itemStyle.picLabel == null) {
            return;
        }
        String text = sku.itemStyle.picLabel.text;
        if (TextUtils.isEmpty(text) || !text.contains("次日达")) {
            return;
        }
        Logger.log("shopping_cart", "次日达商品计数 : " + sku.skuId);
        CartTracker.reportNextDayItem(sku.skuId);
    }

    /**
     * Null entries are skipped. Only index 0 loses its top line, so a null first entry leaves
     * every line with its divider. All lines get `typeStyle` 1, so `getItemViewClassFor` gives
     * them the normal binder.
     */
    private void addNormalItems(List<CartSku> normalItems) {
        if (CollectionUtils.isEmpty(normalItems)) {
            return;
        }
        for (int i = 0, size = normalItems.size(); i < size; i++) {
            final CartSku goods = normalItems.get(i);
            if (goods == null) {
                continue;
            }

            if (i == 0) {
                goods.needLine = false;
            }
            goods.typeStyle = 1;

            items.add(goods);
            addCartItem(goods);
        }

    }

    /**
     * Gift lines get `typeStyle` 2, which selects `CartTypeStyleBinder` when the line's entryType
     * is 3.
     */
    private void addAssociatedItems(List<CartSku> associateItems) {
        if (CollectionUtils.isEmpty(associateItems)) {
            return;
        }
        for (final CartSku goods : associateItems) {
            if (goods == null) {
                continue;
            }
            goods.typeStyle = 2;
            items.add(goods);
            addCartItem(goods);
        }

    }

    /**
     * Reports an exposure only when the group's link style has text.
     */
    private void reportHeatStyle(CartItemGroup group) {
        if (group.heapStyle != null && group.heapStyle.urlStyle
                != null && !TextUtils.isEmpty(group.heapStyle.urlStyle.text)) {
            ReportUtils.reportView("b_xqjsw4tq");
        }
    }

    /**
     * Expands or collapses the hidden lines of a type-11 group in place. The collapse row must sit
     * at index 2 or later, because the header and first line come before it. Expanding inserts the
     * group's lines before the collapse row and re-spans the decorations from the header to the
     * collapse row's new index. Collapsing removes those lines, clears the decoration keys from
     * the row's index back `size` steps, and sets style 4 at the index the row had before
     * expanding.
     */
    @Override
    public void onLostItemsToggle(CartLostItemsGroup group, boolean expand) {
        Logger.log("shopping_cart", "ShoppingCartFragment  失效商品展开 " + expand);
        if (group == null || CollectionUtils.isEmpty(group.items)) {
            return;
        }
        int position = items.indexOf(group);
        if (position < 2) {
            return;
        }
        int size = group.items.size();
        if (expand) {
            // Example: header 10, collapse row 12, 3 hidden lines. The span covers 10 to 15, which
            // gives style 2 at 10, style 3 at 11–14 and style 4 at 15, where the collapse row
            // lands after the insert.
            scrollIfItemAdded(position - 2, position + 1 + size, group.backgroundColor);
            items.addAll(position, group.items);
        } else {
            items.removeAll(group.items);
            for (int i = position; i >= position - size && i > 0; i--) {
                decorations.remove(i);
            }
            SectionDecorationItem decorationItem = new SectionDecorationItem(4, group.backgroundColor);
            decorations.put(position - size, decorationItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Despite the name, it only records decorations for rows `[startPosition, endPosition)`:
     * nothing for an empty range, style 1 for a single row, and otherwise 2 for the first row, 3
     * for the middle rows and 4 for the last. Example: 5 to 8 gives 5→2, 6→3, 7→4.
     */
    private void scrollIfItemAdded(int startPosition, int endPosition, String backgroundColor) {
        if (startPosition == endPosition) {
            return;
        }

        if (endPosition - startPosition == 1) {
            SectionDecorationItem decorationItem = new SectionDecorationItem(1, backgroundColor);
            decorations.put(startPosition, decorationItem);

        } else {
            for (int i = startPosition; i < endPosition; i++) {
                int decorationStyle;
                if (i == startPosition) {
                    decorationStyle = 2;
                } else if (i != endPosition - 1) {
                    decorationStyle = 3;
                } else {
                    decorationStyle = 4;
                }
                SectionDecorationItem decorationItem = new SectionDecorationItem(decorationStyle, backgroundColor);
                decorations.put(i, decorationItem);
            }
        }
    }

    private void previewOrder(int actionSelectIndex) {
        openPreview(actionSelectIndex, 0);
    }

    /**
     * Users who are not logged in are logged in first, with the cart marked clean. The retry
     * passes 0 as the action index and keeps only the content index. Logged-in users get
     * `OrderPreviewActivity` with request code 1, which `onActivityResult` matches.
     */
    private void openPreview(int actionSelectIndex, int contentSelectIndex) {
        if (!RetailAccountManager.getInstance().isLogin()) {
            dataDirty = false;
            loginThen(() -> resumeAfterLogin(contentSelectIndex));
        } else {
            Intent cartIntent = new Intent(getActivity(), OrderPreviewActivity.class);
            cartIntent.putExtra("arg_preview_action_select_id", actionSelectIndex);
            cartIntent.putExtra("arg_preview_content_select_id", contentSelectIndex);
            cartIntent.putExtra("key_shopping_cart_from", hostActivityType);
            startActivityForResult(cartIntent, 1);
            CartTracker.reportPreviewOrder();
        }
    }

    /**
     * After the login's cart event, opens the preview, resumes observing and reloads the cart
     * behind it.
     */
    private void resumeAfterLogin(int contentSelectIndex) {
        CartTracker.reportPreviewOrder();
        openPreview(0, contentSelectIndex);
        ShoppingCartManager.getInstance().addObserver(cartPresenter);
        refreshShoppingCartData();
    }

    /**
     * The select-all box redraws first, then the totals and discount. The amount and the delivery
     * threshold are cut to int for the button's comparison, and a missing delivery info counts as
     * threshold 0.
     */
    private void updateSummary(@NonNull CartServerData data) {
        int totalCount = 0;
        refreshCheckState();
        updateTotalMoney(data.totalAmount);
        updateDiscount(data.discountInfo);

        int totalPrice = (int) data.totalAmount;
        CartDeliveryInfo deliveryInfo = data.catDeliveryInfo;
        int minPrice = deliveryInfo != null ? (int) deliveryInfo.deliveryPriceThreshold : 0;
        totalCount = data.totalItemCounts;
        updateSubmitButton(totalPrice, minPrice, totalCount);
        showDeliveryTip(deliveryInfo);
    }

    /**
     * The discount text shows only for a positive total discount, and tapping it opens the
     * discount breakdown.
     */
    private void updateDiscount(DiscountInfo discountInfo) {
        if (discountInfo != null && discountInfo.totalDiscount > 0) {
            Context context = AppContext.getContext();
            String reduceString = context.getString(
                    TradeResources.StringRes.trade_shopping_cart_discount_money,
                    StringUtils.formatDiscountAmount(discountInfo.totalDiscount));
            reduceMoneyText.setText(reduceString);

            reduceMoneyText.setVisibility(View.VISIBLE);
            reduceMoneyText.setOnClickListener(v -> onDiscountClick(discountInfo, v));
        } else {
            reduceMoneyText.setVisibility(View.GONE);
        }
    }

    private void onDiscountClick(DiscountInfo discountInfo, View v) {
        DiscountDialogHelper.show(
                getContext(),
                StringUtils.formatDiscountAmount(discountInfo.totalDiscount),
                discountInfo.discountDetails);
        ReportUtils.reportClick("b_lgoinogr");
    }

    /**
     * Colours from the first occurrence of the currency tag to the end of the text.
     */
    private void updateTotalMoney(long totalAmount) {
        Context context = AppContext.getContext();
        String content = context.getString(TradeResources.StringRes.trade_shopping_cart_total_money,
                StringUtils.formatAmount(totalAmount));
        SpannableString spannableString = new SpannableString(content);

        String tag = StringUtils.getString(TradeResources.StringRes.app_rmb_tag);
        int tagColor = ContextCompat.getColor(AppContext.getContext(),
                TradeResources.TradeColor.skin_money_text_color);
        int tagStart = content.indexOf(tag);
        spannableString.setSpan(new ForegroundColorSpan(tagColor), tagStart, content.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMoneyText.setText(spannableString);
    }

    /**
     * Picks one of three button states. A total of 0 or less gives default text and a disabled
     * button. A total below the threshold gives a disabled button that shows the gap. Otherwise
     * the button is enabled and shows the line count. Example: total 1500 with threshold 2000
     * gives state 2, showing the formatted gap of 500. Colour and background are the same in all
     * three states.
     */
    private void updateSubmitButton(int totalPrice, int minPrice, int totalCount) {
        String buttonText;
        int color;
        int resId;
        boolean enable;

        int type;
        if (totalPrice <= 0) {
            type = 1;
        } else if (totalPrice < minPrice) {
            type = 2;
        } else {
            type = 3;
        }

        int delta = minPrice - totalPrice;
        switch (type) {
            case 3:
                buttonText = AppContext.getContext().getString(
                        TradeResources.StringRes.trade_shopping_cart_submit_text_count, totalCount);
                color = TradeResources.TradeColor.trade_colorWhite;
                resId = TradeResources.TradeDrawable.skin_strong_btn_background_sel;
                enable = true;
                break;
            case 2:
                buttonText = AppContext.getContext().getString(
                        TradeResources.StringRes.trade_shopping_cart_delivery_price_delta,
                        StringUtils.formatPriceDelta(delta));
                color = TradeResources.TradeColor.trade_colorWhite;
                resId = TradeResources.TradeDrawable.skin_strong_btn_background_sel;
                enable = false;
                CartTracker.reportDeliveryThresholdShown();
                break;
            case 1:
            default:
                buttonText = StringUtils.getString(TradeResources.StringRes.trade_shopping_cart_submit_text);
                color = TradeResources.TradeColor.trade_colorWhite;
                resId = TradeResources.TradeDrawable.skin_strong_btn_background_sel;
                enable = false;
        }
        previewButton.setText(buttonText);
        previewButton.setEnabled(enable);
        previewButton.setTextColor(ContextCompat.getColor(previewButton.getContext(), color));
        previewButton.setBackgroundResource(resId);
    }

    /**
     * Hidden without delivery info or description. The description is rendered as HTML. The add-on
     * text shows, and the whole tip becomes clickable to open the link, only when the link has
     * text; otherwise the click listener is removed.
     */
    private void showDeliveryTip(CartDeliveryInfo deliveryInfo) {
        if (deliveryInfo == null) {
            freeTipLayout.setVisibility(View.GONE);
            return;
        }

        CartDeliveryInfo.DeliveryStyle deliveryStyle = deliveryInfo.deliveryStyle;
        if (deliveryStyle == null ||
                TextUtils.isEmpty(deliveryStyle.desc)) {
            freeTipLayout.setVisibility(View.GONE);
            return;
        }

        freeTipLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(deliveryStyle.desc)) {
            freeShippingFeeText.setText(Html.fromHtml(deliveryStyle.desc));
        } else {
            freeShippingFeeText.setText("");
        }

        LinkStyle urlStyle = deliveryStyle.urlStyle;
        if (urlStyle == null || TextUtils.isEmpty(urlStyle.text)) {
            addOnText.setVisibility(View.GONE);
            freeTipLayout.setOnClickListener(null);
        } else {
            addOnText.setVisibility(View.VISIBLE);

            addOnText.setText(Html.fromHtml(urlStyle.text));
            freeTipLayout.setOnClickListener(v -> openUrlClick(urlStyle, v));
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(TAG).append(" ")
                .append("hostActivity:")
                .append(hostActivityType == 1 ? "MainActivity" : "ShoppingCartActivity")
                .append(", hashCode:").append(hashCode())
                .append("]");
        return builder.toString();
    }

    /**
     * Reacts only to a successful return from the order preview (request code 1). The error code
     * defaults to -2 when the extra is absent, and that reaches `handleRequestError` like any
     * other code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("shopping_cart", this + " onActivityResult requestCode:" + requestCode +
                ", resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            int errorCode = data.getIntExtra("error_code", -2);

            String errorMessage = data.getStringExtra("error_message");
            ResponseErrorReason reason = (ResponseErrorReason) data.
                    getSerializableExtra("error_reason");
            handleRequestError(errorCode, errorMessage, reason);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log("shopping_cart", "ShoppingCartFragment  onCreateView");
        return inflater.inflate(TradeResources.Layout2.trade_fragment_shopping_cart, container, false);
    }

    /**
     * Redraws all rows so each line's check box matches the current state. In edit mode, delete is
     * enabled only with a selection, and select-all is checked only when every line is selected
     * and there is at least one: 3 of 3 is checked, 0 of 0 is not. In normal mode the manager's
     * own all-selected state is shown.
     */
    @Override
    public void refreshCheckState() {
        adapter.notifyDataSetChanged();
        if (cartModeHelper.getMode() == 1) {
            deleteButton.setEnabled(!cartModeHelper.isSelectionEmpty());
            List<CartSku> itemsAll = CartCountUtils.getAllSkus();
            int totalCount = CollectionUtils.size(itemsAll);
            int selectedCount = CollectionUtils.size(cartModeHelper.getSelectedItems());
            if (selectedCount == totalCount && selectedCount != 0) {
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setChecked(false);
            }
        } else {
            selectAllBox.setChecked(ShoppingCartManager.getInstance().isAllSelect());
        }
    }

    /**
     * Swaps the bottom bar between the totals with the preview button and the delete button, and
     * sets the menu text and colours to match. `updateMenuState` then forces normal mode again if
     * the cart is empty.
     */
    @Override
    public void onEditModeChanged() {
        Logger.log("shopping_cart", "ShoppingCartFragment  onModeChange " + cartModeHelper.getMode());
        ColorStateList colorStateList;
        if (cartModeHelper.getMode() == 1) {
            menuButton.setText(TradeResources.StringRes.trade_shopping_cart_menu_done);
            moneyInfoLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.GONE);
            colorStateList = getResources().getColorStateList(
                    TradeResources.TradeColor.trade_shopping_cart_text_selector_brand);
            menuButton.setTextColor(colorStateList);
        } else {
            menuButton.setText(TradeResources.StringRes.trade_shopping_cart_menu_edit);
            moneyInfoLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.VISIBLE);
            colorStateList = getResources().getColorStateList(
                    TradeResources.TradeColor.trade_shopping_cart_text_selector);
            menuButton.setTextColor(colorStateList);
        }
        updateMenuState();
    }

    /**
     * Any successful login starts observing again and reloads the cart.
     */
    @Override
    public void onLogin(RetailAccount account) {
        ShoppingCartManager.getInstance().addObserver(cartPresenter);
        refreshShoppingCartData();
    }

    @Override
    public CartSelectionManager getSelectionManager() {
        return cartModeHelper;
    }

    /**
     * A valid line opens the line dialog; an invalid one opens the failed-line dialog. Either is
     * kept so a successful SET event or `onDestroyView` can close it.
     */
    @Override
    public void showItemDialog(CartSku cartSku) {
        if (cartSku != null) {
            if (CartCountUtils.isValidSku(cartSku)) {
                CartSkuDialog dialog = new CartSkuDialog();
                dialog.setSku(cartSku);
                dialog.show(getChildFragmentManager(), CartSkuDialog.class.getSimpleName());
                dialogFragment = dialog;
            } else {
                CartFailedItemDialog dialog = new CartFailedItemDialog();
                dialog.setSku(cartSku);
                dialog.show(getChildFragmentManager(), CartFailedItemDialog.class.getSimpleName());
                dialogFragment = dialog;
            }
        }
    }

    /**
     * Only events from the cart itself that are not REFRESH show the progress dialog, so plain
     * reloads run without a blocking spinner.
     */
    @Override
    public void onEventStatusStart(CartEventStatus eventStatus) {
        Logger.log("shopping_cart", "购物车 onEventStatusStart");
        if (eventStatus != null && TextUtils.equals(
                eventStatus.getSource(), "CART")) {
            String type = eventStatus.getType();
            if (!TextUtils.equals(type, "REFRESH")) {
                showProgressDialog();
            }
        }
    }

    /**
     * Skipped when the activity is gone or finishing. The dialog is bound to the fragment's STOP
     * event.
     */
    private void showProgressDialog() {
        Logger.log("shopping_cart", "ShoppingCartFragment  showProgressDialog");
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialogHelper.show(activity, bindUntilEvent(FragmentEvent.STOP));
    }

    /**
     * Every completed event closes the progress dialog and ends a pull-to-refresh. A SET event
     * also closes the line dialog, and the event may mark a scroll to the top for the next reload.
     */
    @Override
    public void onEventStatusCompleted(CartEventStatus event) {
        Logger.log("shopping_cart", "购物车 onEventStatusCompleted");
        dismissDialog();
        dismissEventDialog(event);
        if (goodsListView.isRefreshing()) {
            goodsListView.onRefreshComplete();
        }
        if (event != null) {
            scrollIfItemAddedStatus(event);
        }
    }

    /**
     * An INCREASE from outside the cart that did not come from the recommendations scene means new
     * goods were added elsewhere. The list scrolls to the top on the next
     * `refreshShoppingCartData`.
     */
    private void scrollIfItemAddedStatus(CartEventStatus event) {
        if (!CartEventStatus.matchScene(event, "guessYouLike")
                && !CartEventStatus.matchSource(event, "CART")
                && CartEventStatus.matchType(event, "INCREASE")) {
            Logger.log("shopping_cart", "购物车添加新的商品需要滚动到顶部");
            pendingScrollToTop = true;
        }
    }

    @Override
    public String getTitle() {
        return "ShoppingCart";
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Source-only marker for host type values; nothing checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostActivityType {}
}
