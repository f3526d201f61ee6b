/*
 * Shows a panel docked to the bottom of the screen that lists the exchange goods for one
 * promotion, lets the user pick up to a server-given limit, and sends the picks to the cart.
 * onCreate sizes the window, binds the views and a multi-type adapter, reads promotion_id and
 * poi_id from the intent URI and fetches exchange info. populateItems and addExchangeItems flatten
 * the response into one Items list of level headers, goods and dividers. selectedSkus is shared by
 * that fetch, the GoodsBinder row callbacks (isSelected, onSelectionChanged) and the OK click.
 * Cart callbacks filtered to the EXCHANGEPAGE page drive the loading view, reload the list, or
 * close the page once cart data changes.
 */
package com.meituan.retail.c.android.category.addon;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ExchangeInfoApi;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.model.GoodsItem2;
import com.meituan.retail.c.android.category.model.LevelInfo;
import com.meituan.retail.c.android.category.model.PromotionExchangeInfo;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartListener;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.UriParams;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the click listener for its own buttons, as the SelectionListener handed to GoodsBinder
 * rows, and as both a cart event-status listener and a cart observer. The two cart registrations
 * made in onCreate are removed in onDestroy, so they must stay paired.
 */
public class ChangePurchaseGoodsActivity extends BaseActivity implements View.OnClickListener, GoodsBinder.SelectionListener, ShoppingCartListener, CartObserver {

    /**
     * Static hook passed to each PatchProxy check in this class's methods. When isSupport reports
     * a dispatch, accessDispatch runs and the method's own body is skipped; most methods below
     * follow this pattern.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned once in the static block, and left null when that block is dispatched through
     * PatchProxy.
     */
    public static final String TAG;

    /**
     * Query parameter names that initData reads from the launching intent's data URI.
     */
    public static final String PROMOTION_ID_KEY = "promotion_id";
    public static final String POI_ID_KEY = "poi_id";

    private View titleLine;
    private TextView titleText;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private View bottomLine;
    /**
     * showExchangeInfo shows cancelButton and okButton alternately: OK appears only when at least
     * one level is valid, and Cancel otherwise.
     */
    private TextView cancelButton;
    private View okButton;
    /**
     * Shows the change_purchase_msg string formatted with a count and maxExchangeCount.
     */
    private TextView messageText;
    /**
     * One spinner shared by the exchange-info fetch and by cart operations started from this page.
     */
    private View loadingView;
    /**
     * Holds the retry button; it is shown on a fetch failure or a null model and hidden again when
     * a fetch starts.
     */
    private View failedContainer;

    private MultiTypeAdapter adapter;
    /**
     * The one flat list handed to the adapter; populateItems clears and rebuilds it for each
     * response with a non-empty levels list.
     */
    private Items items;
    /**
     * Maps skuId to the price unit's viewQuantity, which is null when the item has no
     * sellPriceUnitInfo. Its size is the selected count compared with maxExchangeCount, and the
     * whole map is sent to addPromotionGoods.
     */
    private Map<Long, String> selectedSkus;
    private long promotionId;
    private long poiId;
    /**
     * Upper bound on selections, taken from totalExchangeCount. It stays 0 until a response with a
     * valid level arrives, so before then any attempt to add a new sku shows the limit toast.
     */
    private int maxExchangeCount;

