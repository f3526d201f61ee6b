/*
 * Shows the goods that can be redeemed under one promotion in a panel anchored to the bottom of
 * the screen, and sends the user's picks to the shopping cart. onCreate sizes the window, binds
 * views, reads the promotion and store ids from the launching Uri and then fetches exchange info.
 * The response is flattened into group headers, goods and dividers for a multi-type adapter.
 * selectedQuantities is shared by list rendering, check callbacks and the OK action, and is capped
 * by maxExchangeCount. Cart callbacks carrying this page's code either reload the list or close
 * the screen.
 */
package com.meituan.retail.c.android.trade.other.addon;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ResponseCallback;
import com.meituan.retail.c.android.report.AnalyticsReporter;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartOperation;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartObserver;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.ExchangeService;
import com.meituan.retail.c.android.trade.api.RetailClient;
import com.meituan.retail.c.android.trade.bean.ExchangeInfo;
import com.meituan.retail.c.android.trade.bean.PromotionGroup;
import com.meituan.retail.c.android.trade.bean.shoppingcart.CartGoods;
import com.meituan.retail.c.android.trade.shoppingcart.CartPageLauncher;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartEventListener;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.DividerItem;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.DividerViewBinder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.UriUtils;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import rx.android.schedulers.AndroidSchedulers;

