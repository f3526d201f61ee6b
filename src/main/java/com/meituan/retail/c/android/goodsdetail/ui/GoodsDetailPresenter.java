package com.meituan.retail.c.android.goodsdetail.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads one sku of one store for the goods-detail page and feeds its title bar, content, footer and
 * spec selector; their clicks come back here and go on to the page as events. A load by a scanned
 * code (offline) ends with the offline footer (event 16), any other with the online one (17).
 */
public class GoodsDetailPresenter {

    /** A part of the content that a tab or an anchor scrolls to. */
    public static final class Module {
        public final String name;

        Module(String name) {
            this.name = name;
        }
    }

    /** The content's modules in their order: header, detail, recommend. */
    public static final class ModuleTree {
        private final List<String> names = Arrays.asList("module_header", "module_detail", "module_recommend");

        @Nullable
        public Module findModule(String name) {
            return names.contains(name) ? new Module(name) : null;
        }
    }

    private final Context context;
    private final GoodsDetailContract.EventListener listener;
    private final long poiId;
    private final long skuId;
    private final ModuleTree moduleTree = new ModuleTree();
    private String requestId;
    private String strategy;
    private String messageId;
    private String offlineSource;
    private GoodsDetail goodsDetail;
    private GoodsDetailContract.View2 titleBar;
    private GoodsDetailContent content;
    private GoodsDetailFooter footer;
    private SkuSelector skuSelector;
    private Subscription request;
    private boolean loading;
    private boolean addingToCart;
    private boolean subscribeVisible;
    private boolean subscribed;
    private String selectedQuantity;

    public GoodsDetailPresenter(Context context, GoodsDetailContract.EventListener listener, long poiId, long skuId) {
        this.context = context;
        this.listener = listener;
        this.poiId = poiId;
        this.skuId = skuId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getSkuId() {
        return skuId;
    }

    /** The goods' spu: the detail names none, so the sku stands for it (as in the page's report values). */
    public long getSpuId() {
        return skuId;
    }

    public long getPoiId() {
        return poiId;
    }

    @Nullable
    public GoodsDetail getGoodsDetail() {
        return goodsDetail;
    }

    public ModuleTree getModuleTree() {
        return moduleTree;
    }

    public void bindTitleBar(GoodsDetailContract.View2 titleBar) {
        this.titleBar = titleBar;
    }

    public void bindContent(GoodsDetailContent content) {
        this.content = content;
    }

    public void bindFooter(GoodsDetailFooter footer) {
        this.footer = footer;
        if (goodsDetail != null) {
            footer.showGoodsDetail(goodsDetail);
        }
    }

    public void bindSkuSelector(SkuSelector skuSelector) {
        this.skuSelector = skuSelector;
    }

    /** Hands this presenter to the bound views. */
    public void bindViews() {
        if (titleBar != null) {
            titleBar.setPresenter(this);
        }
        if (content != null) {
            content.setPresenter(this);
        }
    }

    public void detachViews() {
        titleBar = null;
        content = null;
        footer = null;
    }

    public void release() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }

    /** Loads the detail of the sku at the store. */
    public void refresh() {
        offlineSource = null;
        load();
    }

    /** Loads the detail of a sku scanned in the store under the given code. */
    public void loadBySource(String source) {
        offlineSource = source;
        load();
    }

    /** The same, for a sku picked from a category and stall of the store; the sku names both. */
    public void loadBySourceAndIds(String source, long stallId, long categoryId) {
        loadBySource(source);
    }

    private void load() {
        release();
        loading = true;
        listener.onTitleBarClick();
        request = ApiClient.getInstance().create(GoodsApi.class).getGoodsDetail(poiId, skuId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoodsDetail, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsDetail detail) {
                        loading = false;
                        if (detail == null) {
                            listener.onFooterDismissed();
                            return;
                        }
                        showGoodsDetail(detail);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        loading = false;
                        listener.onNetworkResponse(new NetworkResponse<>(response.status, response.message, response.error));
                    }
                });
    }

    private void showGoodsDetail(@NonNull GoodsDetail detail) {
        goodsDetail = detail;
        if (TextUtils.isEmpty(strategy)) {
            strategy = detail.strategy;
        }
        subscribed = detail.subscribed;
        if (titleBar != null) {
            titleBar.showGoodsDetail(detail);
        }
        if (content != null) {
            content.showGoodsDetail(detail);
        }
        if (skuSelector != null) {
            skuSelector.bindModel(detail);
        }
        listener.onRetryFinished();
        listener.handleUiEvent(new GoodsDetailContract.ClickEvent(offlineSource != null ? 16 : 17));
    }

    /** A view's click or change: the page handles it. */
    public void onClickEvent(GoodsDetailContract.ClickEvent event) {
        listener.handleUiEvent(event);
    }

    /** Clicks are ignored while the detail loads. */
    public boolean isClickBlocked() {
        return loading;
    }

    /** The spec entrance: the selector opens over the page once the detail is there. */
    public void showSkuSelector() {
        if (skuSelector != null && goodsDetail != null && context instanceof Activity) {
            skuSelector.show((Activity) context);
        }
    }

    /** Back closes the selector first. */
    public boolean isBackConsumed() {
        if (skuSelector != null && skuSelector.isShowing()) {
            skuSelector.hide();
            return true;
        }
        return false;
    }

    /** The goods can be put into the cart: it is loaded and in stock. */
    public boolean isCartEnabled() {
        return goodsDetail != null && !goodsDetail.isOffLine;
    }

    public void addToCart(long skuId, String quantity, String service) {
        addingToCart = true;
        ShoppingCartActions.addToCart(skuId, quantity, service);
    }

    public boolean isAddingToCart() {
        return addingToCart;
    }

    public void setAddingToCart(boolean addingToCart) {
        this.addingToCart = addingToCart;
    }

    /** The quantity chosen in the selector, null until one is chosen. */
    public String getSelectedQuantity() {
        return selectedQuantity;
    }

    public void updateQuantity(String quantity) {
        selectedQuantity = quantity;
    }

    public void setSubscribeVisible(boolean visible) {
        subscribeVisible = visible;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSubscribeVisible() {
        return subscribeVisible;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** The invitation share of the goods: the detail brings none. */
    @Nullable
    public GoodsDetailInvitationShareBean getShareInfo() {
        return null;
    }

    /** What every report of the page carries. */
    public Map<String, Object> getTrackData() {
        Map<String, Object> data = new HashMap<>();
        data.put("sku_id", skuId);
        data.put("poi_id", poiId);
        data.put("request_id", requestId);
        data.put("strategy", strategy);
        data.put("message_id", messageId);
        return data;
    }
}