    static {
        // The class initializer passes through the same dispatch check; each branch assigns TAG
        // exactly once, as a static final field requires.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "59192989b60daa24553d38c172f52235", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "59192989b60daa24553d38c172f52235", new Class[0], Void.TYPE);
            TAG = null;
        } else {
            TAG = ChangePurchaseGoodsActivity.class.getSimpleName();
        }
    }

    /**
     * Creates the item list and the selection map when the instance is built, so both exist before
     * onCreate uses them.
     */
    public ChangePurchaseGoodsActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "41cdecaf609256cedb4e2df6493a90ed", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "41cdecaf609256cedb4e2df6493a90ed", new Class[0], Void.TYPE);
        } else {
            items = new Items();
            selectedSkus = new HashMap<>();
        }
    }

    /**
     * Order matters here. initViews must run before initData, because initData may call loadData,
     * whose callbacks touch loadingView and failedContainer. initAdapter runs inside initViews, so
     * the binders are registered before any items are set. When initData finishes the page early,
     * the cart registrations below still run, and onDestroy removes them again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "46e5586b0ec5953bb56d2522934a758d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "46e5586b0ec5953bb56d2522934a758d", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_purchase_goods);
        initWindow();
        initViews();
        initData();
        CartManager.getInstance().addObserver(this);
        CartManager.getInstance().addEventStatusListener(this);
        Analytics.recordPageView("b_0orbckkn");
    }

    private void initWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d7c6c4943e5ce5e36bc383615788c36f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d7c6c4943e5ce5e36bc383615788c36f", new Class[0], Void.TYPE);
        } else {
            // The window keeps full width and gets two thirds of the screen height, pinned to the
            // bottom edge. For example, a 1920 px screen gives 1920 * 2 / 3 = 1280 px.
            int screenHeight = DensityUtils.getScreenHeight(this);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 2 / 3);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Looks up every view and routes the close, cancel, OK and retry buttons to onClick, which
     * tells them apart by view id.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "77397a147c552205e2fbb7c1f7935fde", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "77397a147c552205e2fbb7c1f7935fde", new Class[0], Void.TYPE);
            return;
        }
        titleLine = findViewById(R.id.v_title_line);
        titleText = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        bottomLine = findViewById(R.id.v_bottom_line);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        messageText = (TextView) findViewById(R.id.tv_msg);
        loadingView = findViewById(R.id.order_loading_view);
        failedContainer = findViewById(R.id.vs_net_request_failed_container);
        findViewById(R.id.btn_net_request_retry).setOnClickListener(this);
        adapter = new MultiTypeAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initAdapter();
    }

    private void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "56eeb7e352f299c506165d68081644bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "56eeb7e352f299c506165d68081644bc", new Class[0], Void.TYPE);
            return;
        }
        // With no data URI, or a promotion_id of 0 (also the default passed to UriParams.getLong),
        // the page closes without sending any request. poi_id falls back to 0 and is sent as it
        // is.
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        promotionId = UriParams.getLong(uri, PROMOTION_ID_KEY, 0);
        poiId = UriParams.getLong(uri, POI_ID_KEY, 0);
        if (promotionId == 0) {
            finish();
            return;
        }
        loadData();
    }

    /**
     * Maps each class that populateItems and addExchangeItems put into items to its binder.
     * GoodsBinder receives this activity as its SelectionListener, which is how row taps reach
     * onSelectionChanged and isSelected.
     */
    private void initAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fff1a767865cc5b05ef7f7247c0444b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fff1a767865cc5b05ef7f7247c0444b0", new Class[0], Void.TYPE);
            return;
        }
        adapter.register(GoodsItem2.class, new GoodsBinder(this));
        adapter.register(LevelInfo.class, new LevelBinder());
        adapter.register(DividerItem.class, new DividerBinder());
    }

    private void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "87a7be9be3439186e3f2026c9c4ccb9f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "87a7be9be3439186e3f2026c9c4ccb9f", new Class[0], Void.TYPE);
        } else {
            // Each call starts a new request. bindUntilEvent(DESTROY) ends the subscription when
            // the activity is destroyed, and observeOn(mainThread) lets the callbacks change views
            // directly. initData, the retry button and both cart result callbacks call it.
            ApiManager.getInstance().getService(ExchangeInfoApi.class)
                    .fetchExchangeInfo(promotionId, poiId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<PromotionExchangeInfo, ApiError>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onStart() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "10003965efdbf88657cba687f6e32b9a", 4611686018427387904L, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "10003965efdbf88657cba687f6e32b9a", new Class[0], Void.TYPE);
                                return;
                            }
                            // The failure panel is hidden before the spinner is shown, so a retry
                            // never leaves both on screen.
                            super.onStart();
                            failedContainer.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(@Nullable PromotionExchangeInfo model) {
                            if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, "9ccaa585f63d6974cd83628d41f48dcc", 4611686018427387904L, new Class[]{PromotionExchangeInfo.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, "9ccaa585f63d6974cd83628d41f48dcc", new Class[]{PromotionExchangeInfo.class}, Void.TYPE);
                                return;
                            }
                            // With a null model the failure panel is shown so the user can retry.
                            if (model != null) {
                                showExchangeInfo(model);
                            } else {
                                failedContainer.setVisibility(View.VISIBLE);
                            }
                            // The spinner is hidden on both branches.
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(@NonNull ApiResponse<ApiError> response) {
                            if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "ed4c4c2795445d9bf4a388372809bd3f", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "ed4c4c2795445d9bf4a388372809bd3f", new Class[]{ApiResponse.class}, Void.TYPE);
                                return;
                            }
                            // Any request error shows the retry panel and leaves the current list
                            // as it was.
                            failedContainer.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void showExchangeInfo(PromotionExchangeInfo model) {
        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, "b1a25e52293f3a4f0a0292a128a79420", 4611686018427387904L, new Class[]{PromotionExchangeInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, "b1a25e52293f3a4f0a0292a128a79420", new Class[]{PromotionExchangeInfo.class}, Void.TYPE);
            return;
        }
        // populateItems runs first and decides which button the user sees. With a valid level, the
        // message pairs the server's hasExchangeCount with totalExchangeCount and OK is offered;
        // otherwise only Cancel shows. An empty or null levels list leaves items untouched and
        // takes the Cancel branch.
        if (model != null) {
            boolean hasValidItem = populateItems(model.levels);
            if (hasValidItem) {
                int hasExchangeCount = model.hasExchangeCount;
                maxExchangeCount = model.totalExchangeCount;
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.change_purchase_msg, hasExchangeCount, maxExchangeCount));
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flattens the levels into items and reports whether any non-null level has valid set. With
     * more than one level, each level object becomes a header row, and a divider comes before
     * every level except index 0. With exactly one level, no header is added and only its goods
     * appear. For example, levels [A, B] give A, goods of A, divider, B, goods of B.
     */
    private boolean populateItems(List<LevelInfo> levels) {
        if (PatchProxy.isSupport(new Object[]{levels}, this, changeQuickRedirect, false, "8c9789e4d8a2491b378580f86924dcf6", 4611686018427387904L, new Class[]{List.class}, Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[]{levels}, this, changeQuickRedirect, false, "8c9789e4d8a2491b378580f86924dcf6", new Class[]{List.class}, Boolean.TYPE);
        } else {
            boolean hasValidItem = false;
            if (!CollectionUtils.isEmpty(levels)) {
                // Clearing happens only when levels is non-empty. The selection is then rebuilt
                // from the server's selected flags inside addExchangeItems.
                items.clear();
                selectedSkus.clear(); // 每次刷新全部清空
                int levelCount = levels.size();
                for (int i = 0; i < levelCount; i++) {
                    LevelInfo level = levels.get(i);
                    if (level != null) {
                        if (level.valid) {
                            hasValidItem = true;
                        }
                        if (levelCount != 1) {
                            if (i != 0) {
                                items.add(new DividerItem(0, 1, R.color.RGB_F0F0F0));
                            }
                            items.add(level);
                        }
                        addExchangeItems(level.exchangeItems, level.valid);
                    }
                }
                // setItems receives the same list field on every call, so notifyDataSetChanged is
                // what makes the RecyclerView redraw the rebuilt contents.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            return hasValidItem;
        }
    }

    private void addExchangeItems(List<GoodsItem2> exchangeItems, boolean valid) {
        if (PatchProxy.isSupport(new Object[]{exchangeItems, new Byte((byte)(valid ? 1 : 0))}, this, changeQuickRedirect, false, "729a382e015c799f195e090a42cd3736", 4611686018427387904L, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{exchangeItems, new Byte((byte)(valid ? 1 : 0))}, this, changeQuickRedirect, false, "729a382e015c799f195e090a42cd3736", new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Appends each non-null good and records the goods the server marks as selected into
        // selectedSkus. Goods of invalid levels are recorded too, so they count toward the limit.
        // A divider built with dp2px(37) goes after every good except the last index, so three
        // goods give: good, divider, good, divider, good.
        if (!CollectionUtils.isEmpty(exchangeItems)) {
            int count = exchangeItems.size();
            for (int i = 0; i < count; i++) {
                GoodsItem2 item = exchangeItems.get(i);
                if (item != null) {
                    if (item.selected) {
                        recordSelectedSku(item);
                    }
                    // items of an invalid level get display style 5
                    if (!valid) {
                        item.typeStyle = 5;
                    }
                    items.add(item);
                    if (i != count - 1) {
                        items.add(new DividerItem(DensityUtils.dp2px(this, 37.0F), 1, R.color.RGB_F0F0F0));
                    }
                }
            }
        }
    }

    private void recordSelectedSku(GoodsItem2 item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "e0b28d10ddf9fb3be2a0c377f73c48d9", 4611686018427387904L, new Class[]{GoodsItem2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "e0b28d10ddf9fb3be2a0c377f73c48d9", new Class[]{GoodsItem2.class}, Void.TYPE);
            return;
        }
        // put is keyed by skuId, so recording the same sku twice keeps one entry holding the later
        // viewQuantity.
        if (item != null) {
            String viewQuantity = null;
            if (item.sellPriceUnitInfo != null) {
                viewQuantity = item.sellPriceUnitInfo.viewQuantity;
            }
            selectedSkus.put(item.skuId, viewQuantity);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Removes the observer and listener added in onCreate, so CartManager no longer calls back
     * into this finished activity.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0835af588fbb8da6973d2e3e7a61e2a5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0835af588fbb8da6973d2e3e7a61e2a5", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        CartManager.getInstance().removeObserver(this);
        CartManager.getInstance().removeEventStatusListener(this);
    }

    @Override
    @NonNull
    public String getPageName() {
        return "c_oly38vn5";
    }

    /**
     * Dispatches by view id. Close and Cancel both just finish, and retry fetches again. OK sends
     * selectedSkus for promotionId through CartManager but does not close the page itself;
     * onOperationSuccess closes it once the cart data changes.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "d5d5b977612c27c9a41dfdd6a96eb72e", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "d5d5b977612c27c9a41dfdd6a96eb72e", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_ok) {
            ShoppingCartOperation op = new ShoppingCartOperation<>();
            // This page tag must match the string that matchesPage checks in each cart callback
            // below, or the page would ignore the results of its own operations.
            op.setPage("EXCHANGEPAGE").setSource("REDEMPTION");

            // With nothing selected, the empty map is still sent.
            CartManager.getInstance().addPromotionGoods(op, promotionId, selectedSkus);
            Analytics.recordClick("b_c1uzhlb0");
        } else if (id == R.id.btn_net_request_retry) {
            loadData();
        }
    }

    /**
     * Runs when the SelectionListener given to GoodsBinder reports a change. Selecting an sku
     * already in the map returns early without refreshing the message. A new sku is recorded only
     * while size is below maxExchangeCount: with a limit of 2 and two picks, a third shows the
     * can_buy_num toast and is not stored. Deselecting removes the key, and a key that is missing
     * has no effect.
     */
    @Override
    public void onSelectionChanged(GoodsItem2 item, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{item, new Byte((byte)(selected ? 1 : 0))}, this, changeQuickRedirect, false, "633231b611836dcd29bbdbf52c36eaeb", 4611686018427387904L, new Class[]{GoodsItem2.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Byte((byte)(selected ? 1 : 0))}, this, changeQuickRedirect, false, "633231b611836dcd29bbdbf52c36eaeb", new Class[]{GoodsItem2.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (item != null) {
            if (selected) {
                if (selectedSkus.containsKey(item.skuId)) {
                    return;
                }
                if (selectedSkus.size() >= maxExchangeCount) {
                    ToastUtils2.show(getString(R.string.can_buy_num));
                } else {
                    recordSelectedSku(item);
                }
            } else {
                selectedSkus.remove(item.skuId);
            }
            refreshMessage();
        }
    }

    /**
     * 更新 message
     */
    private void refreshMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "16fb78436b4587a67c01d847dcf437b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "16fb78436b4587a67c01d847dcf437b0", new Class[0], Void.TYPE);
        } else {
            // The first number is the local selection count, which replaces the server's
            // hasExchangeCount that showExchangeInfo displayed first; the second number is still
            // maxExchangeCount.
            messageText.setText(getString(R.string.change_purchase_msg, selectedSkus.size(), maxExchangeCount));
        }
    }

    /**
     * Answers from selectedSkus instead of the item's own selected flag, so both the server's
     * preselection and local changes are reflected. A null item reads as unselected.
     */
    @Override
    public boolean isSelected(GoodsItem2 item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "78c88509091e7ee8f8969973326c936f", 4611686018427387904L, new Class[]{GoodsItem2.class}, Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "78c88509091e7ee8f8969973326c936f", new Class[]{GoodsItem2.class}, Boolean.TYPE);
        } else {
            return item == null ? false : selectedSkus.keySet().contains(item.skuId);
        }
    }

    /**
     * Acts only on operations tagged EXCHANGEPAGE. If the cart data did not change, the exchange
     * list is fetched again to show its current state; if the data changed, the page closes.
     */
    @Override
    public void onOperationSuccess(ShoppingCartOperation op, boolean dataChanged, int tag) {
        if (PatchProxy.isSupport(new Object[]{op, new Byte((byte)(dataChanged ? 1 : 0)), new Integer(tag)}, this, changeQuickRedirect, false, "8eda4e6f6f67346da5282b1b533e7ffd", 4611686018427387904L, new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{op, new Byte((byte)(dataChanged ? 1 : 0)), new Integer(tag)}, this, changeQuickRedirect, false, "8eda4e6f6f67346da5282b1b533e7ffd", new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (ShoppingCartOperation.matchesPage(op, "EXCHANGEPAGE")) {
            if (!dataChanged) {
                loadData();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation op, String errorMsg) {
        if (PatchProxy.isSupport(new Object[]{op, errorMsg}, this, changeQuickRedirect, false, "f5110f3366d164d924a5246e05cd64c4", 4611686018427387904L, new Class[]{ShoppingCartOperation.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{op, errorMsg}, this, changeQuickRedirect, false, "f5110f3366d164d924a5246e05cd64c4", new Class[]{ShoppingCartOperation.class, String.class}, Void.TYPE);
            return;
        }
        // Reloads only after failed operations started from this page.
        if (ShoppingCartOperation.matchesPage(op, "EXCHANGEPAGE")) {
            loadData();
        }
    }

    /**
     * Works with onEventStatusCompleted to show loadingView while this page's own cart operations
     * run; operations from other pages are ignored.
     */
    @Override
    public void onEventStatusStart(ShoppingCartOperation op) {
        if (PatchProxy.isSupport(new Object[]{op}, this, changeQuickRedirect, false, "2c362ee5cc78bee6627d44ccdf977b7e", 4611686018427387904L, new Class[]{ShoppingCartOperation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{op}, this, changeQuickRedirect, false, "2c362ee5cc78bee6627d44ccdf977b7e", new Class[]{ShoppingCartOperation.class}, Void.TYPE);
        } else {
            if (ShoppingCartOperation.matchesPage(op, "EXCHANGEPAGE")) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the spinner for this page's operations. loadData's onStart shows the same view, so a
     * reload triggered by a cart result shares this one spinner.
     */
    @Override
    public void onEventStatusCompleted(ShoppingCartOperation op) {
        if (PatchProxy.isSupport(new Object[]{op}, this, changeQuickRedirect, false, "77efdbf31f93b76ac16eb56d63def163", 4611686018427387904L, new Class[]{ShoppingCartOperation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{op}, this, changeQuickRedirect, false, "77efdbf31f93b76ac16eb56d63def163", new Class[]{ShoppingCartOperation.class}, Void.TYPE);
        } else {
            if (ShoppingCartOperation.matchesPage(op, "EXCHANGEPAGE")) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

}
