/*
 * Shows a store's self-checkout cart as a pull-to-refresh list and lets the user change
 * quantities, delete lines, rescan or open the order preview. onCreate reads the store id and flow
 * id from the intent and registers the screen with CartListenerRegistry under that flow id.
 * onStart asks the CartManager for that (flowId, poiId) pair to refresh, and every quantity change
 * goes through the same manager. Cart data is handed in through showCart, which flattens the
 * entries into header, tip, item and divider rows for a MultiTypeAdapter and redraws the price
 * bar. Most methods start with a Robust PatchProxy check that forwards the call to a registered
 * patch and skips the body.
 */
package com.meituan.retail.c.android.trade.ui.blg.cart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.model.blg.BlgCartItem;
import com.meituan.retail.c.android.model.cart.CartItemParam;
import com.meituan.retail.c.android.spi.trade.CartListenerRegistry;
import com.meituan.retail.c.android.spi.trade.listener.OrderStatusContract;
import com.meituan.retail.c.android.trade.CartManager;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.event.BlgCartEvents;
import com.meituan.retail.c.android.trade.model.blg.CartEntryType;
import com.meituan.retail.c.android.trade.order.preview.OrderPreviewNavigator;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class BlgCartActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, OrderStatusContract, BlgCartItemListener {
    /**
     * Hook for the Robust patch proxy; the isSupport checks consult it to decide whether a patch
     * runs instead of the method body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Last cart handed to showCart, kept even when it is null or empty; onClick opens the preview
     * only while it is non-null.
     */
    private BlgCartData cartData;

    /**
     * Store id read from the intent in onCreate, 0 when absent; paired with flowId to pick the
     * CartManager.
     */
    public long poiId;
    /**
     * Flow id from the intent, 0 when absent; it keys both the listener registration and the
     * CartManager, and is reported to analytics plus one.
     */
    public int flowId;

    private ImageView backButton;
    private StatusFrameLayout statusLayout;
    private PullToRefreshRecyclerView cartRefreshView;
    private TextView reduceAmountView;
    private TextView totalPriceView;
    private TextView previewView;
    private ImageView scanView;
    private TextView poiNameView;

    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Rows handed to the adapter; showCart clears and refills this same list on every update.
     */
    private Items items;
    public BlgCartActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2b15525f59de586928fa90303cdc90cf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2b15525f59de586928fa90303cdc90cf", new Class[0], Void.TYPE);
            // When a patch takes over, this return skips creating the adapter and the item list
            // below.
            return;
        }
        multiTypeAdapter = new MultiTypeAdapter();
        items = new Items();
    }

    /** Opens the self-checkout cart of the store (the first flow). */
    public static void launch(android.content.Context context, long poiId) {
        // Only the store id is put in the intent, so onCreate reads flowId as its default of 0.
        context.startActivity(new android.content.Intent(context, BlgCartActivity.class).putExtra("extra_poi", poiId));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "adbd9a0c95548884d17f8982516e89b4", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "adbd9a0c95548884d17f8982516e89b4", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        Logger.log("BlgCartActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_blg_cart);

        backButton = (ImageView) findViewById(R.id.iv_back);
        statusLayout = (StatusFrameLayout) findViewById(R.id.sfl_blg_cart);
        // The loading, body, empty and error layouts all live inside the status frame; the error
        // layout's retry button is routed to onRetryClick.
        StatusLayoutConfig statusLayoutConfig = StatusLayoutConfig.newBuilder(this)
                .setLoadingLayout(R.layout.view_loading)
                .setContentLayout(R.layout.trade_layout_blg_cart_body)
                .setEmptyLayout(R.layout.trade_activity_blg_cart_empty)
                .setErrorLayout(R.layout.include_net_request_failed)
                .setRetryViewId(R.id.btn_net_request_retry)
                .setRetryListener(this::onRetryClick)
                .build();
        statusLayout.setStatusLayoutConfig(statusLayoutConfig);
        cartRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_cart_goods);
        previewView = (TextView) findViewById(R.id.tv_preview);
        reduceAmountView = (TextView) findViewById(R.id.tv_reduce_amount);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        scanView = (ImageView) findViewById(R.id.iv_scan);
        poiNameView = (TextView) findViewById(R.id.tv_poi_name);

        // Must follow the findViewById calls above, since it attaches listeners and the adapter to
        // those views.
        initRecyclerView();

        poiId = IntentExtras.get(getIntent(), "extra_poi", 0L);
        flowId = IntentExtras.get(getIntent(), "flow_id", 0);
        // Registered under the intent's flow id; onDestroy unregisters with the same value, so
        // flowId must not be reassigned in between.
        CartListenerRegistry.getInstance().register(flowId, this);

        // Only the loading layout is shown here; the first actual request is sent from onStart.
        statusLayout.showLoading();
    }

    private void onRetryClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "0c298e680b57216770c6a1f6638d7563", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "0c298e680b57216770c6a1f6638d7563", new Class[]{View.class}, Void.TYPE);
        } else if (v.getId() == R.id.btn_net_request_retry) {
            statusLayout.showLoading();
            refreshCart();
        }
    }

    private void refreshCart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5967da78b149133961db97bb746b6128", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5967da78b149133961db97bb746b6128", new Class[0], Void.TYPE);
        } else {
            // Shows the progress state through the private showLoading rather than the status
            // frame's loading layout, then asks the manager for this flow and store to reload.
            showLoading();
            CartManager.get(flowId, poiId).refresh();
        }
    }

    private void initRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c3723be0317f95dd656610a7298a9f6d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c3723be0317f95dd656610a7298a9f6d", new Class[0], Void.TYPE);
            return;
        }
        backButton.setOnClickListener(this);

        // Pulling from the start is the only mode, so this view never triggers onPullUpToRefresh.
        cartRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        cartRefreshView.setOnRefreshListener(this);

        RecyclerView cartRecyclerView = cartRefreshView.getRefreshableView();
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Every row type that showCart puts into items needs a binder registered here: dividers,
        // promotion headers, full-gift tips and cart items.
        multiTypeAdapter.register(com.meituan.retail.c.android.trade.ui.blg.cart.divider.CartDivider.class, new com.meituan.retail.c.android.trade.ui.blg.cart.divider.CartDividerBinder());
        multiTypeAdapter.register(com.meituan.retail.c.android.trade.ui.blg.cart.promotion.PromotionHeader.class, new com.meituan.retail.c.android.trade.ui.blg.cart.promotion.PromotionHeaderBinder());
        multiTypeAdapter.register(com.meituan.retail.c.android.trade.ui.blg.cart.fullgift.FullGiftTip.class, new com.meituan.retail.c.android.trade.ui.blg.cart.fullgift.FullGiftTipBinder());
        // One item class maps to three binders; the class linker below picks one per row, and the
        // class it returns has to be one of the three listed in to().
        multiTypeAdapter.register(BlgCartItem.class)
                .to(new com.meituan.retail.c.android.trade.ui.blg.cart.editable.EditableItemBinder(this),
                        new com.meituan.retail.c.android.trade.ui.blg.cart.readonly.ReadOnlyItemBinder(this),
                        new com.meituan.retail.c.android.trade.ui.blg.cart.gift.GiftItemBinder(this))
                .withClassLinker(new ClassLinker<BlgCartItem>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Gift entries use the gift binder, other items pick the editable or read-only binder
                    @Override
                    @NonNull
                    public Class<? extends ItemViewBinder<BlgCartItem, ?>> index(int position, @NonNull BlgCartItem item) {
                        // Example: an item whose entry type maps to GIFT gets the gift binder even
                        // when ableEdit is true; a non-gift item with ableEdit false gets the
                        // read-only binder.
                        return PatchProxy.isSupport(new Object[]{new Integer(position), item}, this, changeQuickRedirect, false, "4f62cf020192ebc2ff7394ec3c937645", 4611686018427387904L, new Class[]{Integer.TYPE, BlgCartItem.class}, Class.class) ?
                                (Class<? extends ItemViewBinder<BlgCartItem, ?>>) PatchProxy.accessDispatch(new Object[]{new Integer(position), item}, this, changeQuickRedirect, false, "4f62cf020192ebc2ff7394ec3c937645", new Class[]{Integer.TYPE, BlgCartItem.class}, Class.class) :
                                CartEntryType.GIFT == CartEntryType.from(item.cartEntryType) ? com.meituan.retail.c.android.trade.ui.blg.cart.gift.GiftItemBinder.class :
                                        item.ableEdit ? com.meituan.retail.c.android.trade.ui.blg.cart.editable.EditableItemBinder.class :
                                                com.meituan.retail.c.android.trade.ui.blg.cart.readonly.ReadOnlyItemBinder.class;
                    }
                });

        cartRecyclerView.setAdapter(multiTypeAdapter);

        previewView.setOnClickListener(this);

        scanView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8e3967f368c68f0e84987fa1ac67467b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8e3967f368c68f0e84987fa1ac67467b", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("BlgCartActivity", "onStart");
        super.onStart();

        // Refreshes on every start, so the cart is reloaded each time the screen becomes visible
        // again, such as after a screen on top of it closes.
        refreshCart();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a47aa72c97434ed67afb909a586192f4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a47aa72c97434ed67afb909a586192f4", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("BlgCartActivity", "onResume");
        // This and the pause and stop callbacks only log and call through; onDestroy is the one
        // that adds cleanup.
        super.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e83f6dc27309c47fed10964793e1d563", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e83f6dc27309c47fed10964793e1d563", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("BlgCartActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d6e02058488d0aaae89eda713d729271", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d6e02058488d0aaae89eda713d729271", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("BlgCartActivity", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ceb87f193112c7b760eee3cd9bff7b05", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ceb87f193112c7b760eee3cd9bff7b05", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("BlgCartActivity", "onDestroy");
        super.onDestroy();
        // Removes this screen from the registry under the same flow id it was registered with in
        // onCreate.
        CartListenerRegistry.getInstance().unregister(flowId, this);
    }

    @NonNull
    @Override
    public String getPageCid() {
        return "c_9owtbfs8";
    }

    @Nullable
    @Override
    public HashMap<String, Object> getAnalyticsParams() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "53ff1dcc3310a5aa5d039332a90b06c8", 4611686018427387904L, new Class[0], HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "53ff1dcc3310a5aa5d039332a90b06c8", new Class[0], HashMap.class);
        }
        HashMap<String, Object> params = new HashMap<>();
        // Reports the flow as a one-based number: flowId 0 gives page_source 1, and flowId 1 gives
        // 2.
        params.put("page_source", flowId + 1);
        return params;
    }

    /**
     * 设置购物车对应数据
     * */
    @Override
    public void showCart(BlgCartData bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, patchRedirect, false, "fb61be0e0154b5b1f80fdaa365f81e95", 4611686018427387904L, new Class[]{BlgCartData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, patchRedirect, false, "fb61be0e0154b5b1f80fdaa365f81e95", new Class[]{BlgCartData.class}, Void.TYPE);
            return;
        }
        // Stored before the empty check, so a null bean also clears cartData and turns the preview
        // button's action off.
        cartData = bean;
        if (cartRefreshView.isRefreshing()) {
            // Ends the pull-to-refresh spinner whatever data arrived, including empty or null
            // data.
            cartRefreshView.onRefreshComplete();
        }

        // Null data, a zero item count or an empty item list all show the empty layout; items, the
        // adapter and the price bar are left as they were.
        if (bean == null || bean.itemCount == 0 || CollectionUtils.isEmpty(bean.cartItems)) {
            statusLayout.showEmpty();
            return;
        }

        showPoiName(bean.poiName);
        statusLayout.showData();

        // Rebuilt from scratch each time, while the same list instance stays set on the adapter.
        items.clear();
        // Example: a GENERAL entry with two base items, then a FULLGIFT entry with a message and
        // one base item, then a GIFT entry give nine rows: item, item, divider, header, tip, item,
        // divider, gift item, divider.
        for (int cartItemIndex = 0, cartItemsSize = bean.cartItems.size(); cartItemIndex < cartItemsSize; cartItemIndex++) {
            final BlgCartItem cartItem = bean.cartItems.get(cartItemIndex);
            final CartEntryType cartEntryType = CartEntryType.from(cartItem.cartEntryType);
            // Every entry type other than GENERAL and GIFT gets a promotion header built from the
            // entry itself.
            if (cartEntryType != CartEntryType.GENERAL && cartEntryType != CartEntryType.GIFT) {
                items.add(com.meituan.retail.c.android.trade.ui.blg.cart.promotion.PromotionHeader.from(cartItem));
            }

            // The full-gift tip appears only for FULLGIFT entries whose message is non-empty, and
            // it comes right after the header.
            if (cartEntryType == CartEntryType.FULLGIFT && !TextUtils.isEmpty(cartItem.fullGiftMsg)) {
                items.add(new com.meituan.retail.c.android.trade.ui.blg.cart.fullgift.FullGiftTip(cartItem.fullGiftMsg));
            }

            // A gift entry is shown as one row by itself; any other entry is expanded into its
            // base items. Each added row is given the cart's store id.
            if (cartEntryType == CartEntryType.GIFT) {
                cartItem.poiId = cartData.poiId;
                items.add(cartItem);
            } else {
                for (BlgCartItem baseCartItem : cartItem.baseItems) {
                    baseCartItem.poiId = cartData.poiId;
                    items.add(baseCartItem);
                }
            }

            // A divider closes every entry, including the last one.
            items.add(new com.meituan.retail.c.android.trade.ui.blg.cart.divider.CartDivider());
        }

        multiTypeAdapter.setItems(items);
        // A full data-set change is signalled because the list is rebuilt wholesale rather than
        // patched.
        multiTypeAdapter.notifyDataSetChanged();

        // The total is cast to int before formatting, so any fractional part of totalPrice is
        // dropped first.
        String totalPriceHint = totalPriceView.getContext().getString(R.string.trade_blg_cart_total_price,
                StringUtils.formatPrice((int) bean.totalPrice));
        // Splits the hint just after the first colon. With the colon at index 4 of a 10-character
        // hint, colonIndex is 5, so indices 0–4 get the primary color and 5–9 the money color.
        // Without a colon, indexOf gives -1 and colonIndex is 0.
        int colonIndex = totalPriceHint.indexOf(":") + 1;
        SpannableString totalPriceStyleText = new SpannableString(totalPriceHint);
        totalPriceStyleText.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(AppContext.get(), R.color.trade_colorPrimary)),
                0, colonIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceStyleText.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(AppContext.get(), R.color.skin_money_text_color)),
                colonIndex, totalPriceHint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceView.setText(totalPriceStyleText);
        // With a reduction, the total is pinned to the top of the bar with a 5dp top margin and
        // the reduction line is shown. Otherwise the total is centered vertically and the
        // reduction line is removed.
        if (bean.reduceAmount > 0) {
            // New layout params replace the ones from the layout file, so each branch sets again
            // every rule the total needs, including its place left of the preview button and its
            // 10dp right margin.
            RelativeLayout.LayoutParams totalPriLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            totalPriLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            totalPriLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_preview);
            totalPriLayoutParams.topMargin = DensityUtils.dp2px(AppContext.get(), 5.0f);
            totalPriLayoutParams.rightMargin = DensityUtils.dp2px(AppContext.get(), 10.0f);
            totalPriceView.setLayoutParams(totalPriLayoutParams);
            totalPriceView.requestLayout();

            reduceAmountView.setVisibility(View.VISIBLE);
            // The reduction is also cast to int before it is formatted.
            reduceAmountView.setText(reduceAmountView.getContext().getString(R.string.trade_blg_cart_reduce_price,
                    StringUtils.formatPrice((int) bean.reduceAmount)));
        } else {
            RelativeLayout.LayoutParams totalPriLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            totalPriLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            totalPriLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_preview);
            totalPriLayoutParams.rightMargin = DensityUtils.dp2px(AppContext.get(), 10.0f);
            totalPriceView.setLayoutParams(totalPriLayoutParams);
            totalPriceView.requestLayout();

            reduceAmountView.setVisibility(View.GONE);
        }
        // The preview button text carries the cart's item count.
        previewView.setText(previewView.getContext().getString(R.string.trade_blg_cart_preview_num, bean.itemCount));
    }


    @Override
    public void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "92f0ba66acb3110332188cdce0aa6006", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "92f0ba66acb3110332188cdce0aa6006", new Class[0], Void.TYPE);
        } else {
            // Switches the status frame without touching the rows, so the adapter keeps whatever
            // showCart last set.
            statusLayout.showContent();
        }
    }

    private void showPoiName(String poiName) {
        if (PatchProxy.isSupport(new Object[]{poiName}, this, patchRedirect, false, "38827a7e727b9a9ef94be1466de51d51", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{poiName}, this, patchRedirect, false, "38827a7e727b9a9ef94be1466de51d51", new Class[]{String.class}, Void.TYPE);
        } else {
            // A null or empty store name hides the name view instead of showing blank text.
            if (TextUtils.isEmpty(poiName)) {
                poiNameView.setVisibility(View.GONE);
            } else {
                poiNameView.setText(poiName);
                poiNameView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "fe06e1f09beb84839614d77f47a4158f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "fe06e1f09beb84839614d77f47a4158f", new Class[]{View.class}, Void.TYPE);
        } else {
            int id = view.getId();
            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.iv_scan) {
                // The scan button logs the click and closes this screen; no other screen is
                // started here.
                BlgCartEvents.onScanClick();
                finish();
            } else if (id == R.id.tv_preview) {
                BlgCartEvents.onPreviewClick();
                // The preview opens only after a non-null cart has reached showCart.
                if (cartData != null) {
                    openPreview(cartData);
                }
            }
        }
    }

    /**
     * 打开整单预览页
     */
    private void openPreview(BlgCartData bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, patchRedirect, false, "32eb933d44d9a6d48e4209cd6656a377", 4611686018427387904L, new Class[]{BlgCartData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, patchRedirect, false, "32eb933d44d9a6d48e4209cd6656a377", new Class[]{BlgCartData.class}, Void.TYPE);
        } else {
            if (bean != null) {
                Bundle args = new Bundle();
                // The store id comes from the loaded cart rather than from the intent's poiId, and
                // the current flowId is passed along.
                args.putLong("extra_poi_id", bean.poiId);
                args.putInt("key_action_select", 0);
                args.putInt("extra_flow_id", flowId);
                args.putInt("extra_from", 2);
                OrderPreviewNavigator.open(getContext(), args);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, patchRedirect, false, "b7835f01e53e5d497ec678d07d6e737c", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, patchRedirect, false, "b7835f01e53e5d497ec678d07d6e737c", new Class[]{PullToRefreshBase.class}, Void.TYPE);
        } else {
            // Pull-down reloads through the same path as onStart.
            refreshCart();
        }
    }

    /**
     * Left empty because the view only pulls from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void decreaseItem(BlgCartItem blgCartItem) {
        if (PatchProxy.isSupport(new Object[]{blgCartItem}, this, patchRedirect, false, "815eb33f13724de52e343524e80deb1b", 4611686018427387904L, new Class[]{BlgCartItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{blgCartItem}, this, patchRedirect, false, "815eb33f13724de52e343524e80deb1b", new Class[]{BlgCartItem.class}, Void.TYPE);
        } else {
            // Each quantity change shows the progress state and sends a parameter built from the
            // row to the same (flowId, poiId) manager. Decrease, increase and delete differ only
            // in the manager call.
            showLoading();
            CartManager.get(flowId, poiId).decrease(CartItemParam.build(blgCartItem));
        }
    }

    @Override
    public void increaseItem(BlgCartItem blgCartItem) {
        if (PatchProxy.isSupport(new Object[]{blgCartItem}, this, patchRedirect, false, "9738b0393280d3c83af857016d0d0026", 4611686018427387904L, new Class[]{BlgCartItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{blgCartItem}, this, patchRedirect, false, "9738b0393280d3c83af857016d0d0026", new Class[]{BlgCartItem.class}, Void.TYPE);
        } else {
            showLoading();
            CartManager.get(flowId, poiId).increase(CartItemParam.build(blgCartItem));
        }
    }

    @Override
    public void deleteItem(BlgCartItem blgCartItem) {
        if (PatchProxy.isSupport(new Object[]{blgCartItem}, this, patchRedirect, false, "3db13f84aaa3b67f674384b5871c4291", 4611686018427387904L, new Class[]{BlgCartItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{blgCartItem}, this, patchRedirect, false, "3db13f84aaa3b67f674384b5871c4291", new Class[]{BlgCartItem.class}, Void.TYPE);
        } else {
            showLoading();
            CartManager.get(flowId, poiId).delete(CartItemParam.build(blgCartItem));
        }
    }

    private void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "081997b33f5767a905489fcb5c48b2d1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "081997b33f5767a905489fcb5c48b2d1", new Class[0], Void.TYPE);
        } else {
            // Shows the status frame's progress state, which is separate from the full loading
            // layout used at creation and on retry.
            statusLayout.showProgress();
        }
    }
}