public class ChangePurchaseGoodsActivity extends BaseActivity implements View.OnClickListener,
        ShoppingCartObserver, GoodsDetailPresenter.ExchangeView, ShoppingCartEventListener {
    @NonNull
    @Override
    public String getPageCode() {
        return "c_oly38vn5";
    }

    public static final String TAG = ChangePurchaseGoodsActivity.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Query parameter names read from the launching Uri in parseIntent.
     */
    public final static String PROMOTION_ID_KEY = "promotion_id";
    public final static String POI_ID_KEY = "poi_id";

    private View titleLineView;
    private TextView titleView;
    private ImageView closeView;
    private RecyclerView recyclerView;
    private View bottomLineView;
    private TextView cancelButton;
    private View okButton;
    private TextView messageView;

    private MultiTypeAdapter adapter;
    private Items goodsItems = new Items();
    /**
     * Maps sku id to its display quantity string. The value is null when the goods have no sell
     * price unit info. The map's size is the count of chosen goods that is compared with
     * maxExchangeCount.
     */
    private Map<Long, String> selectedQuantities = new HashMap<>();

    private long promotionId;
    private long poiId;
    /**
     * Taken from totalExchangeCount on a successful load and 0 until then, so any check attempt
     * before a load hits the limit, because size >= 0.
     */
    private int maxExchangeCount;

    private View loadingView;

    private View failedContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_purchase_goods);
        setWindowLayout();
        initViews();
        // Must run after initViews, because loadData's callbacks touch loadingView and
        // failedContainer.
        parseIntent();
        ShoppingCartManager.getInstance().addObserver(this);
        ShoppingCartManager.getInstance().addEventStatusListener(this);
        AnalyticsReporter.reportView("b_0orbckkn");
    }

    /**
     * Closes the screen when there is no Uri or the promotion id is missing or 0. The store id
     * defaults to 0 and is passed on unchanged.
     */
    private void parseIntent() {
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        promotionId = UriUtils.getLongParameter(data, PROMOTION_ID_KEY, 0);
        poiId = UriUtils.getLongParameter(data, POI_ID_KEY, 0);
        if (promotionId == 0) {
            finish();
            return;
        }
        loadData();
    }

    private void setWindowLayout() {
        int screenHeight = DensityUtils.getScreenHeight(this);
        // Uses two thirds of the screen height; for example, a 1920 px screen gives a 1280 px
        // window.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight * 2 / 3);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void loadData() {
        // The subscription is bound until DESTROY so that no callback reaches a destroyed
        // activity. Results are observed on the main thread because every callback changes views.
        RetailClient.getInstance().create(ExchangeService.class).queryExchangeInfo(promotionId, poiId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<ExchangeInfo, ApiResponse>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        failedContainer.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(@Nullable ExchangeInfo exchangeInfo) {
                        // A null body shows the failure view so the page can be retried.
                        if (exchangeInfo != null) {
                            renderExchangeInfo(exchangeInfo);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            failedContainer.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiError<ApiResponse> error) {
                        failedContainer.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }


    private void registerViewBinders() {
        // GoodsDetailPresenter gets this activity as its ExchangeView, so each row's check state
        // is read through isGoodsChecked and changed through onGoodsCheckedChanged.
        adapter.register(CartGoods.class, new GoodsDetailPresenter(this));
        adapter.register(PromotionGroup.class, new PromotionGroupViewBinder());
        adapter.register(DividerItem.class, new DividerViewBinder());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        ShoppingCartManager.getInstance().removeObserver(this);
        ShoppingCartManager.getInstance().removeEventStatusListener(this);
    }

    private void initViews() {
        titleLineView = findViewById(R.id.v_title_line);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        bottomLineView = findViewById(R.id.v_bottom_line);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.tv_msg);

        loadingView = findViewById(R.id.order_loading_view);

        failedContainer = findViewById(R.id.vs_net_request_failed_container);
        findViewById(R.id.btn_net_request_retry).setOnClickListener(this);

        adapter = new MultiTypeAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Binders are registered only after the adapter has been created and attached.
        registerViewBinders();
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    /**
     * If at least one group is valid, shows the count message and the OK button. Otherwise only
     * the cancel button is shown. An empty level list makes addPromotionGroups return false before
     * it clears anything, so the previous items and selection stay.
     */
    private void renderExchangeInfo(ExchangeInfo exchangeInfo) {
        if (exchangeInfo != null) {
            if (addPromotionGroups(exchangeInfo.levels)) {
                final int hasExchangeCount = exchangeInfo.hasExchangeCount;
                maxExchangeCount = exchangeInfo.totalExchangeCount;
                messageView.setVisibility(View.VISIBLE);
                // The first message uses the server's hasExchangeCount, while
                // updateExchangeMessage later uses the local selection size.
                messageView.setText(getString(R.string.change_purchase_msg, hasExchangeCount, maxExchangeCount));
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 关闭按钮
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_ok) {
            // Tags the operation with the page code "EXCHANGEPAGE" so the cart callbacks below can
            // match it back to this page. The whole selection map is sent with the promotion id.
            CartOperation cartOperation = new CartOperation<>();
            cartOperation.setPageCode("EXCHANGEPAGE").setScene("REDEMPTION");
            CartPageLauncher.getInstance().addPromotionGoods(cartOperation, promotionId, selectedQuantities);
            AnalyticsReporter.reportClick("b_c1uzhlb0");
        } else if (id == R.id.btn_net_request_retry) {
            loadData();
        }
    }

    /**
     * 添加商品item
     */
    private void addGoodsItems(List<CartGoods> goodsList, boolean isValid) {
        if (CollectionUtils.isEmpty((Collection) goodsList)) {
            return;
        }

        int len = goodsList.size();

        for (int i = 0; i < len; i++) {
            CartGoods cartGoods = goodsList.get(i);
            if (null != cartGoods) {

                // Goods the server marks as selected seed the selection, including goods in
                // invalid groups.
                if (cartGoods.selected) {
                    recordSelectedSku(cartGoods);
                }

                // 不可兑换的组内商品使用不可用样式
                if (!isValid) {
                    cartGoods.typeStyle = 5;
                }

                goodsItems.add(cartGoods);

                //同一个组内的商品添加分割线
                if (i != len - 1) {
                    // Indented 37 dp, converted to pixels for this device, and 1 thick.
                    goodsItems.add(new DividerItem(
                            DensityUtils.dp2px(this, 37.0F),
                            1, R.color.RGB_F0F0F0));
                }
            }
        }
    }

    private void recordSelectedSku(CartGoods cartGoods) {
        if (cartGoods == null) {
            return;
        }

        String quantity = null;
        if (cartGoods.sellPriceUnitInfo != null) {
            quantity = cartGoods.sellPriceUnitInfo.viewQuantity;
        }

        // put overwrites an existing entry, so a duplicate sku id counts once.
        selectedQuantities.put(cartGoods.skuId, quantity);
    }

    @Override
    public void onGoodsCheckedChanged(CartGoods cartGoods, boolean isChecked) {
        if (cartGoods == null) {
            return;
        }
        if (isChecked) {
            if (selectedQuantities.containsKey(cartGoods.skuId)) {
                return;
            }

            if (selectedQuantities.size() >= maxExchangeCount) {
                ToastUtils.show(getString(R.string.can_buy_num));
            } else {
                recordSelectedSku(cartGoods);
            }
        } else {
            selectedQuantities.remove(cartGoods.skuId);
        }

        updateExchangeMessage();
    }

    private void updateExchangeMessage() {
        // Counts the current local selections rather than the server's exchanged count.
        messageView.setText(getString(R.string.change_purchase_msg, selectedQuantities.size(), maxExchangeCount));
    }

    /**
     * 添加促销组
     */
    private boolean addPromotionGroups(List<PromotionGroup> promotionGroups) {
        boolean hasValid = false;
        if (CollectionUtils.isEmpty((Collection) promotionGroups)) {
            return hasValid;
        }

        goodsItems.clear();
        selectedQuantities.clear();

        //遍历组
        int groupLen = promotionGroups.size();
        for (int i = 0; i < groupLen; i++) {
            PromotionGroup v = promotionGroups.get(i);
            if (null != v) {

                if (v.valid) {
                    hasValid = true;
                }

                // A single group gets no header and its goods are listed directly. With several
                // groups, each header after the first is preceded by an unindented divider; for
                // example, three groups give three headers and two dividers.
                if (groupLen != 1) {
                    //组内有多个促销
                    if (i != 0) {
                        goodsItems.add(new DividerItem(0, 1, R.color.RGB_F0F0F0));
                    }
                    goodsItems.add(v);
                }

                addGoodsItems(v.exchangeItems, v.valid);
            }
        }

        // The adapter is given the same goodsItems instance each time, which is rebuilt in place
        // and then re-notified.
        adapter.setItems(goodsItems);
        adapter.notifyDataSetChanged();
        return hasValid;
    }

    @Override
    public boolean isGoodsChecked(CartGoods cartGoods) {
        boolean exchanged = false;
        if (cartGoods == null) {
            return exchanged;
        }
        // Membership is checked by sku id only.
        return selectedQuantities.keySet().contains(cartGoods.skuId);
    }


    @Override
    public void onOperationSuccess(CartOperation cartOperation, boolean granted, int checkOutType) {
        if (CartOperation.matchesPageCode(cartOperation, "EXCHANGEPAGE")) {
            if (!granted) {
                loadData();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onOperationFailed(CartOperation cartOperation, String errorMsg) {
        // Reloads only after failed operations started from this page.
        if (CartOperation.matchesPageCode(cartOperation, "EXCHANGEPAGE")) {
            // Reloading replaces the local selection with the server's selected flags.
            loadData();
        }
    }

    @Override
    public void onEventStatusStart(CartOperation cartOperation) {
        if (CartOperation.matchesPageCode(cartOperation, "EXCHANGEPAGE")) {
            // The loading view follows the cart operation's lifecycle as well as loadData's.
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventStatusCompleted(CartOperation cartOperation) {
        if (CartOperation.matchesPageCode(cartOperation, "EXCHANGEPAGE")) {
            // Hidden again when the matching operation completes, whatever its outcome.
            loadingView.setVisibility(View.GONE);
        }
    }
}
